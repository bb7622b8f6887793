/*
 * Each button acts on MainActivity's shared DLNAPlayer, but only once that player exists and has a
 * device. Play, pause and volume call the player directly, stop goes through PublicUtil.stop, and
 * all of them share one callback.
 */
package com.dravetix.touping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravetix.touping.R;
import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.util.PublicUtil;
import com.ykbjson.lib.screening.DLNAPlayer;
import com.ykbjson.lib.screening.listener.DLNAControlCallback;

/** Second tab: play, pause, stop and volume for the connected TV. */
public class RemoteControlFragment extends DeviceFragment {

    /**
     * Shared by every command: success is silent, and a failure shows the message the player
     * reports.
     */
    private final DLNAControlCallback callback = new DLNAControlCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String message) {
            Toast.makeText(getActivity(), "操作失败：" + message, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_remote,
                R.id.btn_play, R.id.btn_pause, R.id.btn_stop, R.id.btn_volume_up, R.id.btn_volume_down);
    }

    @Override
    public void onClick(View v) {
        DLNAPlayer player = MainActivity.mDLNAPlayer;
        // Read and checked on every tap, so a press with no player or no device only shows a
        // toast.
        if (player == null || player.getDevice() == null) {
            Toast.makeText(getActivity(), "请先连接电视", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_play:
                player.start(callback);
                break;
            case R.id.btn_pause:
                player.pause(callback);
                break;
            case R.id.btn_stop:
                PublicUtil.stop(callback);
                break;
            case R.id.btn_volume_up:
                // Volume changes are passed as +1 and -1, and no level is kept here.
                player.changeVolume(1, callback);
                break;
            case R.id.btn_volume_down:
                player.changeVolume(-1, callback);
                break;
        }
    }
}
