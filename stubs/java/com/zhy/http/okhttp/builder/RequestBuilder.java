/*
 * Stand-in for okhttputils' GET and POST-form request builders: url, tag and files, then build().
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
    private final Request.Builder request = new Request.Builder();
    private final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final boolean post;

    public RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        request.url(url);
        return this;
    }

    public RequestBuilder tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public RequestBuilder addFile(String name, String fileName, File file) {
        form.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public RequestCall build() {
        // A post without addFile throws here (OkHttp rejects empty multipart); okhttputils then
        // sends a URL-encoded form.
        if (post) request.post(form.build());
        return new RequestCall(request.build());
    }
}
