/*
 * Shows whether the phone is on Wi-Fi and which TV is connected, and refreshes both whenever the
 * tab is resumed or shown again. The chooser button opens ChooiceDevicePop. The three media
 * buttons open the system picker for their MIME type, and the picked item comes back to
 * onActivityResult, which casts it through PublicUtil.pushTv.
 */
package com.dravetix.touping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.ui.SettingActivity;
import com.dravetix.touping.util.PublicUtil;
import com.dravetix.touping.view.ChooiceDevicePop;
import com.ykbjson.lib.screening.DLNAManager;

/**
 * First tab: Wi-Fi and TV state, the device chooser, and casting a local video, picture or music
 * file picked with the system picker.
 */
public class LocalFragment extends DeviceFragment {
    private TextView tvWifiStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.fragment_local, R.id.btn_choose_device,
                R.id.btn_local_video, R.id.btn_local_picture, R.id.btn_local_music, R.id.iv_setting);
        tvWifiStatus = view.findViewById(R.id.tv_wifi_status);
        return view;
    }

    @Override
    public void refreshUI() {
        // Keeps the connected-device label from DeviceFragment, then adds the Wi-Fi line.
        super.refreshUI();
        checkWifiStatus();
    }

    public void checkWifiStatus() {
        // Null until onCreateView has set it, so a call before then does nothing.
        if (tvWifiStatus == null) {
            return;
        }
        NetworkInfo info = DLNAManager.getNetworkInfo(getActivity());
        // Counts as Wi-Fi only when the network info exists, is connected and is of Wi-Fi type; on
        // mobile data the not-connected text is shown.
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        tvWifiStatus.setText(wifi ? "WiFi已连接" : "WiFi未连接，请连接与电视相同的WiFi");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_device:
                new ChooiceDevicePop(getActivity()).show(getActivity());
                break;
            case R.id.btn_local_video:
                pick("video/*", PublicUtil.TYPE_VIDEO);
                break;
            case R.id.btn_local_picture:
                pick("image/*", PublicUtil.TYPE_PICTURE);
                break;
            case R.id.btn_local_music:
                pick("audio/*", PublicUtil.TYPE_MUSIC);
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /** The cast type doubles as the request code. */
    private void pick(String mimeType, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, casts nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The request code carries the type back; for example, an image pick arrives with
            // PublicUtil.TYPE_PICTURE. The last path segment of the URI is used as the title.
            PublicUtil.pushTv(uri.toString(), uri.getLastPathSegment(), requestCode, getActivity());
        }
    }
}
