/*
 * Runs a face liveness check, then sends the best captured frame with the user's name and ID card
 * number for identity verification. onCreate attaches the presenter, registers the activity with
 * the application and requests the camera permission if it is missing. When liveness finishes with
 * OK, the presenter signs and posts the request. The response comes back through
 * onSweepFaceSuccess, which hands this activity to the presenter so it can show the result and
 * finish. Every touch and key press broadcasts a "timeOut" intent.
 */
package com.dranemex.SZCalibrate.mvp.activity.face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.valnetia.liveness.FaceConfig;
import cn.valnetia.liveness.FaceLivenessActivity;
import cn.valnetia.liveness.FaceSDKManager;
import cn.valnetia.liveness.FaceStatusEnum;

import com.whieenz.LogCook;
import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.net.beans.DetectionResponse;
import com.dranemex.SZCalibrate.utils.WaitUtil;

import java.util.HashMap;

public class OneFaceActivity extends FaceLivenessActivity implements OneFaceView {

    private FaceConfig faceConfig;
    /**
     * Attached in onCreate and detached in onDestroy, matching the activity's lifetime.
     */
    private OneFacePresenter mPresenter = new OneFacePresenter();
    private String userName;
    private String userCard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.attachView(this);
        MyApplication.getInstance().addActivity(this);
        faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        //获取名字和身份证号码
        userName = getIntent().getExtras().getString("userName");
        userCard = getIntent().getExtras().getString("userCard");

        // Asks for the camera with request code 1 only when it is not yet granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onSweepFaceSuccess(DetectionResponse response) {
        mPresenter.handleSweepFace(response, this);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Verification starts only on an OK status with mIsCompletion set. Statuses other than OK
        // and the three timeouts do nothing here.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            //活体检查完成
            stopPreview();
            try {
                String bestImage0 = base64ImageMap.get("bestImage0");
                // No request is sent when the map has no "bestImage0". The wait dialog is shown
                // only on this path, and the presenter or model dismisses it.
                if (bestImage0 != null) {
                    WaitUtil.showDialog(this);
                    mPresenter.detective("YOUR_APP_KEY", "YOUR_APP_SECRET", userName, userCard, bestImage0);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "活体检查解析异常", Toast.LENGTH_SHORT).show();
                LogCook.log("活体检查解析异常: " + e.getMessage());
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, "采集超时", Toast.LENGTH_SHORT).show();
            LogCook.log("采集超时");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        mPresenter.detachView();

    }

    /**
     * One reusable broadcast intent with the action "timeOut", sent on every touch and key press.
     */
    private Intent mTimeoutIntent = new Intent("timeOut");

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The broadcast goes out before normal touch handling; the return value comes from the
        // superclass.
        sendBroadcast(mTimeoutIntent);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        sendBroadcast(mTimeoutIntent);
        return super.onKeyDown(keyCode, event);
    }


}
