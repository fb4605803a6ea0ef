package com.belvitec.innotechgamesdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 带标题、确认和取消按钮的对话框，确认时回调listener
     */
    public static Dialog showDialog(Context context, String title, String message, String confirm, String cancel,
                                    DialogInterface.OnClickListener listener, boolean cancelable,
                                    boolean canceledOnTouchOutside) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, listener)
                .setNegativeButton(cancel, null)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * 无标题的确认对话框：确定(android.R.string.ok)时回调listener，另一个按钮文字为cancel
     */
    public static Dialog showDialog(Context context, String message, DialogInterface.OnClickListener listener,
                                    String cancel, boolean cancelable, boolean canceledOnTouchOutside) {
        return showDialog(context, null, message, context.getString(android.R.string.ok), cancel, listener,
                cancelable, canceledOnTouchOutside);
    }
}
