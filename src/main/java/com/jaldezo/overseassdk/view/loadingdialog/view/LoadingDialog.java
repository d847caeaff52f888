/*
 * Wraps a Dialog holding a spinner. show skips a finishing activity, and close only dismisses a
 * dialog that is showing.
 */
package com.jaldezo.overseassdk.view.loadingdialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown over a screen while its request runs.
 */
public class LoadingDialog {
    private final Context context;
    private final Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Not cancelable, so back and outside taps leave it open until close is called.
        dialog.setCancelable(false);
    }

    public void show() {
        // Showing over a finishing activity, whose window is going away, is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void close() {
        // Calling close when nothing is showing does nothing, so a second call has no effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
