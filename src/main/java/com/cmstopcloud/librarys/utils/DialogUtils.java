/*
 * Builds dialogs around the Context given to getInstance, which makes a new helper on each call,
 * so callers share nothing. createAlertDialog and createProgressDialog return dialogs that are not
 * yet shown, and the caller must show and dismiss them. showAlertDialogOption shows its dialog at
 * once. Button and item taps go to the listener interfaces.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.draveza.activity.R;

/**
 * The app's alert, option and progress dialogs.
 */
public class DialogUtils {
    private final Context context;

    /**
     * Receives the dialog and the tapped button for each of the two buttons.
     */
    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        /**
         * choice: 0 for the first option, 1 for the second.
         */
        void onClickOption(int choice);
    }

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /**
     * A null title shows none; null button texts fall back to "确定" and "取消".
     */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                    final OnAlertDialogListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                positive == null ? context.getString(R.string.lib_sureTitle) : positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // listener is only used here, at tap time, so it must be non-null by then.
                        // getButton(which) returns the button that was tapped.
                        listener.onPositiveClick(dialog, dialog.getButton(which));
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                negative == null ? context.getString(R.string.lib_cancelTitle) : negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNegativeClick(dialog, dialog.getButton(which));
                    }
                });
        return dialog;
    }

    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null message falls back to the loading string.
        dialog.setMessage(message == null ? context.getString(R.string.loading) : message);
        // Back cannot close it, so the caller must dismiss it when the work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows a choice of two options.
     */
    public Dialog showAlertDialogOption(String first, String second, boolean cancelable,
                                        final OnAlertDialogOptionListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog closes before the listener runs. which, the tapped row's
                        // index, is passed on unchanged.
                        d.dismiss();
                        listener.onClickOption(which);
                    }
                }).create();
        // cancelable decides whether the back key can close the dialog without a choice; the
        // listener is then not called.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
