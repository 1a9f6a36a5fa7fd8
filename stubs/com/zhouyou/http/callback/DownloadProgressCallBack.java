// Stand-in for RxEasyHttp's DownloadProgressCallBack: progress and the saved file's path.
package com.zhouyou.http.callback;

public abstract class DownloadProgressCallBack<T> extends CallBack<T> {
    /** bytesRead of contentLength written so far; done once the whole body is on disk. */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    /** path: the absolute path of the saved file. */
    public abstract void onComplete(String path);

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {
    }
}
