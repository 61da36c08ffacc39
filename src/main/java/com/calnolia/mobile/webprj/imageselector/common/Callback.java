package com.calnolia.mobile.webprj.imageselector.common;

import java.io.File;
import java.io.Serializable;

/**
 * 图片选择器回调接口
 */
public interface Callback extends Serializable {
    /**
     * 图片选择后回调
     * @param image
     */
    void onImageSelected(String image);

    /**
     * 取消图片后回调
     * @param image
     */
    void onImageUnselected(String image);

    /**
     * 拍照完成后回调
     * @param image
     */
    void onCameraShot(File image);

    /**
     * 单选图片后回调
     * @param image
     */
    void onSingleImageSelected(String image);

    /**
     * 预览页图片选中后回调
     * @param position
     * @param unableCount
     * @param selected
     */
    void onPreviewChanged(int position, int unableCount, boolean selected);
}
