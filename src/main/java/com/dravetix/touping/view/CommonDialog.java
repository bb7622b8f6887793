/*
 * Builds a confirm dialog whose views are inflated in the constructor, so callers can set the
 * message, the two button texts and their click listeners before showing it. When the dialog is
 * first created, the view is attached and the window width is narrowed relative to the display.
 * Afterwards getPassword reads whatever has been typed into the edit field.
 */
package com.dravetix.touping.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.util.ScreenUtils;

public class CommonDialog extends Dialog {
    private View mContentView;
    private TextView mTvMessage, mTvCancel, mTvOk;
    private EditText mEtPwd;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogTheme);
        initViews();
    }

    private void initViews() {
        // Inflating here rather than in onCreate means the view fields already exist when the
        // setters are called, which can happen before show() triggers onCreate.
        mContentView = getLayoutInflater().inflate(R.layout.dialog_account_cancel, null);

        mTvMessage = mContentView.findViewById(R.id.tvMsg);

        mTvCancel = mContentView.findViewById(R.id.btnCancel);
        mTvOk = mContentView.findViewById(R.id.btnConfirm);
        mEtPwd = mContentView.findViewById(R.id.et_pwd);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The window width is the display width minus the value ScreenUtils.dip2px returns for 80,
        // so the dialog leaves a margin instead of stretching edge to edge.
        layoutParams.width = dm.widthPixels - (int) ScreenUtils.dip2px(80.0F);
        window.setAttributes(layoutParams);
    }



    /**
     * Only the text and listener are set; nothing here dismisses the dialog, so the listener must
     * call dismiss() itself.
     */
    public void setOnLeftClickListener(@StringRes int strId, View.OnClickListener listener) {
        mTvCancel.setText(strId);
        mTvCancel.setOnClickListener(listener);
    }

    public void setOnRightClickListener(@StringRes int strId, View.OnClickListener listener) {
        mTvOk.setText(strId);
        mTvOk.setOnClickListener(listener);
    }

    /**
     * Returns the current field text, an empty string when nothing was typed.
     */
    public String getPassword() {
        return mEtPwd.getText().toString();
    }

    public void setMessage(@StringRes int strId) {
        mTvMessage.setText(strId);
    }
}
