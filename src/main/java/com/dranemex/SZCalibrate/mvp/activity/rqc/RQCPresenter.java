/*
 * Builds its own RQCModel once in the constructor and forwards each scan result to it unchanged;
 * BasePresenter binds the view type.
 */
package com.dranemex.SZCalibrate.mvp.activity.rqc;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class RQCPresenter extends BasePresenter<RQCView> {

    private RQCModel model;

    public RQCPresenter() {
        model = new RQCModel();
    }

    public void disposeRQCResult(RQCActivity activity,String s,ZXingView zXingView) {
        model.disposeRQCResult(activity,s,zXingView);
    }
}
