/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient: the page events that the stand-in
 * WebView passes on from the system WebView's client. Each does nothing until overridden.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
