/*
 * Passes the fragment's requests to a CertModel that it creates and owns. It gives the model
 * itself as the presenter, so results can reach the attached view. The two requestReportDetail
 * overloads map a list row and a push message's extras onto the same model call.
 */
package com.dranemex.SZCalibrate.mvp.fragment.certfragment;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;
import com.dranemex.SZCalibrate.net.beans.NotifyBean;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;

public class CertPresenter extends BasePresenter<CertView> {

    private CertModel mModel;

    public CertPresenter() {
        mModel = new CertModel();
    }

    public void requestReportList(Context context, RefreshLayout refreshLayout) {
        mModel.requestReportList(context, this, refreshLayout);
    }

    public void requestReportDetail(GetSignReportListResult.ResponseObjBean object, Context context) {
        // A list row supplies its Report_Guid as the report identifier.
        mModel.requestReportDetail(object.getBidProj_Guid(), object.getUser_Guid(), object.getSign_Record_Guid(), object.getReport_Guid(), object.getFile_Type(), context, this);
    }

    public void requestReportDetail(NotifyBean.ExtrasBean object, Context context) {
        // Push extras supply Sign_Report_ID in the same report identifier slot.
        mModel.requestReportDetail(object.getBidProj_Guid(), object.getUser_Guid(), object.getSign_Record_Guid(), object.getSign_Report_ID(), object.getFile_Type(), context, this);
    }

    public void requestPermission(BaseActivity activity, GetSignReportDetailResult result) {
        mModel.requestPermission(activity, result);
    }

    public void logout(Context context){
        mModel.logout(context);
    }
}
