/*
 * Wraps one image file path; null marks the selector's camera cell.
 */
package com.calnolia.mobile.webprj.imageselector.bean;

/**
 * 图片
 */
public class Image {
    public String path;

    public Image(String path) {
        this.path = path;
    }
}
