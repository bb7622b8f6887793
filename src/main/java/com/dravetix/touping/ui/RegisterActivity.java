/*
 * A registration form that checks its three fields, shows a blocking progress dialog and hands the
 * credentials to WelecomeInterface.registerLogin. The result arrives later as a RegisterLoginEvent
 * on the main thread. That handler always closes the dialog, then either finishes with RESULT_OK
 * or shows a failure toast and leaves the form open. startMe launches the form with
 * startActivityForResult so the caller can act on RESULT_OK.
 */
package com.dravetix.touping.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.event.RegisterLoginEvent;
import com.dravetix.touping.pay.WelecomeInterface;
import com.dravetix.touping.view.ItemCenterTitle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {
    private EditText mEtPhone;
    private EditText mEtPassword;
    private EditText mEtPassword2;
    private ProgressDialog mProgressDialog;

    public static void startMe(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init() {
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        ((ItemCenterTitle)findViewById(R.id.it_title)).setTitle("注册");
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        mEtPassword2 = findViewById(R.id.et_password2);
        // The listener is this activity, through BaseActivity; onClick below passes the event to
        // super before handling the button.
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                registerAndLogin();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: empty user name, empty
     * password, empty confirmation, then a mismatch. The passwords must match exactly, since no
     * trimming is done.
     */
    private void registerAndLogin() {
        String userName = mEtPhone.getText().toString();
        String password = mEtPassword.getText().toString();
        String password2 = mEtPassword2.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(password2)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        WelecomeInterface.registerLogin(userName,password);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_register;
    }

    private void showLoadingDialog(){
        // The dialog is created once, not cancelable, and reused on later attempts.
        if(mProgressDialog == null){
            mProgressDialog = ProgressDialog.show(this, "", "登录中...", false, false);
        }else{
            mProgressDialog.show();
        }
    }

    private void dismissLoadingDialog(){
        // Dismissal is skipped while the activity is finishing.
        if (!this.isFinishing() && mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterLoginEvent(RegisterLoginEvent event){
        // The dialog closes before the null check, so even a null event leaves no spinner on
        // screen.
        dismissLoadingDialog();
        if(event == null) return;
        if (event.success) {
            Toast.makeText(this, "注册登录成功", Toast.LENGTH_SHORT).show();
            // RESULT_OK is set before finish so the caller of startMe receives it.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
