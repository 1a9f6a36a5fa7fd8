/*
 * Callbacks the scan-login model invokes on the screen with parsed server results: the initial
 * scan data, the outcome of saving the login confirmation, and a report detail.
 */
package com.dranemex.SZCalibrate.mvp.activity.scanlogin;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.beans.CertSaveResultBean;
import com.dranemex.SZCalibrate.net.beans.CertScanBeans;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;

public interface ScanLoginView extends BaseView {

    void onRequestScanData(CertScanBeans beans);

    void onSaveCertResult(CertSaveResultBean bean);
    void onGetReport(GetSignReportDetailResult result);
}
