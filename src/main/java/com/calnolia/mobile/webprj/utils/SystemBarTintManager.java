/*
 * Extends the tint library's manager with a switch between dark and light status bar icons.
 */
package com.calnolia.mobile.webprj.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏着色, 由systembartint完成; 另可设置状态栏图标的深浅
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }

    /**
     * @param dark 为true时状态栏图标为深色 (Android 6.0起)
     */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // All other UI flags are kept: only the light-status-bar bit is set or cleared. Below
            // API 23 nothing changes.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
