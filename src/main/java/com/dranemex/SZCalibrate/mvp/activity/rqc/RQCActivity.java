/*
 * Hosts a QR-code scanner screen. initData sets the title, a transparent title bar and this
 * activity as the scan delegate, onStart opens the camera and starts recognition, and onStop and
 * onDestroy release it. Each decoded text is logged and passed through the presenter to the model,
 * which decides the next screen.
 */
package com.dranemex.SZCalibrate.mvp.activity.rqc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.whieenz.LogCook;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;

public class RQCActivity extends BaseActivity<RQCPresenter> implements RQCView, QRCodeView.Delegate{
    @BindView(R.id.activity_RQC_zXingView)
    ZXingView mZXingView;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.layout_titile_bar)
    LinearLayout layoutTitleBar;

    @Override
    protected void initData() {
        title.setText(R.string.scan);
        // Without this delegate, decoded text and camera errors would never reach the callbacks
        // below.
        mZXingView.setDelegate(this);
        layoutTitleBar.setBackgroundResource(R.color.translate);
    }

    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                RQCActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopCamera in onStop, so the camera is held only while the activity is
        // started.
        mZXingView.startCamera();//打开后置摄像头开始预览，但还没有开始预览
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();//关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogCook.log(result);
        // The model vibrates, parses the text and may finish this activity.
        mPresenter.disposeRQCResult(this, result, mZXingView);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogCook.log("打开相机出错");
    }

    @Override
    protected RQCPresenter createPresenter() {
        return new RQCPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_rqc;
    }
}
