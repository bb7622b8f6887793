/*
 * Collects a user name and password, checks both are filled, then hands them to
 * WelecomeInterface.registerLogin, which works on a background thread and answers with a
 * RegisterLoginEvent delivered here on the main thread. The screen listens on EventBus from init
 * until onDestroy. A successful login, or a successful registration reported back through
 * onActivityResult, sets RESULT_OK and closes the screen so the caller can refresh.
 */
package com.dravetix.touping.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.event.RegisterLoginEvent;
import com.dravetix.touping.pay.WelecomeInterface;
import com.dravetix.touping.view.ItemCenterTitle;
import com.dravetix.touping.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Login form; success here or in RegisterActivity returns RESULT_OK. */
public class LoginActivity extends BaseActivity {
    private static final int REQUEST_CODE_REGISTER = 1;
    private EditText etPhone;
    private EditText etPassword;
    private LoadingDialog loadingDialog;

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroy; without it processRegisterLoginEvent would
        // never receive the login result.
        EventBus.getDefault().register(this);
        ((ItemCenterTitle) findViewById(R.id.it_title)).setTitle("登录");
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                String userName = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                // The name is checked before the password, so with both empty only the name toast
                // shows.
                if (TextUtils.isEmpty(userName)) {
                    showToast("用户名不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else {
                    // The dialog also marks a login as pending: the event handler drops any event
                    // while it is null.
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setMessage("登录中...");
                    loadingDialog.show();
                    WelecomeInterface.registerLogin(userName, password);
                }
                break;
            case R.id.tv_register:
                // Started for a result so onActivityResult can close this screen too when
                // registration logs the user in.
                RegisterActivity.startMe(this, REQUEST_CODE_REGISTER);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterLoginEvent(RegisterLoginEvent event) {
        // RegisterLoginEvent is also posted by payVip, so an event with no login pending from this
        // screen is ignored, and clearing the dialog below keeps a later event from being taken as
        // this login's answer.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
        if (event.success) {
            showToast("登录成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("登录失败，请检查用户名和密码");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
