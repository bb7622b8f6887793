/*
 * Part of the stand-in for the DLNA control library (see DLNAManager): connects one found device
 * and sends it commands. A command without a connected device fails through its callback.
 */
package com.ykbjson.lib.screening;

import android.content.Context;

import com.ykbjson.lib.screening.bean.DeviceInfo;
import com.ykbjson.lib.screening.listener.DLNAControlCallback;
import com.ykbjson.lib.screening.listener.DLNADeviceConnectListener;

/**
 * Connects one found device and runs each command at once on its local Renderer, calling the
 * callback before the method returns, and it ignores the Context it is given. The library instead
 * sends UPnP actions over the network through Cling, so its callbacks arrive asynchronously, after
 * the call has returned.
 */
public class DLNAPlayer {
    public static final int CONNECT_SUCCESS = 100000;
    public static final int DISCONNECT_SUCCESS = 100001;
    public static final int VOLUME_STEP = 10;

    private DeviceInfo device;
    private DLNADeviceConnectListener connectListener;

    public DLNAPlayer(Context context) {
    }

    public void setConnectListener(DLNADeviceConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void connect(DeviceInfo deviceInfo) {
        if (device != null && device != deviceInfo) {
            device.setConnected(false);
        }
        device = deviceInfo;
        device.setConnected(true);
        if (connectListener != null) {
            connectListener.onConnect(device, CONNECT_SUCCESS);
        }
    }

    public void disconnect() {
        if (device != null) {
            DeviceInfo old = device;
            old.setConnected(false);
            device = null;
            if (connectListener != null) {
                connectListener.onDisconnect(old, 0, DISCONNECT_SUCCESS);
            }
        }
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void play(String uri, String title, DLNAControlCallback callback) {
        if (check(callback)) {
            device.getRenderer().setMedia(uri, title);
            start(callback);
        }
    }

    public void start(DLNAControlCallback callback) {
        if (check(callback)) {
            device.getRenderer().play();
            done(callback);
        }
    }

    public void pause(DLNAControlCallback callback) {
        if (check(callback)) {
            device.getRenderer().pause();
            done(callback);
        }
    }

    public void stop(DLNAControlCallback callback) {
        if (check(callback)) {
            device.getRenderer().stop();
            done(callback);
        }
    }

    /** Moves the volume by steps of VOLUME_STEP, kept within 0 to 100. */
    public void changeVolume(int steps, DLNAControlCallback callback) {
        if (check(callback)) {
            int volume = device.getRenderer().getVolume() + steps * VOLUME_STEP;
            device.getRenderer().setVolume(Math.max(0, Math.min(100, volume)));
            done(callback);
        }
    }

    /** Fails without a connected device, or once that device has left. Callbacks may be null. */
    private boolean check(DLNAControlCallback callback) {
        if (device != null && DLNAManager.isPresent(device)) {
            return true;
        }
        if (callback != null) {
            callback.onFailure(device == null ? "no device connected" : "device is offline");
        }
        return false;
    }

    private void done(DLNAControlCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void destroy() {
        device = null;
        connectListener = null;
    }
}
