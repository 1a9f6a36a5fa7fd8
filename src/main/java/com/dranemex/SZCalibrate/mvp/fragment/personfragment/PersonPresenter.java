/*
 * Creates its own PersonModel and forwards logout requests to it, passing itself so the model can
 * reach the attached view when the reply comes.
 */
package com.dranemex.SZCalibrate.mvp.fragment.personfragment;

import androidx.fragment.app.FragmentActivity;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class PersonPresenter extends BasePresenter<PersonView> {

    private PersonModel mModel;
    public PersonPresenter() {
        mModel = new PersonModel();
    }

    public void logOut(FragmentActivity activity) {
        mModel.logOut(activity, PersonPresenter.this);
    }
}
