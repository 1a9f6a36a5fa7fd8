/*
 * Home presenter holding a HomeModel instance; it defines no methods of its own.
 */
package com.dranemex.SZCalibrate.mvp.activity.home;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class HomePresenter extends BasePresenter<HomeView> {
   private HomeModel mModel = new HomeModel();
}
