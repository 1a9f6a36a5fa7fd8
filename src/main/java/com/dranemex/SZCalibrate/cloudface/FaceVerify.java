package com.dranemex.SZCalibrate.cloudface;

import android.content.Context;
import android.os.Bundle;

import com.dranemex.SZCalibrate.net.reposen.GetFaceParmsResult;
import com.dranemex.SZCalibrate.net.requestbean.GetFaceParmsRequst;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.google.gson.Gson;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Cloud face check of the signer: asks the platform for a face session (GetTencentFaceId) for the
 * name and ID number, hands it to the webank face SDK (WbCloudFaceVerifySdk), whose screen
 * (FaceVerifyActivity) checks the face, and reports the result: 0 passed, 1 failed with why.
 */
public class FaceVerify {
    /** the webank open-API app id and the liveness engine's licence (placeholders: the app holds none) */
    private static final String APP_ID = "YOUR_WEBANK_APP_ID";
    private static final String KEY_LICENCE = "YOUR_KEY_LICENCE";
    private final Context mContext;
    private final String mName;
    private final String mIdNo;
    private final ClouldFaceListener mListener;

    public FaceVerify(Context context, String name, String idNo, String proId, String proName, ClouldFaceListener listener) {
        mContext = context;
        mName = name;
        mIdNo = idNo;
        mListener = listener;
    }

    public void init() {
        // The nonce is 32 hex characters. The same value goes into the platform request and into
        // the SDK input, so both carry one nonce.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        AppTools.getPostRequest(new GetFaceParmsRequst(mIdNo, nonce, mName, mIdNo).toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // A network or HTTP failure counts as a failed check.
                        mListener.onCloudFace(1, e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Gson returns null for an empty body, which the next check turns into a
                        // failure.
                        GetFaceParmsResult result = new Gson().fromJson(response, GetFaceParmsResult.class);
                        // Is_Success is a string, and only exactly "true" passes. A missing
                        // Response_Obj also fails the check.
                        if (result == null || !"true".equals(result.getIs_Success()) || result.getResponse_Obj() == null) {
                            mListener.onCloudFace(1, result == null ? "" : result.getMessage());
                        } else {
                            startVerify(result.getResponse_Obj(), nonce);
                        }
                    }
                });
    }

    /** the SDK logs in with the session, then its screen checks the face */
    private void startVerify(GetFaceParmsResult.ResponseObjBean session, String nonce) {
        Bundle data = new Bundle();
        // ID card ("01"), no location (the app reads none), the session's order number and sign
        data.putSerializable(WbCloudFaceVerifySdk.INPUT_DATA, new WbCloudFaceVerifySdk.InputData(mName, "01", mIdNo,
                session.getOrderNo(), "ip=" + ipAddress(), "lgt=0,lat=0", APP_ID, "1.0.0", nonce, mIdNo,
                session.getSign(), false, FaceVerifyStatus.Mode.MIDDLE, KEY_LICENCE));
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        // The face screen is opened only after the SDK's login with the session succeeds.
        sdk.init(mContext, data, new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // Any result other than 0 is reported as 1, with the SDK's message.
                sdk.startActivityForSecurity((result, isActiveOk, errorMsg, orderNo, sign, secureData) ->
                        mListener.onCloudFace(result == 0 ? 0 : 1, errorMsg));
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                mListener.onCloudFace(1, errorMsg);
            }
        });
    }

    /** the device's first IPv4 address that is no loopback one */
    private static String ipAddress() {
        // Interfaces come in no fixed order, so the first match is taken. With no match, or when
        // the lookup throws, the result is an empty string.
        try {
            for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(n.getInetAddresses()))
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
