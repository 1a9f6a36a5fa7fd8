// Stand-in for RxEasyHttp's DownloadRequest: GETs the url into savePath/saveName with progress.
package com.zhouyou.http.request;

import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    @Override
    protected Request.Builder newBuilder(HttpUrl url) {
        return new Request.Builder().url(withQuery(url)).get();
    }

    /**
     * Nothing is returned, so a download cannot be cancelled once started, unlike RxEasyHttp,
     * whose execute returns a Disposable for that.
     */
    public <T> void execute(final DownloadProgressCallBack<T> callBack) {
        callBack.onStart();
        enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        ApiException ex = new ApiException("HTTP " + r.code() + " " + r.message(), null);
                        runOnMain(() -> callBack.onError(ex));
                        return;
                    }
                    String name = saveName != null ? saveName : call.request().url().pathSegments()
                            .get(call.request().url().pathSize() - 1);
                    File file = new File(savePath, name);
                    save(r, file, callBack);
                }
            }
        });
    }

    private <T> void save(Response r, File file, DownloadProgressCallBack<T> callBack) {
        long total = r.body().contentLength();
        long read = 0;
        boolean doneSent = false;
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            int lastPercent = -1;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                read += n;
                if (total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long sofar = read;
                        final boolean done = read >= total;
                        doneSent |= done;
                        runOnMain(() -> callBack.update(sofar, total, done));
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            postError(callBack, e);
            return;
        }
        if (!doneSent && read > 0) {
            // length not announced (chunked): the whole body is the total
            final long sofar = read;
            runOnMain(() -> callBack.update(sofar, sofar, true));
        }
        final String path = file.getAbsolutePath();
        runOnMain(() -> {
            callBack.onComplete(path);
            callBack.onCompleted();
        });
    }
}
