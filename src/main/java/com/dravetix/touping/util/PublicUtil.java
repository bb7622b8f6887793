package com.dravetix.touping.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dravetix.touping.App;
import com.dravetix.touping.bean.LocalHistoryBean;
import com.dravetix.touping.bean.NetHistoryBean;
import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.view.ChooiceDevicePop;
import com.ykbjson.lib.screening.DLNAPlayer;
import com.ykbjson.lib.screening.listener.DLNAControlCallback;

public class PublicUtil {
    /** Cast types: local video, picture and music, and a web page's video. */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_MUSIC = 3;
    public static final int TYPE_WEB = 4;

    /** The manifest meta-data value under key, or "" when there is none. */
    public static String metadata(String key) {
        Context context = App.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null || metaData.get(key) == null ? "" : metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        Context context = App.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Sends the media to the connected TV and plays it, then records the cast: type 4 in the web
     * history, the others in the local history. With no TV connected, the device chooser opens.
     */
    public static void pushTv(String url, String title, int type, Activity activity) {
        DLNAPlayer player = MainActivity.mDLNAPlayer;
        if (player == null || player.getDevice() == null) {
            new ChooiceDevicePop(activity).show(activity);
            return;
        }
        player.play(url, title, new DLNAControlCallback() {
            @Override
            public void onSuccess() {
                if (type == TYPE_WEB) {
                    new NetHistoryBean(title, url, System.currentTimeMillis()).save();
                } else {
                    new LocalHistoryBean(title, url, type, System.currentTimeMillis()).save();
                }
                Toast.makeText(activity, "投屏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(activity, "投屏失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** What the tabs show of the connected TV. */
    public static String getDeviceStatus() {
        DLNAPlayer player = MainActivity.mDLNAPlayer;
        return player != null && player.getDevice() != null
                ? "已连接：" + player.getDevice().getDevice().getDetails().getFriendlyName() : "未连接设备";
    }

    /** Stops playback on the connected TV; the callback may be null. */
    public static void stop(DLNAControlCallback callback) {
        if (MainActivity.mDLNAPlayer != null) {
            MainActivity.mDLNAPlayer.stop(callback);
        }
    }
}
