/*
 * Keeps one shared instance that holds the image loader the selector grid draws with, and opens
 * the selector screen with its config. init must run before any displayImage, because the loader
 * is null until then.
 */
package com.calnolia.mobile.webprj.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.calnolia.mobile.webprj.imageselector.common.ImageLoader;
import com.calnolia.mobile.webprj.imageselector.config.ISListConfig;

/**
 * 图片选择器入口: 图片载入框架和列表页跳转
 */
public class ISNav {
    private static final ISNav instance = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return instance;
    }

    public void init(ImageLoader loader) {
        this.imageLoader = loader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        imageLoader.displayImage(context, path, imageView);
    }

    /**
     * 打开图片列表页, 选中的路径以"result"返回
     */
    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        // The config travels as a Serializable extra under "config", the key ISListActivity reads.
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
    }
}
