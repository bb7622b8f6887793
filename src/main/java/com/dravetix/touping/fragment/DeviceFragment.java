package com.dravetix.touping.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.util.PublicUtil;

/** A main-screen tab that shows the connected TV in tv_device_name whenever it is shown. */
public abstract class DeviceFragment extends Fragment implements View.OnClickListener {
    private TextView tvDeviceName;

    /** Inflates the tab's layout and sends the clicks of the given views to onClick. */
    protected View inflate(LayoutInflater inflater, ViewGroup container, int layout, int... clickable) {
        View view = inflater.inflate(layout, container, false);
        tvDeviceName = view.findViewById(R.id.tv_device_name);
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUI();
        }
    }

    public void refreshUI() {
        if (tvDeviceName != null) {
            tvDeviceName.setText(PublicUtil.getDeviceStatus());
        }
    }
}
