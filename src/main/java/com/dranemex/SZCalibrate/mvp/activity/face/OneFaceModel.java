/*
 * Builds the signed face-verification request and turns the response into a result for the calling
 * screen. detective collects the API parameters, signs them with HMAC-SHA256 through SignatureUtil
 * and hands the map to the presenter to post. handleSweepFace dismisses the wait dialog. It then
 * either shows a success dialog, which sets result 1003 when closed, or finishes at once with
 * result 1002 and a "msg" extra giving the reason. Every path writes a face-recognition log
 * record.
 */
package com.dranemex.SZCalibrate.mvp.activity.face;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.whieenz.LogCook;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.net.beans.DetectionResponse;
import com.dranemex.SZCalibrate.utils.LogUtils;
import com.dranemex.SZCalibrate.utils.SignatureUtil;
import com.dranemex.SZCalibrate.utils.WaitUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneFaceModel {

    private String pwName = "";
    /**
     * Eleven parameters are signed. "sign" is added only after the signature is computed, so it is
     * not part of the signed content.
     */
    public void detective(String APP_KEY, String APP_SECRET, String name, String userCard, String baseImg, final OneFacePresenter presenter) {
        pwName = name;
        Map<String, String> DataMap = new HashMap<>(12);
        DataMap.put("appKey", APP_KEY);
        DataMap.put("signMethod", "HMAC-SHA256");
        DataMap.put("signVersion", "1");
        DataMap.put("method", "realid.idcard.detectionFace");
        DataMap.put("format", "JSON");
        DataMap.put("timestamp", SignatureUtil.getTime());
        DataMap.put("version", "1");
        // A new random UUID is used as the nonce on every call, so two calls with the same data
        // still sign different content.
        DataMap.put("nonce", String.valueOf(UUID.randomUUID()));
        DataMap.put("realname", name);
        DataMap.put("idcard", userCard);
        DataMap.put("image", baseImg);
        // SignatureUtil builds the string to sign from the whole map, including the image and the
        // identity fields.
        String signatureContent = SignatureUtil.getSignatureContent(DataMap);
        String signature = SignatureUtil.computeSignature(APP_SECRET, signatureContent);
        DataMap.put("sign", signature);

        presenter.sweepFace(DataMap);


    }

    public void handleSweepFace(DetectionResponse data, OneFaceActivity activity, OneFacePresenter basePresenter) {
        WaitUtil.dismissDialog();
        //接口返回成功
        Intent intent = new Intent();
        // The dialog is built up front with a null parent but is shown only on the success branch.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_oneface_success, null);
        RelativeLayout rlClose = view.findViewById(R.id.oneFace_dialogSuccess_rlClose);
        TextView tvExit = view.findViewById(R.id.oneFace_dialogSuccess_tvExit);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the user can leave only through the close area or the exit text, and
        // both set 1003 and finish.
        dialog.setCancelable(false);

        // Checks run from the outside in: null response, null data, invalid data, then a low
        // score. Each failure sets 1002 with its own message. Example: valid data with score 0.4
        // returns scoreMsg as "msg", while score 0.6 shows the success dialog.
        if (data != null) {
            if (data.getData() != null) {
                if (data.getData().isValid()) {
                    String code = data.getData().getScoreMsg();
                    double score = data.getData().getScore();
                    // The test is strictly greater than 0.5, so a score of exactly 0.5 counts as a
                    // failure.
                    if (score>0.5) {
                        dialog.show();
                        rlClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                activity.setResult(1003);
                                activity.finish();
                            }
                        });
                        tvExit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                activity.setResult(1003);
                                activity.finish();
                            }
                        });
                    } else {
                        intent.putExtra("msg", code);
                        activity.setResult(1002, intent);
                        activity.finish();
                    }
                } else {
                    LogCook.log("信息: " + data.getData().getMessage());
                    intent.putExtra("msg", data.getData().getMessage());
                    activity.setResult(1002, intent);
                    activity.finish();
                }
            } else {
                LogCook.log("信息: " + data.getMessage());
                intent.putExtra("msg", data.getMessage());
                activity.setResult(1002, intent);
                activity.finish();
            }
        } else {
            Toast.makeText(activity, "检测失败", Toast.LENGTH_SHORT).show();
            LogCook.log("信息: 检测失败");
            intent.putExtra("msg", "检测失败");
            activity.setResult(1002, intent);
            activity.finish();
        }
        // Runs on every branch, after the dialog is shown or finish is requested, with "---" in
        // both middle fields.
        LogUtils.saveFaceRecodrd(activity, "---", "---", "壹证通-人脸识别");
    }
}
