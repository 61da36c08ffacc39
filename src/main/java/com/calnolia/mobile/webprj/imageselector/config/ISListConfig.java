/*
 * Settings for the image selector screen, built with the chained Builder and sent to it as a
 * Serializable intent extra. Unset fields keep Java defaults of false, 0 or null, except maxNum 9
 * and showColumn 3.
 */
package com.calnolia.mobile.webprj.imageselector.config;

import java.io.Serializable;

/**
 * 图片列表页配置
 */
public class ISListConfig implements Serializable {
    /**
     * Adds a cell at grid position 0 that opens the camera instead of showing an image.
     */
    public boolean needCamera;
    public boolean multiSelect;
    public boolean rememberSelected;
    /**
     * Upper bound on the shared selection; once it is reached, further picks show a toast.
     */
    public int maxNum = 9;
    public int showColumn = 3;
    public int btnBgColor;
    public int btnTextColor;
    public int statusBarColor;
    public int backResId;
    public String title;
    public int titleColor;
    public int titleBgColor;

    /**
     * Every setter writes into one config object and build returns that same object, so setters
     * called after build still change it.
     */
    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder needCamera(boolean needCamera) { config.needCamera = needCamera; return this; }
        public Builder multiSelect(boolean multiSelect) { config.multiSelect = multiSelect; return this; }
        public Builder rememberSelected(boolean rememberSelected) { config.rememberSelected = rememberSelected; return this; }
        public Builder maxNum(int maxNum) { config.maxNum = maxNum; return this; }
        public Builder showColumn(int showColumn) { config.showColumn = showColumn; return this; }
        public Builder btnBgColor(int btnBgColor) { config.btnBgColor = btnBgColor; return this; }
        public Builder btnTextColor(int btnTextColor) { config.btnTextColor = btnTextColor; return this; }
        public Builder statusBarColor(int statusBarColor) { config.statusBarColor = statusBarColor; return this; }
        public Builder backResId(int backResId) { config.backResId = backResId; return this; }
        public Builder title(String title) { config.title = title; return this; }
        public Builder titleColor(int titleColor) { config.titleColor = titleColor; return this; }
        public Builder titleBgColor(int titleBgColor) { config.titleBgColor = titleBgColor; return this; }

        public ISListConfig build() {
            return config;
        }
    }
}
