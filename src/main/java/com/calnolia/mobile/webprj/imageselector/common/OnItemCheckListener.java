package com.calnolia.mobile.webprj.imageselector.common;

import com.calnolia.mobile.webprj.imageselector.bean.Image;

/**
 * 图片选择和点击监听
 */
public interface OnItemCheckListener {
    /**
     * 图片点击时的监听
     * @param position
     * @param image
     */
    void onImageClick(int position, Image image);

    /**
     * 图片选中时的监听
     * @param position
     * @param image
     * @return
     */
    int onCheckedClick(int position, Image image);
}
