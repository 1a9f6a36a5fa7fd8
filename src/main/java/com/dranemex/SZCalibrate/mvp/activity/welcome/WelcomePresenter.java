/*
 * Presenter for WelcomeView, created by WelcomeActivity.createPresenter; it only holds a
 * WelcomeModel.
 */
package com.dranemex.SZCalibrate.mvp.activity.welcome;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class WelcomePresenter extends BasePresenter<WelcomeView> {

    private WelcomeModel mHomeModel = new WelcomeModel();
}
