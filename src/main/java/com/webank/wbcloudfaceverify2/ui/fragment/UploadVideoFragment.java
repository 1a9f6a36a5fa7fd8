package com.webank.wbcloudfaceverify2.ui.fragment;

import android.app.Fragment;

/**
 * The upload step after a recording. Recording needs the liveness engine's licence (YoutuLiveCheck),
 * which this build does not have, so no recording reaches this step and it has no page of its own.
 */
public class UploadVideoFragment extends Fragment {
}
