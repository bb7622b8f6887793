package com.dravetix.touping.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.yingyongduoduo.ad.ADControl;

/**
 * Base of every screen: sets the layout from getLayoutID(), then runs init(). Subclasses pass
 * this as a click listener and call super.onClick for clicks they do not handle.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected ADControl adControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        adControl = new ADControl();
        init();
    }

    public abstract int getLayoutID();

    public abstract void init();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }
}
