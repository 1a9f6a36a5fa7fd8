package com.dranemex.SZCalibrate.cloudface;

import android.content.Context;

import com.dranemex.SZCalibrate.net.reposen.GetFaceParmsResult;
import com.dranemex.SZCalibrate.net.requestbean.GetFaceParmsRequst;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.google.gson.Gson;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.UUID;

/**
 * Cloud face check of the signer: asks the platform for a face session (GetTencentFaceId) for the
 * name and ID number. The camera check of that session is the webank face SDK's, which is not in
 * this build (see README), so a session that could be opened ends as a failure that says so.
 */
public class FaceVerify {
    private final String mName;
    private final String mIdNo;
    private final ClouldFaceListener mListener;

    public FaceVerify(Context context, String name, String idNo, String proId, String proName, ClouldFaceListener listener) {
        mName = name;
        mIdNo = idNo;
        mListener = listener;
    }

    public void init() {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        AppTools.getPostRequest(new GetFaceParmsRequst(mIdNo, nonce, mName, mIdNo).toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        mListener.onCloudFace(1, e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        GetFaceParmsResult result = new Gson().fromJson(response, GetFaceParmsResult.class);
                        if (result == null || !"true".equals(result.getIs_Success())) {
                            mListener.onCloudFace(1, result == null ? "" : result.getMessage());
                        } else {
                            mListener.onCloudFace(1, "人脸核身组件不可用");
                        }
                    }
                });
    }
}
