// Stand-in for RxEasyHttp's BaseSubscriber: receiver of execute(Class) results, on the main thread.
package com.zhouyou.http.subsciber;

import com.zhouyou.http.exception.ApiException;

public abstract class BaseSubscriber<T> {
    public void onStart() {
    }

    public void onNext(T t) {
    }

    public abstract void onError(ApiException e);

    public void onComplete() {
    }
}
