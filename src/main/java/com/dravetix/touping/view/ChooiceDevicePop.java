/*
 * Dialog that lists the DLNA devices reported by DLNAManager and lets the user pick one. It
 * listens to the device registry only between show(Activity) and dismissal, rebuilding its list on
 * each change. A tap posts DeviceConnectEvent for that device and leaves the connecting to whoever
 * subscribes.
 */
package com.dravetix.touping.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravetix.touping.R;
import com.dravetix.touping.event.DeviceConnectEvent;
import com.ykbjson.lib.screening.DLNAManager;
import com.ykbjson.lib.screening.bean.DeviceInfo;
import com.ykbjson.lib.screening.listener.DLNARegistryListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the TVs found, updated while it is open; tapping one posts DeviceConnectEvent for it and
 * closes the list.
 */
public class ChooiceDevicePop extends Dialog implements DLNARegistryListener {
    /**
     * Kept in the same order as the adapter's labels, so a list position picks the matching
     * device.
     */
    private final List<DeviceInfo> devices = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final View tvNoDevice;

    public ChooiceDevicePop(Activity activity) {
        super(activity, R.style.defaultDialogTheme);
        setContentView(R.layout.pop_choose_device);
        tvNoDevice = findViewById(R.id.tv_no_device);
        ListView lvDevices = findViewById(R.id.lv_devices);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvDevices.setAdapter(adapter);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new DeviceConnectEvent(devices.get(position)));
                dismiss();
            }
        });
        // Pairs with the registration in show(Activity) so a closed dialog stops receiving device
        // updates.
        setOnDismissListener(dialog -> DLNAManager.getInstance().unregisterListener(this));
    }

    public void show(Activity activity) {
        // Returns before registering, so no listener is left behind when nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        DLNAManager.getInstance().registerListener(this);
        show();
    }

    @Override
    public void onDeviceChanged(List<DeviceInfo> deviceList) {
        // The device list and the labels are both rebuilt from scratch in the same order, keeping
        // positions in step; connected devices get a suffix on their label.
        devices.clear();
        devices.addAll(deviceList);
        adapter.clear();
        for (DeviceInfo device : deviceList) {
            adapter.add(device.getDevice().getDetails().getFriendlyName() + (device.isConnected() ? "（已连接）" : ""));
        }
        tvNoDevice.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
