/*
 * Static helpers that show one-button alert dialogs, plus lookups that map the TYPE_ constants to
 * a title, an input hint and an empty-input error text. Any value other than TYPE_ADD_FRIEND or
 * TYPE_SET_REMARK, including TYPE_OTHER, gives an empty string from each lookup.
 */
package com.caltavan.nn.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class UserDialogHelper {

    public static final int TYPE_ADD_FRIEND = 1;
    public static final int TYPE_SET_REMARK = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * The button has a null listener, so pressing it only dismisses the dialog.
     */
    static void showMessage(final Context context ,String msg){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setPositiveButton("知道了", null);
        dialog.create();
        dialog.show();
    }

    static void showMessageWithAction(final Context context ,String msg,DialogInterface.OnClickListener action){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        // Same dialog, but action runs when the button is pressed, and the dialog still dismisses.
        dialog.setPositiveButton("知道了", action);
        dialog.create();
        dialog.show();
    }

    private static String getTypeName(int type) {
        String name = "";
        // The cases use the literals 1, 2 and 3, which match the TYPE_ constants, so changing a
        // constant means changing these cases in all three lookups.
        switch (type) {
            case 1:
                name = "添加好友";
                break;
            case 2:
                name = "设置备注";
                break;
            case 3:
                break;
        }
        return name;
    }

    private static String getVerifyHint(int type) {
        String hint = "";
        switch (type) {
            case 1:
                hint = "请输入验证申请，等待对方通过。";
                break;
            case 2:
                hint = "请设置用户备注名称";
                break;
            case 3:
                break;
        }
        return hint;
    }

    private static String getEmptyError(int type) {
        String emptyError = "";
        switch (type) {
            case 1:
                emptyError = "验证消息不能为空。";
                break;
            case 2:
                emptyError = "备注不能为空";
                break;
            case 3:
                break;
        }
        return emptyError;
    }
}
