/*
 * Tests MainActivity's tabs, its device chooser, its reaction to losing Wi-Fi, local file casting
 * and the remote control. Each test first announces two TVs and sets Wi-Fi as the active network,
 * then launches through the splash. A TV is connected either through the ChooiceDevicePop list or
 * by posting a DeviceConnectEvent with the TV's deviceInfo. Results are checked on the StandInTv
 * fields (uri, title, state, volume), on the tab views and on the LitePal history tables.
 */
package com.dravetix.touping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravetix.touping.bean.LocalHistoryBean;
import com.dravetix.touping.bean.NetHistoryBean;
import com.dravetix.touping.event.DeviceConnectEvent;
import com.dravetix.touping.fragment.LocalFragment;
import com.dravetix.touping.fragment.NetFragment;
import com.dravetix.touping.fragment.RemoteControlFragment;
import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.view.ChooiceDevicePop;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInTv;

public class MainScreenTest extends AppTestBase {
    /**
     * The first TV is kept for assertions; the second only adds to the chooser's count.
     */
    private StandInTv livingRoom;

    @Before
    public void tvsAndWifi() {
        livingRoom = tv("客厅电视");
        tv("卧室电视");
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Only replaces the active NetworkInfo; tests that need the app to react send
     * CONNECTIVITY_ACTION themselves.
     */
    private static void setNetwork(int type) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The current fragment changes with each tab switch, so the view is looked up again on every
     * call.
     */
    private static View tab(MainActivity main) {
        return main.getCunrentFragment().getView();
    }

    /**
     * Returns the resource id the icon's drawable was created from, which lets the test compare it
     * with the mipmap ids.
     */
    private static int remoteIcon(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_remote)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks that rb3 shows the net tab, iv_remote shows the remote tab with the checked icon, and
     * rb1 returns to the local tab with the normal icon.
     */
    @Test
    public void tabsSwitchByRadioButtonsAndRemoteIcon() throws Exception {
        MainActivity main = launchMain();
        assertTrue(main.getCunrentFragment() instanceof LocalFragment);
        click(main, R.id.rb3);
        assertTrue(main.getCunrentFragment() instanceof NetFragment && main.isNetFragment());
        click(main, R.id.iv_remote);
        assertTrue(main.getCunrentFragment() instanceof RemoteControlFragment);
        assertEquals(R.mipmap.main_remote_checked, remoteIcon(main));
        click(main, R.id.rb1);
        assertTrue(main.getCunrentFragment() instanceof LocalFragment);
        assertEquals(R.mipmap.main_remote_normal, remoteIcon(main));
    }

    @Test
    public void chooserListsTvsAndConnectsOne() throws Exception {
        MainActivity main = launchMain();
        assertEquals("WiFi已连接", text(tab(main), R.id.tv_wifi_status));
        assertEquals("未连接设备", text(tab(main), R.id.tv_device_name));
        click(tab(main), R.id.btn_choose_device);
        ChooiceDevicePop pop = (ChooiceDevicePop) ShadowDialog.getLatestDialog();
        ListView devices = pop.findViewById(R.id.lv_devices);
        assertEquals(2, devices.getAdapter().getCount());
        devices.performItemClick(null, 0, 0);

        toast("连接客厅电视成功");
        assertFalse(pop.isShowing());
        assertTrue(livingRoom.deviceInfo.isConnected());
        assertEquals("已连接：客厅电视", text(tab(main), R.id.tv_device_name));
        // Switching to the rb2 tab checks that this tab also shows the connected TV's name.
        click(main, R.id.rb2);
        assertEquals("已连接：客厅电视", text(tab(main), R.id.tv_device_name));
    }

    @Test
    public void chooserSaysWhenNoTvIsFound() throws Exception {
        // Both TVs leave before launch, so the chooser finds no device and shows tv_no_device.
        tvs.forEach(StandInTv::leave);
        MainActivity main = launchMain();
        click(tab(main), R.id.btn_choose_device);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_device).getVisibility());
    }

    @Test
    public void leavingWifiDropsTheTv() throws Exception {
        MainActivity main = launchMain();
        // Posting the event connects the TV directly, without going through the chooser.
        EventBus.getDefault().post(new DeviceConnectEvent(livingRoom.deviceInfo));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // After the switch to a mobile network, the broadcast must drop the connection, clear the
        // player's device and reset both labels.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertFalse(livingRoom.deviceInfo.isConnected());
        assertEquals(null, MainActivity.mDLNAPlayer.getDevice());
        assertEquals("未连接设备", text(tab(main), R.id.tv_device_name));
        assertTrue(text(tab(main), R.id.tv_wifi_status).startsWith("WiFi未连接"));

        // The local tab is hidden while Wi-Fi comes back, then shown again.
        click(main, R.id.rb2);
        // Wi-Fi comes back while rb2 is shown; switching to rb1 afterwards must show the connected
        // status.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        click(main, R.id.rb1);
        assertEquals("WiFi已连接", text(tab(main), R.id.tv_wifi_status));
    }

    /**
     * Clicks a pick button, takes the recorded ACTION_GET_CONTENT request and answers it with
     * RESULT_OK and the given uri as data, as if a file had been chosen.
     */
    private static void pick(MainActivity main, int button, String uri) {
        click(tab(main), button);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    @Test
    public void castsLocalVideoPictureAndMusic() throws Exception {
        MainActivity main = launchMain();
        // With no TV connected, picking a file opens the chooser instead of casting, and the TV
        // receives nothing.
        pick(main, R.id.btn_local_video, "file:///sdcard/movie.mp4");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooiceDevicePop);
        assertEquals(null, livingRoom.uri);

        EventBus.getDefault().post(new DeviceConnectEvent(livingRoom.deviceInfo));
        // Each row holds a button's id name, looked up with getIdentifier, and the file it picks.
        // The TV's title is expected to be that file name.
        String[][] casts = {{"btn_local_video", "movie.mp4"}, {"btn_local_picture", "photo.jpg"}, {"btn_local_music", "song.mp3"}};
        for (String[] cast : casts) {
            pick(main, main.getResources().getIdentifier(cast[0], "id", main.getPackageName()), "file:///sdcard/" + cast[1]);
            assertEquals("file:///sdcard/" + cast[1], livingRoom.uri);
            assertEquals(cast[1], livingRoom.title);
            assertEquals(StandInTv.State.PLAYING, livingRoom.state);
        }
        // There are three local history rows, one for each cast in the loop, and casting local
        // files adds no net history.
        assertEquals(3, LitePal.findAll(LocalHistoryBean.class).size());
        assertEquals(0, LitePal.findAll(NetHistoryBean.class).size());
    }

    @Test
    public void remoteControlDrivesTheConnectedTvAndReportsFailures() throws Exception {
        MainActivity main = launchMain();
        click(main, R.id.rb2);
        // Before any TV is connected, play only shows a toast.
        click(tab(main), R.id.btn_play);
        toast("请先连接电视");

        EventBus.getDefault().post(new DeviceConnectEvent(livingRoom.deviceInfo));
        click(tab(main), R.id.btn_play);
        assertEquals(StandInTv.State.PLAYING, livingRoom.state);
        click(tab(main), R.id.btn_pause);
        assertEquals(StandInTv.State.PAUSED, livingRoom.state);
        click(tab(main), R.id.btn_volume_up);
        // One volume-up press gives 60 and two downs give 40, so each press moves the volume by
        // 10.
        assertEquals(60, livingRoom.volume);
        click(tab(main), R.id.btn_volume_down);
        click(tab(main), R.id.btn_volume_down);
        assertEquals(40, livingRoom.volume);
        click(tab(main), R.id.btn_stop);
        assertEquals(StandInTv.State.STOPPED, livingRoom.state);
        // Once the TV has left, play reports the error text in a toast and the TV's state stays
        // STOPPED.
        livingRoom.leave();
        click(tab(main), R.id.btn_play);
        toast("操作失败：device is offline");
        assertEquals(StandInTv.State.STOPPED, livingRoom.state);
    }

    @Test
    public void backLeavesThroughTheAdStandIn() throws Exception {
        MainActivity main = launchMain();
        // Back is expected to finish MainActivity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
