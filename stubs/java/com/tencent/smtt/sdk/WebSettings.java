/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings: the setters the app calls, handed on
 * to the system WebView's settings.
 */
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum TextSize {
        NORMAL
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    // The system WebView dropped the application cache (removed from the SDK in API 33), so the
    // three app-cache setters have nothing to pass to.
    public void setAppCacheMaxSize(long size) {
    }

    public void setAppCachePath(String path) {
    }

    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    /**
     * Ignores its argument and sets text zoom 100, which is NORMAL in the system WebView.
     */
    public void setTextSize(TextSize size) {
        settings.setTextZoom(100);// NORMAL
    }
}
