/*
 * Shows non-cancelable alert dialogs and sets progress bar visibility. Work is skipped when the
 * target is null or an activity that is finishing, because a dialog cannot be added to a finishing
 * activity's window.
 */
package com.meltatia.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Static UI helpers: alert dialogs and the progress bar.
 */
public class ViewHolder {

    public static void showAlertDialog(Context context, String title, String message, String positiveButton,
                                       DialogInterface.OnClickListener listener) {
        // A non-activity context passes isGone, and the dialog is shown on it as given.
        if (isGone(context)) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButton, listener)
                .show();
    }

    /**
     * A message the user must acknowledge; OK runs listener (callers retry the call named by flag).
     */
    public static void showDialog(Activity activity, String msg, DialogInterface.OnClickListener listener, int flag) {
        if (isGone(activity)) return;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", listener)
                .show();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; a null bar is ignored.
     */
    public static void setProgressBarVisibility(ProgressBar progressBar, int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * True for null or a finishing Activity; any other context counts as usable.
     */
    private static boolean isGone(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }
}
