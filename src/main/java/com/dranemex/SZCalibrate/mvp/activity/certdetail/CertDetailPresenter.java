/*
 * Presenter for the certificate detail screen; it adds nothing to BasePresenter.
 */
package com.dranemex.SZCalibrate.mvp.activity.certdetail;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class CertDetailPresenter extends BasePresenter<CertDetailView> {
}
