/*
 * Callback contract the presenter uses to deliver the parsed face-verification response to the
 * activity.
 */
package com.dranemex.SZCalibrate.mvp.activity.face;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.beans.DetectionResponse;

public interface OneFaceView extends BaseView {
    /**
     * 处理刷脸结果
     *
     * @param data 刷脸结果
     */
    void onSweepFaceSuccess(DetectionResponse data);
}
