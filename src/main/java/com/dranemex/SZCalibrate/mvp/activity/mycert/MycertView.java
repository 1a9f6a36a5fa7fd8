/*
 * Callback contract through which the model delivers the parsed certificate-record reply to the
 * screen.
 */
package com.dranemex.SZCalibrate.mvp.activity.mycert;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.reposen.GetCertdownloadRecordResult;

public interface MycertView extends BaseView {
    void onGetCertdownRecord(GetCertdownloadRecordResult result);
}
