/*
 * Confirmation dialog for clearing the cast history. Cancel dismisses it; confirm does not dismiss
 * it but hands the dialog to the ConfirmListener, so the listener decides when it closes.
 */
package com.dravetix.touping.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravetix.touping.R;

/** Asks before the cast history is cleared; confirm hands the dialog to the ConfirmListener. */
public class ClearHistoryDialog extends DialogFragment {
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void confirm(DialogFragment dialogFragment);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show(Activity activity, FragmentManager manager) {
        // Does nothing when the activity is already finishing.
        if (!activity.isFinishing()) {
            show(manager, "ClearHistoryDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_clear_history, container, false);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            // With no listener set, confirm does nothing and the dialog stays open.
            if (confirmListener != null) {
                confirmListener.confirm(this);
            }
        });
        return view;
    }
}
