package com.caltavan.nn.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message and confirmation dialogs, shown at once.
 */
public class DialogUtils2 {

    /** A message with an OK button. */
    public static AlertDialog showAlert(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /** A question with "取消" (nothing happens) and "确定" (onConfirm). */
    public static AlertDialog showCancelableDialog(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        return showConfirmDialog(context, message, null, onConfirm);
    }

    /** A question with "取消" (onCancel) and "确定" (onConfirm); either listener may be null. */
    public static AlertDialog showConfirmDialog(Context context, String message,
                                                DialogInterface.OnClickListener onCancel,
                                                DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", onCancel)
                .setPositiveButton("确定", onConfirm)
                .show();
    }
}
