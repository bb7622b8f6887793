/*
 * Shows a loading message that the user cannot close. Outside touches do not cancel it, and the
 * back key is overridden to do nothing, so only calling code can dismiss it.
 */
package com.dravetix.touping.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravetix.touping.R;

public class LoadingDialog extends Dialog {
    private View mContentView;
    private TextView mTvTitle;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogTheme);
        initViews();
    }

    private void initViews() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null, false);
        mTvTitle = mContentView.findViewById(R.id.loading_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        mTvTitle.setText(message);
    }

    /**
     * This overload passes an int to setText(int), which treats it as a string resource ID, so a
     * plain number that is not a valid resource fails the lookup.
     */
    public void setMessage(int messageId) {
        mTvTitle.setText(messageId);
    }

    @Override
    public void onBackPressed() {
        // Back key is ignored while loading
    }
}
