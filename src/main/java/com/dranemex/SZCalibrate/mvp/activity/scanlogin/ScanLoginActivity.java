/*
 * Shows the result of a QR scan and, when the scan succeeded, lets the user confirm a login.
 * initData reads the intent extras once ("success", a CertScanBeans under "bean", then "url",
 * "guid" and "role_id") into fields, and sets the button text, icon and message to match. The
 * login button hands those fields to ScanLoginPresenter, which posts them and reports back through
 * the ScanLoginView callbacks below. A successful save result closes the screen, and a successful
 * report result starts the permission request that leads to the report download.
 */
package com.dranemex.SZCalibrate.mvp.activity.scanlogin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.net.beans.CertSaveResultBean;
import com.dranemex.SZCalibrate.net.beans.CertScanBeans;
import com.dranemex.SZCalibrate.net.beans.RQCBeans;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.utils.ToastUtils;

/**
 * 扫码登录页
 */
public class ScanLoginActivity extends BaseActivity<ScanLoginPresenter> implements ScanLoginView {


    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.layout_titile_bar)
    LinearLayout layoutTitileBar;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.img_tag)
    ImageView imgTag;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    private String QRC_RESULT = "";
    /**
     * Set only from the "success" extra; it decides whether the login button submits the
     * confirmation or just closes the screen.
     */
    private boolean isSuccess = false;
    //url 跳转地址 message 传输数据 guid扫码guid  type 码类型
    private String url, message, guid, type;
    private RQCBeans mRQCBeans;
    private CertScanBeans mScanBeans;
    /**
     * Role id from the intent; it is sent inside the extMessage JSON when the login is confirmed.
     */
    private String role_id;


    @Override
    protected ScanLoginPresenter createPresenter() {
        return new ScanLoginPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_scan_login;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // Defaults to false when the extra is missing, so an intent without it takes the
            // failure branch below.
            isSuccess = getIntent().getBooleanExtra("success", false);
            if (isSuccess) {
                tvLogin.setText("确认登录");
                imgTag.setImageResource(R.mipmap.icon_scan_success);
                tvMsg.setText("扫码成功");
                // When this extra is absent, message and type stay null and the confirmation still
                // goes out with url, guid and role_id.
                mScanBeans = (CertScanBeans) getIntent().getSerializableExtra("bean");
                if (mScanBeans != null) {
                    message = mScanBeans.getMessage();
                    type = mScanBeans.getType();
                }
                url = getIntent().getStringExtra("url");
                guid = getIntent().getStringExtra("guid");
                role_id =  getIntent().getStringExtra("role_id");
            } else {
                tvLogin.setText("重新扫描");
                imgTag.setImageResource(R.mipmap.icon_scan_success);
                tvMsg.setText("扫码失败");
            }
        }


    }


    @OnClick({R.id.rela_back, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_login:
                if (isSuccess) {
                    // Of these values, only url, guid, role_id and the context reach the request
                    // that the model builds.
                    mPresenter.scanResultHandle(message, type, url, guid, mContext,role_id);
                } else {
                    // On a failed scan the "re-scan" button only closes this screen and sends
                    // nothing.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRequestScanData(CertScanBeans beans) {
        // An invokeCode of 1 marks success; any other code only shows the server message as a
        // toast and leaves the screen unchanged.
        if (beans.getInvokeCode() == 1) {
            message = beans.getMessage();
            type = beans.getType();
            // The null check comes first so a missing type skips the relabel; only type "4"
            // changes the button text.
            if(beans.getType()!=null&&beans.getType().equals("4")){
                tvLogin.setText("确认登录");
            }
            imgTag.setImageResource(R.mipmap.icon_scan_success);
            tvMsg.setText("扫码成功");
        } else {
            ToastUtils.getInstanc().showToast(beans.getMessage());
        }
    }

    @Override
    public void onSaveCertResult(CertSaveResultBean bean) {
        // The screen closes only on invokeCode 1; any other code leaves it open with no message.
        if (bean.getInvokeCode() == 1) {
          finish();
        }
    }

    @Override
    public void onGetReport(GetSignReportDetailResult result) {
        // Is_Success is compared as the string "true"; any other value ignores the result and no
        // permission dialog appears.
        if (result.getIs_Success().equals("true")) {
            mPresenter.requestPermission(this, result);
        }
    }


}
