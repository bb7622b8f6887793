/*
 * Feedback form that caps the suggestion at 200 characters with a live counter, checks the phone
 * number and a non-empty suggestion on confirm, and then shows a success toast and closes. A
 * banner ad goes into adLinearLayout on each resume.
 */
package com.dravetix.touping.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yingyongduoduo.ad.ADControl;
import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.view.ItemCenterTitle;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_suggest;
    private TextView tv_count;
    private Button btn_confirm;


    @Override
    public int getLayoutID() {
        return R.layout.activity_suggest;
    }

    @Override
    public void init() {
        // adControl comes from BaseActivity and must exist before onResume adds the banner.
        adControl = new ADControl();
        et_phone = findViewById(R.id.et_phone);
        et_suggest = findViewById(R.id.et_suggest);
        tv_count = findViewById(R.id.tv_count);
        btn_confirm = findViewById(R.id.btn_confirm);
        ItemCenterTitle it_title = findViewById(R.id.it_title);
        it_title.setTitle("用户反馈");
        et_suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.length();
                // setText fires afterTextChanged again with 200 characters, which lands in the
                // else branch, so the recursion stops. Example: pasting up to 230 characters keeps
                // the first 200, puts the cursor at the end and shows 200/200.
                if (count > 200) {
                    et_suggest.setText(s.subSequence(0, 200));
                    et_suggest.setSelection(200);
                    tv_count.setText("200/200");
                } else {
                    tv_count.setText(count + "/200");
                }
            }
        });
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout linearLayout = findViewById(R.id.adLinearLayout);
        adControl.addBannerAd(linearLayout, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Trimmed first, so spaces around the number do not fail validation.
                String phone = et_phone.getText().toString().trim();
                if (!isMobileNO(phone)) {
                    Toast.makeText(SuggestActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Checked only after the phone passes, so a bad phone and an empty suggestion
                    // together show only the phone message.
                    String suggest = et_suggest.getText().toString().trim();
                    if (TextUtils.isEmpty(suggest)) {
                        Toast.makeText(SuggestActivity.this, "请输入您的反馈内容", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机号验证
     *
     * @param str 手机号
     * @return 是否为手机号
     */
    public static boolean isMobileNO(String str) {
        // Null or empty returns false before any matching. The pattern needs exactly 11 digits
        // starting with 1: 12345678901 passes, while a 10-digit value or one with a +86 prefix
        // fails.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.matches("^(1)\\d{10}$");
        }
    }
}
