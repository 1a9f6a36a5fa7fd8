/*
 * Login screen using a phone number and an SMS code. The user picks a system and, for two of the
 * systems, an area; the spinner listeners write the platform id PT_ID and the signing mode
 * SIGN_MODE into LoginSp as the selections change. The code and submit buttons validate the input
 * and call LoginPresenter, whose results come back through the LoginView callbacks. A successful
 * login stores the user profile, starts logging and crash handling, and opens HomeActivity with
 * this activity's extras. When started with "activity_destory" true, it first closes the other
 * activities.
 */
package com.dranemex.SZCalibrate.mvp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.application.CrachHandler;
import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.net.reposen.CheckLoginResult;
import com.dranemex.SZCalibrate.net.reposen.GetVerificationCodeResult;
import com.dranemex.SZCalibrate.utils.CountDownTimerUtils;
import com.dranemex.SZCalibrate.utils.LogUtils;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.dranemex.SZCalibrate.utils.StringUtils;
import com.dranemex.SZCalibrate.utils.UpDateAppUtil;
import com.dranemex.SZCalibrate.utils.UserUtils;
import com.dranemex.SZCalibrate.utils.Validator;
import com.dranemex.SZCalibrate.views.dialog.ToastDialog;

import java.util.Arrays;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
   @BindView(R.id.btn_submit)
   TextView btnSubmit;
   @BindView(R.id.edit_phone_num)
   EditText editPhoneNum;
   @BindView(R.id.edit_code_num)
   EditText editCodeNum;
   @BindView(R.id.imgv_home_logo)
   ImageView imgvHomeLogo;
   @BindView(R.id.layout_warn_code)
   LinearLayout layoutWarnCode;
   @BindView(R.id.layout_warn_phone)
   LinearLayout layoutWarnPhone;
   @BindView(R.id.tv_get_code)
   TextView tvGetCode;
   @BindView(R.id.spinner_area)
   Spinner sArea;
   @BindView(R.id.spinner_project)
   Spinner sProject;
   @BindView(R.id.rb_01)
   RadioButton rb01;
   @BindView(R.id.rb_02)
   RadioButton rb02;
   @BindView(R.id.layout_area)
   LinearLayout layoutArea;
   /**
    * Countdown bound to tvGetCode: 60,000 ms in 1,000 ms steps, started after each valid code
    * request.
    */
   private CountDownTimerUtils timer;
   /**
    * The system listener replaces this with the area list for the chosen system, and area-spinner
    * positions index into it.
    */
   String[] areaArr = {"建设分公司"};
   String[] sysArr = {"定标系统", "评标系统","网签合同"};
   private String area = "";
   /**
    * Matches sysArr[0], the initial system selection.
    */
   private String sysName = "定标系统";
   /**
    * Kept as a field so that onCheckloginSuccess stores the number that was submitted.
    */
   private String phone = "";
   private ArrayAdapter areaAdapter;
   private ArrayAdapter typeAdapter;
   /**
    * Extras of the launching intent, passed on to HomeActivity after login.
    */
   private Bundle mBundle;

   @Override
   protected int getLayout() {
      return R.layout.activity_login;
   }

   @Override
   protected LoginPresenter createPresenter() {
      return new LoginPresenter();
   }

   @Override
   protected void initData() {
//      区市级应用标识（建设分公司）:4
//      区级应用标识（龙岗分公司）:3
      LoginSp.save(Constant.PT_ID,"3");//默认龙岗系统
      timer = new CountDownTimerUtils(tvGetCode, 60000, 1000);
      UpDateAppUtil.checkVersion(this);//检测新版本
      if (getIntent() != null) {
         mBundle = getIntent().getExtras();
         // HomeActivity's logout paths set this flag; when true, the other activities are closed
         // and "activity_destory_pdf" is broadcast.
         boolean destroyOthers = getIntent().getBooleanExtra("activity_destory", false);
         if (destroyOthers) {
            MyApplication.getInstance().destroyOtherActivity(getClass().getName());
            sendBroadcast(new Intent("activity_destory_pdf"));
         }
      }

      typeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, Arrays.asList(sysArr));
      typeAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
      sProject.setAdapter(typeAdapter);
      sProject.setSelection(0);
      sProject.setDropDownVerticalOffset(90);
      sProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Log.e(TAG, "onItemSelected: " + i);
            // Each index fixes PT_ID, SIGN_MODE and the area list; for example, index 1 gives
            // PT_ID "4", SIGN_MODE 0 and the single area 建设分公司.
            sysName = sysArr[i];
            switch (i){
               case 0://定标系统
                  areaArr = new String[]{"建设分公司","龙岗分公司"};
                  LoginSp.save(Constant.PT_ID,"3");//默认龙岗系统(3-区级/4-市级)
                  LoginSp.saveInt(Constant.SIGN_MODE,0);//默认区级平台
                  layoutArea.setVisibility(View.VISIBLE);//显示-区域
                  break;
               case 1://评标系统
                  areaArr = new String[]{"建设分公司"};
                  LoginSp.save(Constant.PT_ID,"4");//建设分公司
                  LoginSp.saveInt(Constant.SIGN_MODE,0);//默认区级平台
                  layoutArea.setVisibility(View.VISIBLE);//显示-区域
                  break;
               case 2://网签合同
                  LoginSp.save(Constant.PT_ID,"3");//默认龙岗系统(3-区级/4-市级)
                  LoginSp.saveInt(Constant.SIGN_MODE,1);//虚拟盒子证书平台
                  layoutArea.setVisibility(View.GONE);//隐藏-区域
                  // The area row is hidden for contracts, so no area is sent with it, and the
                  // area list is not rebuilt: its selection would reset SIGN_MODE to 0.
                  area = "";
                  return;
               default:
            }

            // The area adapter is rebuilt on each system change so that area positions match the
            // new areaArr, and the first area is selected.
            areaAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner, Arrays.asList(areaArr));
            areaAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
            sArea.setAdapter(areaAdapter);
            sArea.setSelection(0);
            sArea.setDropDownVerticalOffset(90);
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
      sArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 exists only in the list for system 0, so SIGN_MODE 2 arises only for 定标系统
            // with 龙岗分公司. That pair gives PT_ID "3", SIGN_MODE 2 and area 龙岗分公司.
            if (position == 1){
               LoginSp.saveInt(Constant.SIGN_MODE,2);//龙岗分公司选择,返回默认盒子证书签名验签
            }else {
               LoginSp.saveInt(Constant.SIGN_MODE,0);//默认区级平台
            }
            area = areaArr[position];
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
            return;
         }
      });
      // Sets the initial selections, from which the listeners above fill in area, SIGN_MODE and
      // PT_ID for position 0.
      sArea.setSelection(0);
      sProject.setSelection(0);

   }

   @OnClick({R.id.tv_get_code, R.id.btn_submit})
   public void onViewClicked(View view) {
      // Both buttons read the fields first; the phone number is kept in the field for use after
      // login.
      phone = editPhoneNum.getText().toString().trim();
      String code = editCodeNum.getText().toString().trim();
      switch (view.getId()) {
         case R.id.tv_get_code:
            //获取验证码
            if (StringUtils.isEmpty(phone) || !Validator.isMobile(phone)) {
               layoutWarnPhone.setVisibility(View.VISIBLE);
            } else {
               layoutWarnPhone.setVisibility(View.INVISIBLE);
               mPresenter.requestCode(phone);//获取验证码
               // The countdown starts together with the request, before any reply arrives.
               timer.start();
            }
            break;
         case R.id.btn_submit:
            //登录
            if (StringUtils.isEmpty(phone) || !Validator.isMobile(phone)) {
               layoutWarnPhone.setVisibility(View.VISIBLE);
               break;
            } else {
               layoutWarnPhone.setVisibility(View.INVISIBLE);
            }
            if (StringUtils.isEmpty(code)) {
               layoutWarnCode.setVisibility(View.VISIBLE);
            } else {
               layoutWarnCode.setVisibility(View.INVISIBLE);
               // Saves the area followed by the system name; for example, 建设分公司 with 评标系统 is saved
               // as "建设分公司评标系统".
               LoginSp.save("area_sys", area + sysName);
               mPresenter.login(phone, "".toUpperCase(), code, mContext);
            }
            break;
         default:
            break;
      }
   }


   /*********view层**********/
   @Override
   public void onGetVerificationSuccess(GetVerificationCodeResult result) {
      // Is_Success is a string, and only the exact value "true" counts; a null flag goes to the
      // message branch.
      if (result.getIs_Success() != null && result.getIs_Success().equals("true")) {
         new ToastDialog(mContext).build().setMsg("验证码已发送到您的手机").show();
      } else {
         new ToastDialog(mContext).build().setMsg(result.getMessage()).show();
      }
   }

   @Override
   public void onCheckloginSuccess(CheckLoginResult result) {
      if (result.getIs_Success() != null && result.getIs_Success().equals("true")) {
         // Clears the stored user info, then writes the fields from Response_Obj; the user name,
         // role id and ID card number are trimmed, but the head id is not.
         UserUtils.removeUserInfo();
         UserUtils.setPhoneNum(phone);
         UserUtils.setUserName(result.getResponse_Obj().getUser_Name().trim());
         UserUtils.setUserType(result.getResponse_Obj().getRole_Id().trim());
         UserUtils.setHeadId(result.getResponse_Obj().getHead_Portrait());
         UserUtils.setUserCardNo(result.getResponse_Obj().getIDCardNo().trim());
         UserUtils.saveLastLogoutTime(System.currentTimeMillis());//登录时保存当前时间用于作为最后操作时间判断

         // The logger and crash handler start only after the profile has been stored.
         LogUtils.initWithPathId();//登录成功后创建日志记录器
         CrachHandler.getInstance().init(LoginActivity.this);
         Intent intent = new Intent(mContext, HomeActivity.class);
         // Passes on the extras this activity was started with, if there are any.
         if (null != mBundle) {
            intent.putExtras(mBundle);
         }
         startActivity(intent);
         finish();
      } else {
         new ToastDialog(mContext).build().setMsg(result.getMessage()).show();
      }
   }

}
