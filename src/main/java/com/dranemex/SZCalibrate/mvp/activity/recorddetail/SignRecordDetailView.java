/*
 * View contract for the sign record detail screen, adding no callbacks beyond BaseView.
 */
package com.dranemex.SZCalibrate.mvp.activity.recorddetail;

import com.dranemex.SZCalibrate.base.BaseView;

public interface SignRecordDetailView extends BaseView {
}
