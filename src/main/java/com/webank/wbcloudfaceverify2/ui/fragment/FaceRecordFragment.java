package com.webank.wbcloudfaceverify2.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.normal.tools.WLogger;
import com.webank.wbcloudfaceverify2.R;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyActivity;

/**
 * The face recording page. The liveness engine records only with its licence (the SDK's keyLicence):
 * a refused licence ends the verification with its error on the result page; a recording goes on
 * to the upload step.
 */
public class FaceRecordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is only a centred tip text. The work starts in onViewCreated.
        TextView tips = new TextView(getActivity());
        tips.setGravity(Gravity.CENTER);
        tips.setText(R.string.wbcf_verify_tips);
        return tips;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be FaceVerifyActivity, otherwise this cast throws ClassCastException.
        FaceVerifyActivity activity = (FaceVerifyActivity) getActivity();
        // 0 means the licence was accepted. Any other value is the engine's error code and becomes
        // the result code.
        int errCode = YoutuLiveCheck.initLicenceStr(activity, WbCloudFaceVerifySdk.getInstance().getYoutuLicence());
        if (errCode != 0) {
            WLogger.e("FaceRecordFragment", "keyLicence is not valid! " + errCode);
            Bundle args = new Bundle();
            // The result page reads the code and message from these two keys.
            args.putInt(FaceResultFragment.FACE_CODE, errCode);
            args.putString(FaceResultFragment.FACE_MSG, "keyLicence不可用，无法开始刷脸");
            activity.replaceFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, args);
        } else {
            activity.addFragment(FaceVerifyActivity.FragmentType.UploadVideoFragment, null);
        }
    }
}
