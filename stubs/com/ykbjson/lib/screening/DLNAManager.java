/*
 * Stand-in for the DLNA control library com.ykbjson.lib.screening (not served; built on Cling, not
 * served either), with the members the app calls. There is no network discovery: renderers
 * announce themselves with announce() and leave with byebye(); init() searches those present.
 * It keeps the list of found devices and tells registered listeners when it changes.
 */
package com.ykbjson.lib.screening;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ykbjson.lib.screening.bean.DeviceInfo;
import com.ykbjson.lib.screening.listener.DLNARegistryListener;
import com.ykbjson.lib.screening.listener.DLNAStateCallback;

import java.util.ArrayList;
import java.util.List;

public class DLNAManager {
    private static final List<DeviceInfo> PRESENT = new ArrayList<>();
    private static DLNAManager instance;

    private final List<DeviceInfo> deviceList = new ArrayList<>();
    private final List<DLNARegistryListener> listeners = new ArrayList<>();
    private boolean started;

    public static synchronized DLNAManager getInstance() {
        if (instance == null) {
            instance = new DLNAManager();
        }
        return instance;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** A renderer joins the network; a running manager finds it at once. */
    public static synchronized void announce(DeviceInfo device) {
        PRESENT.add(device);
        if (getInstance().started) {
            instance.deviceList.add(device);
            instance.notifyListeners();
        }
    }

    /** A renderer leaves the network. */
    public static synchronized void byebye(DeviceInfo device) {
        PRESENT.remove(device);
        if (getInstance().deviceList.remove(device)) {
            instance.notifyListeners();
        }
    }

    static synchronized boolean isPresent(DeviceInfo device) {
        return PRESENT.contains(device);
    }

    public void initialization() {
        deviceList.clear();
        listeners.clear();
    }

    public void init(Context context, DLNAStateCallback callback) {
        synchronized (DLNAManager.class) {
            started = true;
            deviceList.clear();
            deviceList.addAll(PRESENT);
        }
        callback.onConnected();
    }

    public void registerListener(DLNARegistryListener listener) {
        listeners.add(listener);
        listener.onDeviceChanged(getDeviceList());
    }

    public void unregisterListener(DLNARegistryListener listener) {
        listeners.remove(listener);
    }

    public List<DeviceInfo> getDeviceList() {
        return new ArrayList<>(deviceList);
    }

    public void destroy() {
        started = false;
        deviceList.clear();
        listeners.clear();
    }

    private void notifyListeners() {
        for (DLNARegistryListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceChanged(getDeviceList());
        }
    }
}
