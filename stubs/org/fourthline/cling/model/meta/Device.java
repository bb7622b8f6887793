/*
 * Stand-in for Cling's device model (org.fourthline.cling, not served): a device and its details,
 * with only the members the app and the DLNA stand-in call.
 */
package org.fourthline.cling.model.meta;

public class Device {
    private final DeviceDetails details;

    public Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
