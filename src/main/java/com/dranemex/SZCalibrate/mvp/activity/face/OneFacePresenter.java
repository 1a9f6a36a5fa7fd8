/*
 * Links OneFaceActivity to OneFaceModel and posts the signed parameters over HTTP. detective and
 * handleSweepFace forward to the model and pass this presenter, so the model can call back into
 * sweepFace. sweepFace posts to the face service's "/api/router/rest" endpoint and parses the body
 * into a DetectionResponse with Gson.
 */
package com.dranemex.SZCalibrate.mvp.activity.face;

import android.util.Log;

import com.google.gson.Gson;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.dranemex.SZCalibrate.base.BasePresenter;
import com.dranemex.SZCalibrate.net.beans.DetectionResponse;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.WaitUtil;

import java.util.Map;

public class OneFacePresenter extends BasePresenter<OneFaceView> {

    private OneFaceModel model=new OneFaceModel();


    public void sweepFace(Map<String, String> map) {
        PostRequest postRequest = EasyHttp.post(ComParamContact.getFaceUrl() + "/api/router/rest");
        postRequest.params(map);
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // On error the wait dialog closes and a toast shows the message; the activity gets
                // no callback and stays open.
                WaitUtil.dismissDialog();
                ToastUtils.getInstanc().showToast("请求错误:"+e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                Log.e("刷脸结果", "onResponse: " + s);
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the model reports as "检测失败";
                // malformed JSON throws JsonSyntaxException instead.
                DetectionResponse data = gson.fromJson(s, DetectionResponse.class);
                // The response is dropped when getView() returns null.
                if (getView() != null) {
                    getView().onSweepFaceSuccess(data);
                }
            }
        });
    }

    public void detective(String apk,String apk_secret,String name,String userCard,String baseImg){
        model.detective(apk,apk_secret,name,userCard,baseImg,this);
    }
    public void handleSweepFace(DetectionResponse data, OneFaceActivity activity){
        model.handleSweepFace(data,activity,this);
    }
}
