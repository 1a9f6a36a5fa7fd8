/*
 * Callback contract that WelcomeActivity implements so verify-token results reach the screen.
 */
package com.dranemex.SZCalibrate.mvp.activity.welcome;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.reposen.GetVerifyTokenBeans;

public interface WelcomeView extends BaseView {

    void onResultVerifyToken(GetVerifyTokenBeans pageHomeAdvertBeans);

}
