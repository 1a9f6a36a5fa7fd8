package com.dranemex.SZCalibrate.mvp.fragment.personfragment;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.reposen.LogoutResult;

public interface PersonView extends BaseView {
    /**
     * Receives the parsed reply of a completed logout request, whether Is_Success is true or not,
     * or a failed result with the error message when the request did not complete.
     */
    void onLogout(LogoutResult logoutResult);
}
