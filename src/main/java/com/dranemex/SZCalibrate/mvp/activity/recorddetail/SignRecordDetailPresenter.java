/*
 * Presenter for the sign record detail screen; it holds no model and makes no requests.
 */
package com.dranemex.SZCalibrate.mvp.activity.recorddetail;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class SignRecordDetailPresenter extends BasePresenter<SignRecordDetailView> {
}
