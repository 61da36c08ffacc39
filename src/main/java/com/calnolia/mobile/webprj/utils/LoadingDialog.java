/*
 * A progress dialog with a message; close dismisses it only while it is shown, so calling close on
 * a hidden dialog does nothing.
 */
package com.calnolia.mobile.webprj.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框: 进度圈和提示文字
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMsg(String msg) {
        setMessage(msg);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
