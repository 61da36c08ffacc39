/*
 * Stand-in for okhttputils' FileCallBack: writes the answer's body to destFileDir/destFileName,
 * reporting inProgress(part done, total length) on the main thread as it goes.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, Handler main) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // An unknown length (total -1) gives progress 0 here, while okhttputils divides by
                // total anyway, giving negative fractions.
                final float progress = total > 0 ? done * 1f / total : 0;
                main.post(() -> inProgress(progress, total));
            }
        }
        return file;
    }
}
