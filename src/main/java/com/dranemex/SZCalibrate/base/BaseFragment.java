/*
 * Template for the home pages. onAttach keeps the host, which must be a BaseActivity. onCreateView
 * inflates the subclass layout, binds its views, attaches the presenter and calls initData with
 * the view. onDestroyView detaches the presenter and unbinds.
 */
package com.dranemex.SZCalibrate.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the home pages: inflates the layout, binds the views and attaches the presenter.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected BaseActivity mActivity;
    protected P mPresenter;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initData(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            // This is tied to the view's lifecycle, not the fragment's: a page kept by the pager
            // gets a new binding and a new presenter each time onCreateView runs again.
            mPresenter.detachView();
        }
        mUnbinder.unbind();
        super.onDestroyView();
    }

    protected abstract int getLayout();

    protected abstract P createPresenter();

    protected abstract void initData(View view);
}
