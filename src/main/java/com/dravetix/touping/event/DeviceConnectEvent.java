package com.dravetix.touping.event;

import com.ykbjson.lib.screening.bean.DeviceInfo;

/** A device to connect; null asks MainActivity to drop the connected one. */
public class DeviceConnectEvent {
    private final DeviceInfo deviceInfo;

    public DeviceConnectEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
