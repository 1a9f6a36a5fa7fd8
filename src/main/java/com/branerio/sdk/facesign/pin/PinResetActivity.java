/*
 * Changes the PIN in two stages, with the same activity launched twice. The first launch has a
 * null pinCode extra and collects the new PIN. The second carries that PIN and collects the
 * confirmation. When the two match, storage permission is requested and CertWriter.changePin is
 * called with the uuid, the old PIN and the new PIN. Its callback either shows a failure dialog or
 * reports result 1 and posts a CloseEvent. Both stage instances subscribe to that event, so they
 * finish together. The pinCode extra also selects the tip text and whether leaving the screen
 * reports 10003.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.DialogListener;
import com.branerio.sdk.facesign.utils.AppPermissionUtil;
import com.branerio.sdk.facesign.utils.AppSettingsOpener;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.KeyboardBinder;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinResetActivity extends BaseActivity {

    private MyKeyboardView keyboardView;
    private PinInputView pinInput;
    private CertWriter pinManager;

    /**
     * 重置 PIN
     *
     * @param pin 第一次输入的 PIN，首次进入时为 null
     */
    public static void start(Context activity, String pin, String uuid, String oldPin) {
        Intent intent = new Intent();
        intent.setClass(activity, PinResetActivity.class);
        // The branches below read pinCode to tell the stages apart; null means the first stage.
        intent.putExtra("pinCode", pin);
        intent.putExtra("uuid", uuid);
        intent.putExtra("oldpin", oldPin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.gdca_pin_activity_setting);
        initView();
        // Creating the callback after initView is fine, because the PIN listener only touches
        // pinManager once the user completes input.
        pinManager = new CertWriter(new CertWriter.CertWriterCallback() {
            @Override
            public void onResult(String result, String extra) {
                // An empty result counts as failure. The loading dialog shown before changePin is
                // dismissed here and the screen stays open. On success the loading dialog is left
                // for onDestroy, which runs after CloseEvent finishes this activity.
                if (StringUtils.isEmpty(result)) {
                    dismissLoading();
                    showTipDialog(context, "PIN修改失败", getString(R.string.gdca_main_button_ok));
                } else {
                    EventReporter.getInstance().onResult(1);
                    // Reaches the instances of both stages, and each finishes in onMessage.
                    EventBus.getDefault().post(new CloseEvent());
                }
            }

            @Override
            public void onFailure(String message) {

            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        initToolbar();
        initTitles();
        keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        pinInput.setListener(new PinInputView.PinInputListener() {
            @Override
            public void onInputComplete(StringBuilder builder) {
                String pin = builder.toString();
                String pincode = getIntent().getStringExtra("pinCode");
                //第一次输入
                if (pincode == null) {
                    // First stage: a new instance is opened with the entered PIN as pinCode, and
                    // uuid and oldpin are forwarded unchanged. This instance stays underneath, so
                    // backing out of the confirmation returns to it.
                    PinResetActivity.start(context, pin, getIntent().getStringExtra("uuid"),
                            getIntent().getStringExtra("oldpin"));
                } else { //第二次输入，需要检查是否与第1次输入一致
                    // A mismatch only shows a dialog and leaves the confirmation screen open;
                    // nothing is sent.
                    if (!pincode.equals(pinInput.getBuilder().toString())) {
                        showTipDialog(context, getString(R.string.gdca_tip_pin_check), getString(R.string.gdca_main_button_ok));
                        return;
                    }
                    // The change only goes ahead once storage permission is granted. Here pincode
                    // is the first-stage PIN, which already equals the confirmation.
                    AppPermissionUtil.requestPermissions(context, AppPermissionUtil.STORAGE_PERMISSIONS, new AppPermissionUtil.PermissionCallback() {

                        @Override
                        public void onGranted() {
                            showLoading(context);
                            pinManager.changePin(context, getIntent().getStringExtra("uuid"),
                                    getIntent().getStringExtra("oldpin"), pincode);
                        }

                        @Override
                        public void onDenied() {
                            // On denial the user may open the app settings to grant storage
                            // access; cancel just closes the dialog.
                            showConfirmDialog(context, getString(R.string.gdca_dialog_title),
                                    getString(R.string.gdca_tip_file_permisson), getString(R.string.gdca_button_cancel),
                                    getString(R.string.gdca_main_button_ok), new DialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            AppSettingsOpener.open(context);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    });
                }
            }

            @Override
            public void onInputChange(StringBuilder builder) {

            }

        });
        new KeyboardBinder(this, pinInput, keyboardView);
    }

    /**
     * 入口使用不同文字
     */
    private void initTitles() {
        TextView tvTips = (TextView) findViewById(R.id.tv_tips);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.gdca_title_edit_pin));
        Button button = (Button) findViewById(R.id.bt_next);

        button.setVisibility(View.GONE);
        // A null pinCode selects the new-PIN prompt; otherwise the confirm prompt is used.
        if (getIntent().getStringExtra("pinCode") == null) {
            tvTips.setText(getString(R.string.gdca_tips_edit_new_pin));
            button.setText(getString(R.string.gdca_text_next));
        } else {
            tvTips.setText(getString(R.string.gdca_tips_edit_new_pin_check));
            button.setText(getString(R.string.gdca_text_finish));
        }
    }

    private void initToolbar() {
        try {
            // A bad or missing color string makes parseColor throw, and the default toolbar colors
            // stay.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            TextView toolbar_title = (TextView) findViewById(R.id.tv_title);
            toolbar_title.setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception e) {
        }

        findViewById(R.id.rl_back).setOnClickListener((v) -> {
            // Only leaving the first stage reports 10003; leaving the confirmation just returns to
            // the first stage.
            if (getIntent().getStringExtra("pinCode") == null) {
                EventReporter.getInstance().onResult(10003);
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("pinCode") == null) {
            EventReporter.getInstance().onResult(10003);
        }
        super.onBackPressed();
    }
}
