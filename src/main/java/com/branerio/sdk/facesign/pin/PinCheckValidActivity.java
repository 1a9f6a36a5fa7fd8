/*
 * Asks for the current PIN before a PIN change. The custom keyboard fills PinInputView, and when
 * input is complete CertWriter.verifyPin checks the PIN against the uuid from the launching
 * Intent. On a match this screen opens PinResetActivity in its first-entry stage, passing the uuid
 * and the verified PIN, then closes. On a mismatch it shows an error dialog and stays open.
 * Leaving the screen reports 10003 through EventReporter, and a CloseEvent on the EventBus also
 * finishes it.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.KeyboardBinder;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinCheckValidActivity extends BaseActivity {
    private MyKeyboardView keyboardView;
    private PinInputView pinInput;
    private CertWriter pinManager;

    /**
     * 跳转
     */
    public static void start(Context activity, String uuid) {
        Intent intent = new Intent();
        intent.setClass(activity, PinCheckValidActivity.class);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdca_pin_activity_check_valid);
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        EventReporter.getInstance().onResult(10003);
        super.onBackPressed();
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        initToolbar();
        keyboardView = (MyKeyboardView) findViewById(R.id.dialog_grid);
        pinManager = new CertWriter();
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        pinInput.setListener(new PinInputView.PinInputListener() {
            @Override
            public void onInputComplete(StringBuilder builder) {
                if (pinManager.verifyPin(context, getIntent().getStringExtra("uuid"), builder.toString())) {
                    // Passing null as the first PIN puts PinResetActivity in its first-entry
                    // stage. The PIN just verified travels on as oldpin for the later changePin
                    // call.
                    PinResetActivity.start(context, null, getIntent().getStringExtra("uuid"), builder.toString());
                    finish();
                } else {
                    showTipDialog(context, "PIN码错误", getString(R.string.gdca_main_button_ok));
                }
            }

            @Override
            public void onInputChange(StringBuilder builder) {

            }

        });
        new KeyboardBinder(this, pinInput, keyboardView);
    }

    private void initToolbar() {
        try {
            // Color.parseColor throws on a null or malformed color string. The empty catch then
            // keeps the layout's default toolbar colors.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            TextView toolbar_title = (TextView) findViewById(R.id.tv_title);
            toolbar_title.setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception e) {
        }

        findViewById(R.id.rl_back).setOnClickListener((v) -> {
            EventReporter.getInstance().onResult(10003);
            finish();
        });
    }

    /**
     * Runs on the main thread, so finish is called on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseEvent event) {
        finish();
    }

}
