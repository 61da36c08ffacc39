/*
 * Reports a chosen folder together with its position in the list.
 */
package com.calnolia.mobile.webprj.imageselector.common;

import com.calnolia.mobile.webprj.imageselector.bean.Folder;

/**
 * 目录改变的监听
 */
public interface OnFolderChangeListener {
    void onChange(int position, Folder folder);
}
