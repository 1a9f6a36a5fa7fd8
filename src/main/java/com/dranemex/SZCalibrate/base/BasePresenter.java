package com.dranemex.SZCalibrate.base;

/**
 * Holds the view a presenter reports to; getView() is null once the screen has detached.
 */
public class BasePresenter<V extends BaseView> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * Null after detachView, so callbacks that arrive later must check for it.
     */
    public V getView() {
        return mView;
    }
}
