/*
 * Links MycertActivity to MycertModel. It creates the model once and passes itself along with each
 * request, so the model can reach the current view through getView when a reply arrives.
 */
package com.dranemex.SZCalibrate.mvp.activity.mycert;

import android.content.Context;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class MycertPresenter extends BasePresenter<MycertView> {
    private MycertModel mModel;

    public MycertPresenter() {
        mModel = new MycertModel();
    }

    public void requestCertRecord(Context mContext) {
        mModel.requestCertRecord(mContext, this);
    }

    public String getSerialNum(Context mContext) {
       return mModel.getSerialNum(mContext);
    }
}
