/*
 * Callbacks for the home screen's certificate outcomes, implemented by HomeActivity.
 */
package com.dranemex.SZCalibrate.mvp.activity.home;

import com.dranemex.SZCalibrate.base.BaseView;

public interface HomeView extends BaseView {
   void onLoadCertSuccess();

   void onLoadCertError();

   void onLocalCertExist();
}
