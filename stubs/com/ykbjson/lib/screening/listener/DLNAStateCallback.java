/*
 * Part of the stand-in for the DLNA control library (see DLNAManager).
 */
package com.ykbjson.lib.screening.listener;

public interface DLNAStateCallback {
    void onConnected();

    void onDisconnected();
}
