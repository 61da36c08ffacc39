package com.calnolia.mobile.webprj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框: 进度圈和提示文字
 */
public class LoadingDialog extends Dialog {
    private final TextView msgView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        msgView = new TextView(context);
        msgView.setPadding(30, 0, 0, 0);
        layout.addView(msgView);
        setContentView(layout);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
