/*
 * Main screen shown after login: bottom-bar tabs page a ViewPager, and the activity also controls
 * the session. A two-hour CountDownTimer logs the user out when it runs out, and one receiver
 * either restarts that timer on "timeOut" or forces logout on "logout". Both logout paths open
 * LoginActivity with "activity_destory" set, clear the stored user info and finish. Selecting the
 * second tab asks for camera and storage permissions and launches RQCActivity; onResume then puts
 * the bar back on the earlier tab. Two back presses within two seconds exit the app.
 */
package com.dranemex.SZCalibrate.mvp.activity.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.adapter.MyPagerAdapter;
import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.mvp.activity.rqc.RQCActivity;
import com.dranemex.SZCalibrate.utils.LogUtils;
import com.dranemex.SZCalibrate.utils.OnPermissionListener;
import com.dranemex.SZCalibrate.utils.PermissionDialog;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UpDateAppUtil;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class HomeActivity extends BaseActivity<HomePresenter> implements HomeView {
   @BindView(R.id.viewpager_content)
   ViewPager viewpagerContent;
   @BindView(R.id.layout_bottom)
   BottomBarLayout layoutBottom;
   /**
    * -1 means no tab restore is pending; any other value is a tab index that onResume selects once
    * and then clears.
    */
   private int lastPos = -1;//跳转权限不足导致退出返回当前页面角标复用
   /**
    * Null before initData and after onDestroy; the receiver checks for null before restarting it.
    */
   private MyTimer mMyTimer;
   MyReceiv mMyReceiver = new MyReceiv();

   @Override
   protected int getLayout() {
      return R.layout.activity_home;
   }

   @Override
   protected HomePresenter createPresenter() {
      return new HomePresenter();
   }

   @Override
   protected void initData() {
      // 2 * 60 * 60 * 1000 = 7,200,000 ms (two hours), ticking every 1,000 ms; onTick does
      // nothing, so only onFinish has an effect.
      mMyTimer = new MyTimer(2 * 60 * 60 * 1000, 1000);
      mMyTimer.start();
      Log.e(TAG, "initData: " + getExternalFilesDir("").getAbsolutePath());
      LogUtils.upLoad(mContext);
      // Both actions go to the same receiver, and onReceive tells them apart by the intent action.
      registerReceiver(mMyReceiver, new IntentFilter("logout"));
      registerReceiver(mMyReceiver, new IntentFilter("timeOut"));
      viewpagerContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
      UpDateAppUtil.checkVersion(this);//检测新版本
      // The bar is bound to the pager after the pager has its adapter, so tapping a tab pages the
      // content.
      layoutBottom.setViewPager(viewpagerContent);
      layoutBottom.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
         @Override
         public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {

            // Tab 1 acts as a launcher. When permission is granted, RQCActivity opens and the
            // previous index is kept for onResume; for example, moving from tab 0 to tab 1 stores
            // 0. When permission is denied, the bar jumps straight back to tab 0.
            if (currentPosition == 1) {
               new PermissionDialog(HomeActivity.this, "相机权限以及文件存储权限用于扫码以及图片处理场景", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new OnPermissionListener() {
                  @Override
                  public void onPermissionGranted() {
                     startActivity(new Intent(mContext, RQCActivity.class));
                     lastPos = previousPosition;
                  }

                  @Override
                  public void onPermissionDenied() {
                     layoutBottom.setCurrentItem(0);
                  }
               }).show();
            }
         }
      });
      NotificationManagerCompat.from(mContext).areNotificationsEnabled();
   }

   private void checkPer() {
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   protected void onResume() {
      super.onResume();
      //如果存在跳转到无权限界面返回的跳转
      if (lastPos != -1) {
         layoutBottom.setCurrentItem(lastPos);
         // Reset so that later resumes leave the tab unchanged.
         lastPos = -1;
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      unregisterReceiver(mMyReceiver);
      UserUtils.saveLastLogoutTime(System.currentTimeMillis());
      // Cancelled and nulled so that onFinish cannot open LoginActivity after this activity is
      // gone.
      if (mMyTimer != null) {
         mMyTimer.cancel();
         mMyTimer = null;
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
   }


   /**************view**********************/
   @Override
   public void onLoadCertSuccess() {
      startActivity(new Intent(mContext, RQCActivity.class));
   }

   @Override
   public void onLoadCertError() {
      // Moves the bar off tab 1 and back to tab 0 when no certificate was produced.
      layoutBottom.setCurrentItem(0);
      ToastUtils.getInstanc().showToast("生成证书失败");
   }

   @Override
   public void onLocalCertExist() {
      startActivity(new Intent(mContext, RQCActivity.class));
   }


   //#########################其他监听#########################

   private long mFirstBPTime = 0;
   public int mSecondBPTime = 2000;

   @Override
   public void onBackPressed() {
      // mFirstBPTime starts at 0, so the first press always shows the toast. Presses 1,500 ms
      // apart are under the 2,000 ms window and exit the app; presses 3,000 ms apart only restart
      // the window.
      long secondBPTime = System.currentTimeMillis();
      if (secondBPTime - mFirstBPTime < mSecondBPTime) {
         UserUtils.saveLastLogoutTime(System.currentTimeMillis());
         MyApplication.getInstance().exitApp();
         super.onBackPressed();
      } else {
         ToastUtils.getInstanc().showToast("再点击一次退出当前程序");
         mFirstBPTime = secondBPTime;
      }
   }

   /**
    * Handles the two actions registered in initData; an intent with any other action matches
    * neither branch.
    */
   private class MyReceiv extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals("logout")) {
            ToastUtils.getInstanc().showToast("当前账号已在其他设备登录");
            // The Handler uses the looper of the thread running onReceive, and the move to
            // LoginActivity happens 1,000 ms after the toast.
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  Intent intent = new Intent(mContext, LoginActivity.class);
                  intent.putExtra("activity_destory", true);
                  startActivity(intent);
                  UserUtils.removeUserInfo();
                  finish();
               }
            }, 1000);
         } else if (intent.getAction().equals("timeOut")) {
            // Calling cancel and then start restarts the full two-hour countdown, so each
            // "timeOut" broadcast pushes the forced logout two hours later.
            if (mMyTimer != null) {
               mMyTimer.cancel();
               mMyTimer.start();
            }
         }
      }
   }

   private class MyTimer extends CountDownTimer {
      public MyTimer(long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
      }

      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
         // Runs after two hours with no "timeOut" broadcast; it takes the same exit steps as the
         // "logout" path but without the delay.
         ToastUtils.getInstanc().showToast("您已长时间无任何操作,退出登录");
         Intent intent = new Intent(mContext, LoginActivity.class);
         intent.putExtra("activity_destory", true);
         startActivity(intent);
         UserUtils.removeUserInfo();
         finish();
      }
   }
}
