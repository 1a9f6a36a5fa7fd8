/*
 * Screen callback that receives the parsed signature report list from the model.
 */
package com.dranemex.SZCalibrate.mvp.activity.signrecord;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;

public interface SignRecordView extends BaseView {
    void onGetReportList(GetSignReportListResult result);
}
