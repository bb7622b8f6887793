/*
 * Builds a modal agreement dialog whose text carries two tappable spans, one per document title,
 * each opening UserAgreementActivity with its type code. Back presses and outside touches are
 * turned off, so it closes only through the listeners the caller sets on its two buttons.
 */
package com.dravetix.touping.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dravetix.touping.R;
import com.dravetix.touping.ui.UserAgreementActivity;

/**
 * First-run agreement dialog. It cannot be cancelled: only its two buttons close it. Its text
 * links the user agreement and the privacy policy.
 */
public class AgreementDialog extends Dialog {
    private final TextView tvCancel;
    private final TextView tvOk;

    public AgreementDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_agreement);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvCancel = findViewById(R.id.tv_agreement_cancel);
        tvOk = findViewById(R.id.tv_agreement_ok);

        // Spans are set on a copy of this string, placed by searching the plain text for each
        // title.
        String text = context.getString(R.string.agreement_content);
        SpannableString content = new SpannableString(text);
        link(content, text, "《用户协议》", "2");
        link(content, text, "《隐私政策》", "3");
        TextView tvContent = findViewById(R.id.tv_agreement_content);
        tvContent.setText(content);
        // Without LinkMovementMethod the ClickableSpans would not react to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void link(SpannableString content, String text, String title, final String type) {
        // The title must occur in the string resource, since indexOf gives -1 otherwise and that
        // is no valid span start; only the first occurrence is linked.
        int start = text.indexOf(title);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementActivity.gotoAgressmentByType(type, getContext());
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }
}
