/*
 * Shows the VIP offer and, on the pay button, calls WelecomeInterface.payVip, whose
 * RegisterLoginEvent comes back on the main thread. Success means the server accepted the payment
 * and the stored account was logged in again, so RESULT_OK is set and the screen closes; failure
 * leaves it open for another try.
 */
package com.dravetix.touping.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.event.RegisterLoginEvent;
import com.dravetix.touping.pay.WelecomeInterface;
import com.dravetix.touping.view.ItemCenterTitle;
import com.dravetix.touping.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The VIP offer; once the server has the payment, the account is reloaded and RESULT_OK returned. */
public class VipActivity extends BaseActivity {
    private LoadingDialog loadingDialog;

    public static void startMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VipActivity.class), requestCode);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_vip;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        ((ItemCenterTitle) findViewById(R.id.it_title)).setTitle("开通会员");
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_pay) {
            // The dialog doubles as the pending flag checked in processPayEvent; each tap makes a
            // new one.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("支付确认中...");
            loadingDialog.show();
            WelecomeInterface.payVip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPayEvent(RegisterLoginEvent event) {
        // The same event type comes from logins, so only an answer to a payment started here is
        // handled.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
        if (event.success) {
            showToast("开通成功");
            setResult(RESULT_OK);
            finish();
        } else {
            // Reached when the server refused the payment, could not be reached, or the login
            // after payment failed.
            showToast("支付未完成");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
