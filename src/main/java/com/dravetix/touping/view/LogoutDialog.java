/*
 * Password prompt before account deletion, built on CommonDialog: the left button cancels and
 * closes, the right one runs the caller's listener, which reads the typed password through
 * getInputText.
 */
package com.dravetix.touping.view;

import android.content.Context;
import android.view.View;

import com.dravetix.touping.R;

/** Asks for the password before the account is deleted. */
public class LogoutDialog extends CommonDialog {

    public LogoutDialog(Context context) {
        super(context);
        setMessage(R.string.logout_message);
        setOnLeftClickListener(R.string.cancel, v -> dismiss());
    }

    public void setOnLogoutClickListener(View.OnClickListener listener) {
        setOnRightClickListener(R.string.logout_confirm, listener);
    }

    public String getInputText() {
        return getPassword();
    }
}
