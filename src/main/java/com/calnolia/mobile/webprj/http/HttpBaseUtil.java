/*
 * Wraps OkHttpUtils for file download and multipart upload, turning the library's callbacks into
 * the project's HttpFileCallBack and HttpUlCallBack. Every request is tagged with this instance,
 * so closeHttp cancels whatever this object started and nothing else. A download delivers the
 * saved File. An upload delivers a JSON string rebuilt from the fields of the server's reply.
 */
package com.calnolia.mobile.webprj.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.calnolia.mobile.webprj.bean.UploadFileInfo;
import com.calnolia.mobile.webprj.utils.LogUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 该类是对okhttp网络库的二次封装和应用， 用于手持端项目内的http文件，如下载，上传等
 */
public class HttpBaseUtil {

    /**
     *文件下载
     * @param dirPath 保存文件的目录
     * @param fileName 文件名称
     * @param complete_url  //文件地址
     */
    public void doDownloadFile(String dirPath, String fileName, String complete_url, HttpFileCallBack mCallBack){
        // Creates the whole directory tree when it is missing, so FileCallBack has somewhere to
        // write.
        File filedir = new File(dirPath);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        // The path is built by plain concatenation, so dirPath must end with a separator, as
        // SAVEPATH_DOWNFILE does. Any existing file of that name is deleted first, so the download
        // replaces it.
        File mfile = new File(dirPath + fileName);
        if (mfile.exists()) {
            mfile.delete();
        }

        LogUtil.e("接口路径: "+complete_url + "下载文件保存地址: " + dirPath);
        OkHttpUtils.get()
                .url(complete_url)
                .tag(this)
                .build()
                .execute(new FileCallBack(dirPath,fileName){

                    @Override
                    public void onError(Call call, Exception e) {
                        mCallBack.onError(e);
                    }

                    @Override
                    public void onResponse(File response) {
                        mCallBack.onSuccess(response);
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                        // FileCallBack reports a fraction, and the byte count is derived from it:
                        // 0.25 of 4000 gives 1000. Speed is not measured and is always passed as
                        // 0.
                        mCallBack.inProgress((long)(progress*total),total,progress,0);
                    }
                });
    }

    /**
     * 文件上传
     * @param complete_url 上传地址
     * @param fileparams  上传地址的表单名称：比如imgUrl
     * @param file 上传的文件
     */
    public void doUploadFile(String complete_url, String fileparams, File file,HttpUlCallBack mCallBack){
        // Setup errors are caught here, for example a null file throwing at file.getName(), and
        // reported through onFailure.
        try {
            LogUtil.e("接口路径[上传地址]: " + complete_url);
            OkHttpUtils.post()
                    .url(complete_url)
                    .tag(this)
                    .addFile(fileparams, file.getName(), file)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            mCallBack.onFailure();
                            e.printStackTrace();
                        }
                        @Override
                        public void onResponse(String response) {
                            // An upload succeeds only when the reply's message equals "" ignoring
                            // case. Any other text, or a missing message that reads as null, goes
                            // to onFailure.
                            JSONObject object= JSON.parseObject(response);
                            if("".equalsIgnoreCase(object.getString("message"))){
                                String filePath =object.getString("filepath");
                                String ext=object.getString("ext");
                                String fileName=object.getString("fileName");
                                // The filepath, ext and fileName fields are wrapped in an
                                // UploadFileInfo and serialized back to JSON for the caller.
                                mCallBack.onSuccess(JSON.toJSONString(new UploadFileInfo(fileName,ext,filePath)));
                            }else{
                                mCallBack.onFailure();
                            }
                        }
                    });
        }catch (Exception e){
           mCallBack.onFailure();
           e.printStackTrace();
        }
    }

    /**
     * 关闭http网络请求
     */
    public void closeHttp(){
        try {
           // Cancels only requests tagged with this instance; requests started by other
           // HttpBaseUtil objects keep running.
           OkHttpUtils.getInstance().cancelTag(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
