/*
 * Callbacks through which CertModel hands the parsed list and detail responses to the page.
 */
package com.dranemex.SZCalibrate.mvp.fragment.certfragment;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;

public interface CertView extends BaseView{
    void onGetReportList(GetSignReportListResult result);

    void onGetReportDetail(GetSignReportDetailResult result);
}
