/*
 * View contract for the certificate detail screen, with no methods beyond BaseView.
 */
package com.dranemex.SZCalibrate.mvp.activity.certdetail;

import com.dranemex.SZCalibrate.base.BaseView;

public interface CertDetailView extends BaseView {
}
