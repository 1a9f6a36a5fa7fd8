package com.dranemex.SZCalibrate.mvp.activity.rqc;

import com.dranemex.SZCalibrate.base.BaseView;

/**
 * @description: 二维码扫描页
 */
public interface RQCView extends BaseView {

}
