/*
 * Passes each screen request straight to a ScanLoginModel created once in the constructor, adding
 * itself so the model's callbacks can reach the attached ScanLoginView through getView(). It holds
 * no other state.
 */
package com.dranemex.SZCalibrate.mvp.activity.scanlogin;

import android.content.Context;

import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;

public class ScanLoginPresenter extends BasePresenter<ScanLoginView> {

    private ScanLoginModel mModel;

    public ScanLoginPresenter() {
        mModel = new ScanLoginModel();

    }

    public void backRequestScanData(String urlPrefix, String guid) {
        mModel.backRequestScanData(urlPrefix, guid, this);

    }

    public void scanResultHandle(String message, String type, String url, String guid, Context context, String role_id) {
        // The model takes the presenter as its last argument, after the screen's values.
        mModel.scanResultHandle(message, type, url, guid, context, role_id,this);
    }

    public void requestPermission(BaseActivity context, GetSignReportDetailResult result) {
        mModel.requestPermission(context, result);
    }


}
