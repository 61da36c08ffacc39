/*
 * Receives an upload's JSON result, its failure, or its progress.
 */
package com.calnolia.mobile.webprj.http;

/**
 *文件上传回调监听
 */
public interface HttpUlCallBack {
    public void onFailure();
    public void onSuccess(String res);
    public void upProgress(long progress, long total, float per, long speed);
}
