/*
 * Sets up app-wide services once, when Android creates the Application: global OkHttp timeouts, a
 * Glide-backed image loader for the image selector, and the X5 browser core through QbSdk.
 * onCreate runs the three setup methods in a fixed order after super.onCreate(). Code that later
 * uses the OkHttpUtils or ISNav singletons then finds them already configured. SAVEPATH_DOWNFILE
 * is computed once, when the class loads, from the external storage root, and ends in a slash so
 * file names can be appended directly.
 */
package com.calnolia.mobile.webprj.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.mobile.webprj.R;
import com.calnolia.mobile.webprj.imageselector.ISNav;
import com.calnolia.mobile.webprj.imageselector.common.ImageLoader;
import com.calnolia.mobile.webprj.utils.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * 定义一个全局app类
 */
public class AppContext extends Application {

    //定义下载文件保存地址
    public static final String SAVEPATH_DOWNFILE=Environment.getExternalStorageDirectory().getAbsolutePath()+"/dzjs/download/";
    @Override
    public void onCreate() {
        // The framework requires super.onCreate() to run before any custom setup in an Application
        // subclass.
        super.onCreate();
        //初始化okhttp网络请求
        this.initOkhttp();
        //初始化图片选择模块
        this.initPicSl();
        //初始化腾讯拓展浏览器tbs
        this.initTBS();
    }

    /**
     * Allows the core download on mobile data, then starts X5 setup. Results arrive only through
     * the callback, which just logs whether view initialization succeeded.
     */
    private void initTBS(){
        //允许在非wifi网络下下载tbs内核
        QbSdk.setDownloadWithoutWifi(true);
        //预加载x5浏览器内核
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }
            @Override
            public void onViewInitFinished(boolean b) {
                LogUtil.d("TBS加载:" + b);
            }
        };
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
    }
    private void initPicSl(){
        // Gives the ISNav singleton an ImageLoader that draws each path with Glide.
        // PreviewAdapter's displayImage goes through ISNav.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                // The same drawable is used while loading and on error. DiskCacheStrategy.ALL
                // keeps both the source and the transformed image on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_image)       //占位图
                        .error(R.drawable.ic_default_image)     //报错图
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);  //缓存优化
                Glide.with(context).load(path).apply(options).into(imageView);
            }
        });
    }
    private void initOkhttp(){
        //设置https证书
        OkHttpUtils.getInstance().setCertificates();
        //单位是毫秒
        OkHttpUtils.getInstance().setConnectTimeout(20000, TimeUnit.MILLISECONDS);            //全局的连接超时时间
        OkHttpUtils.getInstance().setReadTimeout(20000, TimeUnit.MILLISECONDS);               //全局的读取超时时间
        OkHttpUtils.getInstance().setWriteTimeout(20000, TimeUnit.MILLISECONDS);
    }
}
