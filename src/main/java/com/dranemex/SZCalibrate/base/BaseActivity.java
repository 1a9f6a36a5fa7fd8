/*
 * Template for screens. onCreate registers the activity with MyApplication's stack, sets the
 * subclass layout, binds its views, creates and attaches the presenter, then calls initData.
 * onDestroy undoes these steps in reverse order. Every finger-down on the screen also broadcasts
 * "timeOut".
 */
package com.dranemex.SZCalibrate.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.dranemex.SZCalibrate.application.MyApplication;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout, binds the views, attaches the presenter, keeps the
 * activity stack and restarts the idle timer ("timeOut") on every touch.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected P mPresenter;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered so that MyApplication's destroyOtherActivity and exitApp can finish this
        // screen.
        MyApplication.getInstance().addActivity(this);
        setContentView(getLayout());
        // Binding must follow setContentView, since the views are looked up in the layout that was
        // just set.
        mUnbinder = ButterKnife.bind(this);
        mPresenter = createPresenter();
        // Screens without a presenter return null from createPresenter.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // initData runs last, so subclasses can use the bound views and the presenter there.
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one gesture sends one broadcast rather than one per move
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sendBroadcast(new Intent("timeOut"));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Detaching first lets callbacks that finish after the screen is gone see a null view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mUnbinder.unbind();
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayout();

    protected abstract P createPresenter();

    protected abstract void initData();
}
