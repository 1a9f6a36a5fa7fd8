/*
 * Builds the result page in code from the code and message in the fragment's arguments. It hands
 * both to the activity's finishVerify, either when the quit button is pressed or at once when the
 * SDK is set not to show this kind of page.
 */
package com.webank.wbcloudfaceverify2.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.wbcloudfaceverify2.R;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyActivity;

/**
 * The result page: shows the result's message; its quit button ends the verification with the
 * result. Without a success (or fail) page the verification ends at once.
 */
public class FaceResultFragment extends Fragment {
    public static final String FACE_CODE = "faceCode";
    public static final String FACE_MSG = "faceMsg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FaceVerifyActivity activity = (FaceVerifyActivity) getActivity();
        // The fragment must be given arguments. A missing code reads as 0, which counts as success
        // below.
        int code = getArguments().getInt(FACE_CODE);
        String msg = getArguments().getString(FACE_MSG);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText(msg);
        page.addView(text);
        Button quit = new Button(activity);
        // The fixed id lets the quit button be found by its resource id.
        quit.setId(R.id.wbcf_quit);
        quit.setText(R.string.wbcf_quit);
        quit.setOnClickListener(v -> activity.finishVerify(code, msg));
        page.addView(quit);
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        // Code 0 checks the success-page setting and any other code checks the fail-page setting.
        // For example, code 0 with the success page off finishes right away, while a nonzero code
        // with the fail page on waits for quit.
        if (code == 0 ? !sdk.isShowSuccessPage() : !sdk.isShowFailPage()) {
            // Posted to the page so that finishVerify runs later on the UI thread, after this
            // method has returned the view, and not while the view is still being made.
            page.post(() -> activity.finishVerify(code, msg));
        }
        return page;
    }
}
