/*
 * Stand-in for okhttputils' callback base: turns the answer into a result, then reports it.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Runs on OkHttp's thread; progress is to be posted to main. */
    public abstract T parseNetworkResponse(Response response, Handler main) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    public void inProgress(float progress, long total) {
    }
}
