package com.calnolia.mobile.webprj.imageselector.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片载入框架接口
 */
public interface ImageLoader extends Serializable {
    /**
     * 展示图片
     * @param path 图片路径
     * @param imageView 加载imageview
     */
    void displayImage(Context context, String path, ImageView imageView);
}
