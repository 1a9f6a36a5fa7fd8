/*
 * Forwards the record request to a SignRecordModel created once in the constructor, passing itself
 * so the reply can reach the attached view.
 */
package com.dranemex.SZCalibrate.mvp.activity.signrecord;

import android.content.Context;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class SignRecordPresenter  extends BasePresenter<SignRecordView >{


    private SignRecordModel   mModel;

    public SignRecordPresenter() {
        this.mModel = new SignRecordModel();
    }


    public void requestRecord(Context mContext) {
        mModel.requestRecord(mContext,this);

    }
}
