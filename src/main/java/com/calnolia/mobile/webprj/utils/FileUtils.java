/*
 * Static helpers over local paths and remote files: checking for files and directories, splitting
 * off a path's directory, creating parent directories and asking a server for a file's size.
 */
package com.calnolia.mobile.webprj.utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFolderExist(String directoryPath) {
        return new File(directoryPath).isDirectory();
    }

    /**
     * 文件所在目录: 最后一个分隔符之前的部分
     */
    public static String getFolderName(String filePath) {
        // Example: "/a/b/c.jpg" gives "/a/b"; a path without a separator gives "".
        int index = filePath.lastIndexOf(File.separator);
        return index == -1 ? "" : filePath.substring(0, index);
    }

    /**
     * 创建文件所在的各级目录
     */
    public static boolean makeFolders(String filePath) {
        File folder = new File(getFolderName(filePath));
        // True when the directory already exists or was created together with all its parents.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean isFileExist(String filePath) {
        return new File(filePath).isFile();
    }

    /**
     * 远程文件大小
     * @return 服务器声明的长度, 文件不存在或无法连接时为-1
     */
    public static long getNetFileSize(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // HEAD fetches only headers, so the size is read without the body; a non-200 answer,
            // an exception or a missing length header each give -1.
            conn.setRequestMethod("HEAD");
            try {
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLengthLong() : -1;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
