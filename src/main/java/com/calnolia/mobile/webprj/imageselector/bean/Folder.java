/*
 * A named group of images; its list starts empty and is filled by the selector's media query.
 */
package com.calnolia.mobile.webprj.imageselector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹
 */
public class Folder {
    public String name;
    public List<Image> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }
}
