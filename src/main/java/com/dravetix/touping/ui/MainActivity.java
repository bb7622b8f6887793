/*
 * Hosts the main screen: a radio group swaps between three fragments, and a shared DLNA player
 * connects to or disconnects from screen-casting devices. init must run first: it registers for
 * EventBus, builds the views, registers a connectivity receiver and starts DLNAManager, whose
 * onConnected callback is the only place the player is created. Connect and disconnect requests
 * arrive as DeviceConnectEvent posts, from other screens or from this activity's own receiver when
 * Wi-Fi is lost. Each request is applied to mDLNAPlayer and then the visible fragment is told to
 * refresh. onDestroy releases all of this.
 */
package com.dravetix.touping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.yingyongduoduo.ad.ADControl;
import com.ykbjson.lib.screening.DLNAManager;
import com.ykbjson.lib.screening.DLNAPlayer;
import com.ykbjson.lib.screening.bean.DeviceInfo;
import com.ykbjson.lib.screening.listener.DLNADeviceConnectListener;
import com.ykbjson.lib.screening.listener.DLNARegistryListener;
import com.ykbjson.lib.screening.listener.DLNAStateCallback;
import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.event.DeviceConnectEvent;
import com.dravetix.touping.event.RefreshDeviceEvent;
import com.dravetix.touping.fragment.LocalFragment;
import com.dravetix.touping.fragment.NetFragment;
import com.dravetix.touping.fragment.RemoteControlFragment;
import com.dravetix.touping.net.net.CacheUtils;
import com.dravetix.touping.pay.WelecomeInterface;
import com.dravetix.touping.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, DLNADeviceConnectListener {

    public final static String TAG = "11111";

    private RadioGroup rg;
    private ImageView iv_remote;
    /**
     * Index 0 is LocalFragment, 1 is RemoteControlFragment and 2 is NetFragment; rb1, rb2 and rb3
     * map to these indexes, and isNetFragment depends on index 2.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment now showing; switchFragment hides it before showing the next one, and the
     * is*Fragment checks read it.
     */
    private Fragment mFragment;

    private BroadcastReceiver mBroadcastReceiver;

    private DeviceInfo mDeviceInfo;

    /**
     * Static, so other classes can reach the player; it stays null until the DLNA service reports
     * onConnected and is set back to null in onDestroy, so every user must check it.
     */
    public static DLNAPlayer mDLNAPlayer;

    private DLNARegistryListener mDLNARegistryListener;

    @Override
    public void init() {
        // Registering here lets DeviceConnectEvent and RefreshDeviceEvent receive posts; the
        // matching unregister is the first step of onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initBroadCast();
        DLNAManager.getInstance().initialization();
        // initDlna runs only from onConnected, so until the service connects, mDLNAPlayer is null
        // and DeviceConnectEvent ignores every event.
        DLNAManager.getInstance().init(this, new DLNAStateCallback() {
            @Override
            public void onConnected() {
                Log.d(TAG, "DLNAManager ,onConnected");
                initDlna();
            }

            @Override
            public void onDisconnected() {

                Log.d(TAG, "DLNAManager ,onDisconnected");
            }
        });
        autoLogin();
    }

    /**
     * newDeviceUser is called every time; after it, cached credentials drive registerLogin when a
     * user is logged in, and otherwise only loadConfigs runs.
     */
    private void autoLogin() {
        WelecomeInterface.newDeviceUser();
        if (CacheUtils.isLogin()) {
            WelecomeInterface.registerLogin(CacheUtils.getUserPassword().getUserName(), CacheUtils.getUserPassword().getPassword());
        } else {
            WelecomeInterface.loadConfigs();
        }
    }

    /**
     * On every connectivity change, a network that is missing or not Wi-Fi causes a disconnect
     * while a device is attached. The disconnect is done by posting DeviceConnectEvent(null),
     * which this activity's own subscriber handles.
     */
    private void initBroadCast() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = DLNAManager.getNetworkInfo(context);
                    // When the active network is Wi-Fi, nothing is torn down.
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    } else {
                        if (mDLNAPlayer != null && mDLNAPlayer.getDevice() != null) {
                            EventBus.getDefault().post(new DeviceConnectEvent(null));
                        }
                    }
                    // LocalFragment re-checks Wi-Fi status on every connectivity broadcast,
                    // whatever the network type.
                    if (isLocalFragment()) {
                        ((LocalFragment) getCunrentFragment()).checkWifiStatus();
                    }
                }
            }
        };
        // Unregistered in onDestroy with the same receiver instance.
        this.registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initDlna() {
        mDLNAPlayer = new DLNAPlayer(this);
        // Routes the player's connection results to onConnect and onDisconnect below.
        mDLNAPlayer.setConnectListener(this);
        // Kept in a field so onDestroy can unregister this same instance.
        mDLNARegistryListener = new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {

            }
        };
        DLNAManager.getInstance().registerListener(mDLNARegistryListener);
    }

    private void initView() {
        iv_remote = findViewById(R.id.iv_remote);
        rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        // Only the remote-control tab shows the checked remote icon; the other two
                        // tabs reset it to normal.
                        iv_remote.setImageResource(R.mipmap.main_remote_normal);
                        switchFragment(fragmentList.get(0));
                        break;
                    case R.id.rb2:
                        iv_remote.setImageResource(R.mipmap.main_remote_checked);
                        switchFragment(fragmentList.get(1));
                        break;
                    case R.id.rb3:
                        iv_remote.setImageResource(R.mipmap.main_remote_normal);
                        switchFragment(fragmentList.get(2));
                        break;
                }
            }
        });
        // This first transaction adds LocalFragment through replace, so later switches find it
        // already added and only hide or show it.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The first shown fragment is fragmentList.get(0), so choosing rb1 shows it again.
        mFragment = new LocalFragment();
        fragmentTransaction.replace(R.id.fl, mFragment).commit();

        fragmentList.add(mFragment);
        fragmentList.add(new RemoteControlFragment());
        fragmentList.add(new NetFragment());

        iv_remote.setOnClickListener(this);
    }


    /**
     * Calls with the fragment already showing do nothing. Fragments are hidden, not replaced, so
     * their state survives. For example, rb1 then rb2 the first time hides LocalFragment and adds
     * RemoteControlFragment; going back to rb1 hides RemoteControlFragment and shows LocalFragment
     * again.
     */
    private void switchFragment(Fragment showFragment) {
        if (mFragment != showFragment) {
            if (!showFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mFragment).add(R.id.fl, showFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragment).show(showFragment).commit();
            }
            mFragment = showFragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout adLinearLayout = findViewById(R.id.adLinearLayout);
        // adControl comes from BaseActivity; the banner is requested again on every resume.
        adControl.addBannerAd(adLinearLayout, this);
    }

    /**
     * A non-null device in the event starts a connect. A null device means disconnect: every known
     * device is marked not connected, PublicUtil.stop(null) runs and the player disconnects.
     * Either way, whichever of LocalFragment or RemoteControlFragment is visible refreshes its UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeviceConnectEvent(DeviceConnectEvent event) {
        if (event != null && mDLNAPlayer != null) {
            if (event.getDeviceInfo() != null) {
                mDLNAPlayer.connect(event.getDeviceInfo());
            } else {
                List<DeviceInfo> deviceInfos = DLNAManager.getInstance().getDeviceList();
                for (DeviceInfo item : deviceInfos) {
                    item.setConnected(false);
                }
                PublicUtil.stop(null);
                mDLNAPlayer.disconnect();
            }
            if (isLocalFragment()) {
                ((LocalFragment) getCunrentFragment()).refreshUI();
            }
            if (isRemoteFragment()) {
                ((RemoteControlFragment) getCunrentFragment()).refreshUI();
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remote:
                // performClick on the second child of rg checks it, which fires the checked-change
                // listener, so the tapped icon behaves like selecting that tab.
                rg.getChildAt(1).performClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: EventBus first, so no event reaches a destroyed player; then the player,
        // the registry listener, the manager and the receiver; super last.
        EventBus.getDefault().unregister(this);
        if (mDLNAPlayer != null) {
            mDLNAPlayer.destroy();
            mDLNAPlayer = null;
        }
        DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
        DLNAManager.getInstance().destroy();
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back presses only go through ADControl.ShowTPAD.
        new ADControl().ShowTPAD(this);
    }

    @Override
    public void onDisconnect(DeviceInfo deviceInfo, int status, int code) {

    }

    @Override
    public void onConnect(DeviceInfo deviceInfo, int code) {
        // Only CONNECT_SUCCESS shows a toast with the device's friendly name; every other code is
        // ignored.
        switch (code) {
            case DLNAPlayer.CONNECT_SUCCESS:
                showToast("连接" + deviceInfo.getDevice().getDetails().getFriendlyName() + "成功");
                break;
        }
    }

    public boolean isNetFragment() {
        // Compared by identity with the list entry, while the two checks below test the type.
        return mFragment == fragmentList.get(2);
    }

    public boolean isLocalFragment() {
        return mFragment instanceof LocalFragment;
    }

    public boolean isRemoteFragment() {
        return mFragment instanceof RemoteControlFragment;
    }

    public Fragment getCunrentFragment() {
        return mFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshDeviceEvent(RefreshDeviceEvent event) {

    }

    public void toggle() {

    }
}
