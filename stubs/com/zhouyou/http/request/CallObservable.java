// Stand-in for the Observable that RxEasyHttp's execute(Class) returns: subscribing starts the request.
package com.zhouyou.http.request;

import com.zhouyou.http.subsciber.BaseSubscriber;

public final class CallObservable<T> {
    private final BaseRequest<?> request;
    private final Class<T> clazz;

    CallObservable(BaseRequest<?> request, Class<T> clazz) {
        this.request = request;
        this.clazz = clazz;
    }

    public void subscribe(BaseSubscriber<T> subscriber) {
        request.subscribe(clazz, subscriber);
    }
}
