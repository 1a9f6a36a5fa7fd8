/*
 * Supplies the three home pages to the home view pager by position, making a new fragment whenever
 * the pager asks for one it does not already hold.
 */
package com.dranemex.SZCalibrate.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranemex.SZCalibrate.mvp.fragment.ScanFragment;
import com.dranemex.SZCalibrate.mvp.fragment.certfragment.CertFragment;
import com.dranemex.SZCalibrate.mvp.fragment.personfragment.PersonFragment;

/**
 * The home pages: the report list, the scan tab's placeholder and the profile.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    public MyPagerAdapter(FragmentManager fm) {
        // With this behaviour only the page on screen is moved to resumed; the others stay
        // started, so their onResume runs only when they are shown.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CertFragment();
            case 1:
                return new ScanFragment();
            // Any position past 1 gives the profile page; getCount keeps positions to 0..2.
            default:
                return new PersonFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
