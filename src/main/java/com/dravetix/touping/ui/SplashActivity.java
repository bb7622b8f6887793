/*
 * Startup screen that checks a stored consent flag, then sets up analytics and ad config and shows
 * an opening ad before opening MainActivity. Without stored consent, AgreementDialog appears: OK
 * saves isAgree and starts fetchSplashAd, and cancel closes the app. fetchSplashAd loads AppConfig
 * on a worker thread, then back on the UI thread either shows the ad or calls next. next shares
 * canJump with onPause and onResume, so MainActivity opens only once the ad flow has ended and the
 * screen is in the foreground. An AutoLoginEvent can also start the ad flow or end the screen.
 */
package com.dravetix.touping.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.interfaceimpl.KPAdListener;
import com.dravetix.touping.R;
import com.dravetix.touping.bean.NetSiteBean;
import com.dravetix.touping.event.AutoLoginEvent;
import com.dravetix.touping.net.net.CacheUtils;
import com.dravetix.touping.util.NetUtils;
import com.dravetix.touping.util.PublicUtil;
import com.dravetix.touping.view.AgreementDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Handshake flag between the ad flow and the lifecycle: next leaves the screen only when it
     * finds this already true; otherwise it sets it and waits for the next caller.
     */
    public boolean canJump = false;
    private MyHandler handler;

    private View mContentView, mPermissionView;
    private ADControl adControl;
    private RelativeLayout adRelativeLayout;

    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime;

    /**
     * Runs 3 core threads and at most 5 in total, and idle extras end after 1 second. With 5 busy
     * threads and 128 queued tasks, a further execute throws RejectedExecutionException under the
     * default policy.
     */
    private ThreadPoolExecutor executorService = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
    /**
     * Holds the isAgree flag, which initPermissionViews reads and setAgreeStatus writes.
     */
    private static final String SHARED_FILE_NAME = "common_shared";
    private String SKIP_TEXT = "点击跳过 %d";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered here so loginResultEvent can receive posts for the whole life of the screen;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        adRelativeLayout = findViewById(R.id.adRelativeLayout);
        handler = new MyHandler(this);

        adControl = new ADControl();
        // Runs last because both of its branches need adControl and the views found above.
        initPermissionViews();
    }

    private void showFirstDialog() {
        AgreementDialog mAgreementDialog = new AgreementDialog(this);
        mAgreementDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                finish();
            }
        });
        mAgreementDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                // Consent is stored before the ad flow starts, so the next launch takes the direct
                // path in initPermissionViews.
                setAgreeStatus();
                fetchSplashAd();
            }
        });
        if (!this.isFinishing()) {
            mAgreementDialog.show();
        }
    }

    private void initPermissionViews() {
        mContentView = findViewById(R.id.content_layout);
        mPermissionView = findViewById(R.id.permission_layout);
        Button btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        SharedPreferences pref = getSharedPreferences(SHARED_FILE_NAME, MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared data takes the dialog path.
        boolean isAgree = pref.getBoolean("isAgree", false);
        if (isAgree) {
            mContentView.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            fetchSplashAd();
        } else {
            showFirstDialog();
        }
    }


    /**
     * Runs on the main thread because both outcomes touch the UI. A null or failed event ends the
     * screen through handleError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultEvent(AutoLoginEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                fetchSplashAd();
            } else {
                handleError();
            }
        } else {
            handleError();
        }
    }

    private void handleError() {
        // With network the message reports an init failure, and without it the user is asked to
        // turn on the network; either way the screen closes.
        if (NetUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "程序初始化失败，请重新启动App！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "请打开网络后重新启动App！", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private void fetchSplashAd() {
        // Key and channel come from PublicUtil.metadata, with phone device type and no push
        // secret.
        UMConfigure.init(this, PublicUtil.metadata("UMENG_APPKEY"), PublicUtil.metadata("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Init and then InitLocal run off the UI thread, and both finish before isShowKP
                // is read.
                AppConfig.Init(SplashActivity.this);
                AppConfig.InitLocal(SplashActivity.this);
                // Switches back to the UI thread because ShowKp places the ad in adRelativeLayout
                // and next may start an activity.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isShowKP()) {
                            adControl.ShowKp(SplashActivity.this, adRelativeLayout, null, listener);
                        } else {
                            next();
                        }
                    }

                });
            }
        });
        fetchSplashADTime = System.currentTimeMillis();
    }

    /**
     * Only dismissal and failure move on, each through next; tick, present and click do nothing.
     */
    private KPAdListener listener = new KPAdListener() {
        @Override
        public void onAdDismissed() {
            next();
        }

        @Override
        public void onAdTick(long millisUntilFinished) {

        }

        @Override
        public void onAdFailed(String reason) {
            next();
        }

        @Override
        public void onAdPresent() {
        }

        @Override
        public void onAdClick() {

        }
    };

    /**
     * Worked example: onResume sets canJump true, and when the ad dismisses, next finds true and
     * opens MainActivity. If the user left during the ad, onPause cleared the flag, so dismissal
     * only sets it true, and the later onResume calls next again to jump. Before leaving,
     * NetSiteBean rows with type 1 are deleted.
     */
    private void next() {
        if (canJump) {
            LitePal.deleteAll(NetSiteBean.class, "type == ?", "1");
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here means an ad that ends in the background only arms the flag, and the jump
        // waits for onResume.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True here means next already ran while paused, so the deferred jump happens now.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Returns true for an empty array and false at the first denied entry.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Dropping pending messages stops MyHandler from acting after destroy. shutdown lets a
        // running config task finish but accepts no new ones.
        handler.removeCallbacksAndMessages(null);
        executorService.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽手机返回键和Home键
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning true marks the key as handled, so the superclass never sees it.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * Clickable span where type 1 opens UserAgreementActivity page 3 and type 2 opens page 2;
     * other types do nothing. It draws as blue text with no underline.
     */
    private class TextClick extends ClickableSpan {
        private int type;

        TextClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            switch (type) {
                case 1: //隐私政策
                    UserAgreementActivity.gotoAgressmentByType("3", SplashActivity.this);
                    break;
                case 2://用户协议
                    UserAgreementActivity.gotoAgressmentByType("2", SplashActivity.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive, and a collected
     * activity turns them into no-ops.
     */
    static class MyHandler extends Handler {
        private WeakReference<SplashActivity> act;

        public MyHandler(SplashActivity act) {
            this.act = new WeakReference<SplashActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = act.get();
            // What 100 leaves fullscreen and then checks isFirstUser, which defaults to true. A
            // first user goes to agreement page 1, anyone else straight to MainActivity, and the
            // screen closes with no transition animation.
            if (msg.what == 100 && activity != null) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                boolean isFirstUser = CacheUtils.getPublicPreferences().getBoolean("isFirstUser", true);
                if (isFirstUser) {
                    UserAgreementActivity.gotoAgressmentByType("1", activity);
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        }
    }

    private void setAgreeStatus() {
        SharedPreferences pref = getSharedPreferences(SHARED_FILE_NAME, MODE_PRIVATE);
        boolean isAgree = pref.getBoolean("isAgree", false);
        // Writes only when the flag is not yet set. commit is synchronous, so the value is stored
        // before the caller continues.
        if (!isAgree) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isAgree", true);
            editor.commit();
        }
    }

    @Override
    public void onClick(View view) {
        // btn_ok stores consent just as the dialog's OK does, then calls requestPermission.
        switch (view.getId()) {
            case R.id.btn_ok:
                setAgreeStatus();
                requestPermission();
                break;
            default:
                break;
        }
    }


    private void requestPermission() {
    }
}
