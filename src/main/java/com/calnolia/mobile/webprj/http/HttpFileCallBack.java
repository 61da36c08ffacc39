/*
 * Receives a download's result or error, and its progress as bytes, fraction and speed.
 */
package com.calnolia.mobile.webprj.http;

import java.io.File;

/**
 * 文件下载回调监听
 */
public interface HttpFileCallBack {
    public void onError(Exception e);
    public void onSuccess(File file);
    public void inProgress(long progress, long total, float per, long speed);
}
