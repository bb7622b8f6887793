/*
 * Part of the stand-in for the DLNA control library (see DLNAManager): a found device.
 */
package com.ykbjson.lib.screening.bean;

import com.ykbjson.lib.screening.Renderer;

import org.fourthline.cling.model.meta.Device;

public class DeviceInfo {
    private final Device device;
    private final Renderer renderer;
    private boolean connected;

    public DeviceInfo(Device device, Renderer renderer) {
        this.device = device;
        this.renderer = renderer;
    }

    public Device getDevice() {
        return device;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
