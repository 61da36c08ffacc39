/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk. There is no X5 core here: initialisation
 * reports that none loaded, and the system WebView serves every page.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** There is no X5 core to download. */
    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }
}
