/*
 * Holds selected image paths in one static list shared across the selector.
 */
package com.calnolia.mobile.webprj.imageselector.common;

import java.util.ArrayList;

/**
 * 已选图片路径
 */
public class Constant {
    public static ArrayList<String> imageList = new ArrayList<>();

}
