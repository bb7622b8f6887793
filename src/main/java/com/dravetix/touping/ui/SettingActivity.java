/*
 * Settings screen that shows the account and membership state and sends taps to login, membership
 * purchase, help, agreement, feedback and about screens, and also handles local logout and account
 * deletion. init registers the activity on the default EventBus, binds the views and click
 * handlers, and then calls refreshVipStatus. The same method runs again after a RESULT_OK activity
 * result, a local exit, a successful deletion reply, and successful auto-login or register/login
 * events, so every label is rebuilt from CacheUtils rather than kept here. Deletion is
 * asynchronous: the confirmed request goes through WelecomeInterface.logoutAccount, and the
 * DeleteUserEvent subscriber closes the progress dialog and reports the outcome. onDestroy
 * unregisters from EventBus.
 */
package com.dravetix.touping.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.event.AutoLoginEvent;
import com.dravetix.touping.event.DeleteUserEvent;
import com.dravetix.touping.event.RegisterLoginEvent;
import com.dravetix.touping.net.net.CacheUtils;
import com.dravetix.touping.net.net.common.vo.LoginVO;
import com.dravetix.touping.net.net.constants.FeatureEnum;
import com.dravetix.touping.pay.WelecomeInterface;
import com.dravetix.touping.view.LogoutDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to VipActivity; onActivityResult does not compare it, so any RESULT_OK
     * result triggers a refresh.
     */
    private static final int REQUEST_CODE_PAY = 1;
    private TextView tv_vip_status, tv_id, tv_push_time;
    private LinearLayout ll_use_help, ll_user_agreement, ll_privacy_policy, ll_about_us, ll_feed_back, llExit;
    private ImageView iv_back;
    private RelativeLayout vip_layout;
    private FrameLayout vip_bg;
    private Button mBtnOpenVip;
    private TextView mTvVipTip;
    private View mLogoutView;
    private View mIvAvatar;

    /**
     * Created on first use by showLoadingDialog and reused afterwards; closed by
     * dismissLoadingDialog when the deletion reply arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built once in showLogoutDialog with its click listener, then shown again on later taps.
     */
    private LogoutDialog mLogoutDialog;


    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tv_vip_status = findViewById(R.id.tv_vip_status);
        tv_id = findViewById(R.id.tv_id);
        tv_push_time = findViewById(R.id.tv_push_time);
        ll_feed_back = findViewById(R.id.ll_feed_back);
        ll_use_help = findViewById(R.id.ll_use_help);
        ll_user_agreement = findViewById(R.id.ll_user_agreement);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        ll_about_us = findViewById(R.id.ll_about_us);
        vip_layout = findViewById(R.id.vip_layout);
        vip_bg = findViewById(R.id.vip_bg);
        iv_back = findViewById(R.id.iv_back);
        ll_feed_back.setOnClickListener(this);
        ll_use_help.setOnClickListener(this);
        ll_user_agreement.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mBtnOpenVip = findViewById(R.id.btn_look);
        mBtnOpenVip.setOnClickListener(this);
        mTvVipTip = findViewById(R.id.tv_vip_tip);

        mLogoutView = findViewById(R.id.ll_logout);
        mLogoutView.setOnClickListener(this);
        mIvAvatar = findViewById(R.id.iv_head);
        mIvAvatar.setOnClickListener(this);
        llExit = findViewById(R.id.llExit);
        llExit.setOnClickListener(this);
        tv_id.setOnClickListener(this);
        // Fills the account and membership views once the views are bound, because the refresh
        // reads all of these fields.
        refreshVipStatus();
    }

    /**
     * Rebuilds every account view from cached state. The membership card shows only when isNeedPay
     * is true, and VIP wording needs both isNeedPay and canUse(TOUPING). For example, isNeedPay
     * true with canUse false shows the card with the join prompt, while isNeedPay false hides the
     * card whatever canUse returns. When logged out it returns early, hides the logout and exit
     * rows, and turns the id label into a login prompt.
     */
    private void refreshVipStatus() {
        if(!CacheUtils.isLogin()) {
            tv_id.setText("登录");
            mLogoutView.setVisibility(View.GONE);
            llExit.setVisibility(View.GONE);
            tv_vip_status.setText("");
            vip_layout.setVisibility(CacheUtils.isNeedPay() ? View.VISIBLE : View.GONE);
            vip_bg.setBackgroundColor(Color.parseColor(CacheUtils.isNeedPay() ? "#fedc19" : "#2D68FF"));
            mTvVipTip.setText(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.TOUPING) ? "悦享时光，相伴有我" : "订购会员，解锁最佳权益");
            mBtnOpenVip.setText(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.TOUPING) ? "已是VIP会员" : "立即加入");
            return;
        }
        // Reached only when isLogin is true; getUserPassword() is dereferenced here without a
        // check.
        tv_id.setText("帐号:" + CacheUtils.getUserPassword().getUserName());
        tv_vip_status.setText(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.TOUPING) ? "VIP用户" : "普通用户");
        tv_vip_status.setTextColor(Color.parseColor(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.TOUPING) ? "#FFA500" : "#c2c2c2"));
        vip_layout.setVisibility(CacheUtils.isNeedPay() ? View.VISIBLE : View.GONE);
        vip_bg.setBackgroundColor(Color.parseColor(CacheUtils.isNeedPay() ? "#fedc19" : "#2D68FF"));
        mTvVipTip.setText(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.TOUPING) ? "悦享时光，相伴有我" : "订购会员，解锁最佳权益");
        mBtnOpenVip.setText(CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.TOUPING) ? "已是VIP会员" : "立即加入");
        mLogoutView.setVisibility(View.VISIBLE);
        llExit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exit asks for confirmation and is refused with a toast when no account is logged in.
            case R.id.llExit:
            {
                if(!CacheUtils.isLogin()) {
                    showToast("还未登录账号");
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("是否退出该账号登录？")
                        .setTitle("退出提示")
                        .setPositiveButton("是", (dialog, which) -> {
                          exit();
                        })
                        .setNegativeButton("否", null).show();
                break;
            }
            case R.id.tv_id:
            // The id label and the avatar act as a login entry only while logged out; once logged
            // in, the tap does nothing.
            case R.id.iv_head: {
                if(CacheUtils.isLogin()) {
                    return;
                }
                LoginActivity.startMe(this);
                break;
            }

            case R.id.iv_back:
                finish();
                break;
            // Checks run in order: login first, then an already-VIP toast based on canUse alone,
            // and only then the purchase screen, whose result comes back in onActivityResult.
            case R.id.btn_look: {
                if(!CacheUtils.isLogin()) {
                    LoginActivity.startMe(this);
                    return;
                }
                if(CacheUtils.canUse(FeatureEnum.TOUPING)) {
                    Toast.makeText(this, "您已经是VIP会员了", Toast.LENGTH_SHORT).show();
                    return;
                }
                VipActivity.startMe(this, REQUEST_CODE_PAY);
                break;
            }
            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_feed_back:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            case R.id.ll_use_help:
                startActivity(new Intent(this, SkillHelpActivity.class));
                break;
            case R.id.ll_user_agreement:
                // The agreement screen chooses its document by this type string; the privacy
                // policy below uses "3".
                UserAgreementActivity.gotoAgressmentByType("2", this);
                break;
            case R.id.ll_privacy_policy:
                UserAgreementActivity.gotoAgressmentByType("3", this);
                break;
            case R.id.ll_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Local logout with no server call: the stored user name and password become empty strings and
     * the login data is replaced by a new LoginVO, so isLogin-driven views switch to the
     * logged-out branch on the refresh below.
     */
    private void exit() {
        CacheUtils.setUserNamePassword("", "");
        // keep the server configs, drop everything else of the login data
        LoginVO loginVO = CacheUtils.getLoginData();
        LoginVO login = new LoginVO();
        if(loginVO != null && loginVO.getConfigs() != null) {
            login.setConfigs(loginVO.getConfigs());
        }
        CacheUtils.setLoginData(login);
        refreshVipStatus();
    }

    private void showLoadingDialog() {
        if(mProgressDialog == null) {
            // The false, false arguments make the dialog non-indeterminate and not cancelable by
            // the user, so it stays until dismissLoadingDialog runs.
            mProgressDialog = ProgressDialog.show(this, "", "数据请求中...", false, false);
        }else {
            mProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Skips dismissal while the activity is finishing.
        if(isFinishing()) {
            return;
        }
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A non-empty password leads to a second confirmation. Only after that does the request go
     * out, with the progress dialog shown. The outcome arrives later as a DeleteUserEvent.
     */
    private void showLogoutDialog() {
        if(mLogoutDialog == null) {
            mLogoutDialog = new LogoutDialog(this);
            mLogoutDialog.setOnLogoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = mLogoutDialog.getInputText();
                    if(TextUtils.isEmpty(password)) {
                        Toast.makeText(SettingActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }else {
                        new AlertDialog.Builder(SettingActivity.this).setMessage("确定注销该帐号吗？\n注销后将会清空该帐号所有数据").setTitle("提示").setPositiveButton("注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog();
                                WelecomeInterface.logoutAccount(password);
                            }
                        }).setNegativeButton("取消",null).show();
                    }
                }
            });
        }
        // Prevents showing the dialog over a finishing activity or showing it twice.
        if(!isFinishing() && !mLogoutDialog.isShowing()) {
            mLogoutDialog.show();
        }

    }

    /**
     * Delivered on the main thread. The progress dialog is dismissed before the null check, so a
     * null event still clears it. On success the logout dialog closes and the views refresh. On
     * failure the event's message is shown, or a fixed fallback when that message is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLogoutEvent(DeleteUserEvent event) {
        dismissLoadingDialog();
        if(event == null) {
            return;
        }
        if(event.isSuccess()) {
            Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
            mLogoutDialog.dismiss();
            refreshVipStatus();
        }else {
            Toast.makeText(this, TextUtils.isEmpty(event.getMsg()) ? "注销失败" : event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AutoLoginEvent(AutoLoginEvent event) {
        if(event == null) {
            return;
        }
        if(event.isSuccess()) {
            refreshVipStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterAndLoginEvent(RegisterLoginEvent event) {
        if(event == null) {
            return;
        }
        if(event.success) {
            refreshVipStatus();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the views unchanged.
        if(resultCode != RESULT_OK) {
            return;
        }
        refreshVipStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in init.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
