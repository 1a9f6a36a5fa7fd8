/*
 * An empty Fragment subclass that adds no layout, state or behaviour.
 */
package com.dranemex.SZCalibrate.mvp.fragment;

import androidx.fragment.app.Fragment;

public class ScanFragment extends Fragment {
}
