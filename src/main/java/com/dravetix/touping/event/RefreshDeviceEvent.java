/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package com.dravetix.touping.event;

public class RefreshDeviceEvent {
}
