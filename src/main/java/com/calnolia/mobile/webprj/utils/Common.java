package com.calnolia.mobile.webprj.utils;

import java.util.Locale;

/**
 * 公共方法
 */
public class Common {
    /**
     * Each row holds an extension, with its leading dot and in lower case, and its MIME type; the
     * first matching row wins.
     */
    private static final String[][] MIME_TYPES = {
            {".apk", "application/vnd.android.package-archive"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".zip", "application/zip"},
            {".txt", "text/plain"},
            {".html", "text/html"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".mp3", "audio/mpeg"},
            {".mp4", "video/mp4"},
    };

    /**
     * 根据文件扩展名获取MIME类型
     * @return 未知类型时为通配类型
     */
    public static String getMIMEType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            String ext = path.substring(dot).toLowerCase(Locale.ROOT);
            for (String[] type : MIME_TYPES) {
                if (type[0].equals(ext)) return type[1];
            }
        }
        return "*/*";
    }
}
