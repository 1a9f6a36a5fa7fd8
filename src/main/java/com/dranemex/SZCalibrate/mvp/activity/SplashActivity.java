/*
 * Decides the first screen at app start. On the first run or after a version increase it sets the
 * policy-dialog flag again. While the flag is not "false" the policy dialog is shown: agreeing
 * initialises the application, clears the flag and continues, and refusing finishes the splash.
 * navigateNext opens login when more than two hours have passed since the stored logout time or no
 * phone number is stored, and home otherwise. Either way it forwards any intent extras and
 * finishes the splash.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.dranemex.SZCalibrate.utils.StringUtils;
import com.dranemex.SZCalibrate.utils.ToolUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class SplashActivity extends AppCompatActivity {

    private Bundle bundle = null;
    private long lastLogoutTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate: "+android.os.Build.VERSION.SDK_INT  );
        // A stored version code of 0 means none was saved yet; that case and an upgrade both set
        // the flag to "true", and the current code is stored next.
        if (UserUtils.getVersionCode() == 0 || AppTools.getVersionCode(this) > UserUtils.getVersionCode()) {
            UserUtils.setIsShowBanner("true");
        }
        UserUtils.setVersionCode(AppTools.getVersionCode(this));

        if (!"false".equals(UserUtils.getIsShowBanner())) {
            ToolUtils.showPolicyDialog(this, new ToolUtils.PolicyListener() {
                @Override
                public void agree() {
                    MyApplication.getInstance().extracted();
                    UserUtils.setIsShowBanner("false");
                    navigateNext();
                }

                @Override
                public void refuse() {
                    SplashActivity.this.finish();
                }
            });
        } else {
            // extracted() runs on both paths before navigation, once the policy has been agreed
            // to, now or on an earlier run.
            MyApplication.getInstance().extracted();
            navigateNext();
        }


    }

    private void navigateNext() {
        Handler handler = new Handler();
        // The stored logout time is used once and reset to 0, so the next launch starts from 0.
        // The elapsed time then exceeds two hours, user info is removed and login is shown. A
        // non-numeric stored value makes Long.valueOf throw.
        if(!TextUtils.isEmpty(UserUtils.getLastLogoutTime())){
            lastLogoutTime = Long.valueOf(UserUtils.getLastLogoutTime());
            UserUtils.saveLastLogoutTime(0L);
        }
        if(getIntent()!=null){
            bundle =getIntent().getExtras();
        }
        // A delay of 0 still posts to the message queue, so navigation runs after onCreate has
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // more than two hours since the last logout: the user has to log in again
                if ((System.currentTimeMillis() - lastLogoutTime) > (2*60 * 60 * 1000)) {
                    UserUtils.removeUserInfo();
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    if(bundle!=null){
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                } else {
                    // Within the two-hour window, a missing phone number still sends the user to
                    // login.
                    if (StringUtils.isEmpty(UserUtils.getPhoneNum())) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        if(bundle!=null){
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    }else {
                        //直接进入
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        if(bundle!=null){
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    }

                }
                // Runs on every branch, so the splash does not stay on the back stack.
                finish();
            }
        }, 0);
    }


}
