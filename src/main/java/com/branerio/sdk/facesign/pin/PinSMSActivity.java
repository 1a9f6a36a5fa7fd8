/*
 * Verifies an SMS code. On creation it asks the server to send a code for the voucherId in the
 * Intent, starts a resend countdown and stores the uuid the server returns. The user then types
 * the code, and the next button submits it together with that uuid and the voucherId. The type
 * extra picks the CertRequest pair: the non-secondary calls for type 1, the secondary calls for
 * type 2, and no request for any other value. A successful check reports result 1 with the
 * returned smsCodeValidUuid and finishes. Leaving the screen reports 10003 with no data.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.http.CertRequest;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.SmsCountDownTimer;
import com.branerio.sdk.facesign.utils.StringUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PinSMSActivity extends BaseActivity {

    private Button btNext;

    /**
     * Holds the uuid from the send response. It stays null until a send succeeds with a uuid
     * field, and submitting is refused while it is null.
     */
    private String smsUuid;

    private TextView tvCode;
    private EditText etCode;

    /**
     * 1 selects the non-secondary SMS requests and 2 the secondary ones; onCreate overwrites it
     * from the type extra.
     */
    private int smsType = 1;

    /**
     * Drives the resend label; a new one is created for each send request.
     */
    private SmsCountDownTimer countDownTimer;


    /**
     * 跳转
     */
    public static void start(Context activity, String voucherId, int type) {
        // voucherId goes with every send and verify request, and type picks the request pair.
        Intent intent = new Intent(activity, PinSMSActivity.class);
        intent.putExtra("voucherId", voucherId).putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the running countdown when the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdca_pin_activity_sms);
        initView();
        String voucherId = getIntent().getStringExtra("voucherId");
        // smsType must be read before requestSmsCode, which chooses the request by it. A missing
        // extra falls back to 1.
        smsType = getIntent().getIntExtra("type", 1);
        requestSmsCode(voucherId);
    }

    private void initToolbar() {
        try {
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            TextView toolbar_title = (TextView) findViewById(R.id.tv_title);
            toolbar_title.setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception e) {
        }

        findViewById(R.id.rl_back).setOnClickListener((v) -> {
            // Both exits report 10003 with null data, the same result-with-data form used on
            // success.
            EventReporter.getInstance().onResultWithData(10003, null);
            finish();
        });

    }

    @Override
    public void onBackPressed() {
        EventReporter.getInstance().onResultWithData(10003, null);
        super.onBackPressed();
    }


    @Override
    public void initView() {
        super.initView();
        initToolbar();
        btNext = findViewById(R.id.bt_next);
        tvCode = findViewById(R.id.tv_code);
        etCode = findViewById(R.id.et_code);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label requests a new code. The label is disabled when each countdown
                // starts and re-enabled in onTimerFinish.
                requestSmsCode(getIntent().getStringExtra("voucherId"));
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a code must have been sent (smsUuid set) before the
                // typed code is checked for emptiness.
                if (smsUuid == null) {
                    showTipDialog(context, getString(R.string.gdca_tip_get_code), getString(R.string.gdca_main_button_ok));
                    return;
                }
                String smscode = etCode.getText().toString();
                if (StringUtils.isEmpty(smscode)) {
                    showTipDialog(context, getString(R.string.gdca_hint_input_rev_code), getString(R.string.gdca_main_button_ok));
                    return;
                }

                submitCode(smscode);
            }
        });
    }

    /**
     * 提交smscode
     */
    private void submitCode(String smscode) {
        try {
            // Types 1 and 2 use identical callbacks and differ only in the CertRequest method; any
            // other type submits nothing.
            if (smsType == 1) {
                CertRequest.verifySmsCode(context, smsUuid, smscode,
                        getIntent().getStringExtra("voucherId"),
                        new RequestCallBack() {
                            @Override
                            public void onTimeout(boolean needRetry, String error) {
                                // A timeout shows the error text; needRetry is not used here.
                                showTipDialog(context, error, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onAfter() {
                                dismissLoading();
                            }

                            @Override
                            public void onBefore() {
                                // The loading dialog is shown in onBefore and dismissed in
                                // onAfter, so the outcome handlers only show dialogs.
                                showLoading(context);
                            }

                            @Override
                            public void onError(int statusCode, Call call, Exception e) {
                                // Transport errors show the exception message, and onFail shows
                                // the server's failure text.
                                showTipDialog(context, e.getMessage(), getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onFail(int statusCode, String failMsg) {
                                showTipDialog(context, failMsg, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onSuccess(ResponseContent content) throws JSONException {
                                // Two checks apply: content.isSuccess for the server's verdict,
                                // then smsCodeValidUuid in the JSON body. If that key is absent,
                                // opt returns null and the screen stays open with no message.
                                if (content.isSuccess()) {
                                    try {
                                        JSONObject json = new JSONObject(content.getContent());
                                        if (json.opt("smsCodeValidUuid") != null) {
                                            String ret = json.opt("smsCodeValidUuid").toString();
                                            // The validated uuid is returned as result data. For
                                            // example, a body {"smsCodeValidUuid":"abc"} reports 1
                                            // with "abc".
                                            EventReporter.getInstance().onResultWithData(1, ret);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        // A body that is not a JSON object lands here, and the
                                        // parser's message is shown.
                                        showTipDialog(context, e.getMessage(), getString(R.string.gdca_main_button_ok));
                                    }
                                } else {
                                    // When isSuccess is false, the server message is shown and the
                                    // screen stays open for another entry.
                                    showTipDialog(context, content.getMessage(), getString(R.string.gdca_main_button_ok));
                                }
                            }
                        });
            } else if (smsType == 2) {
                // Same handling as type 1, but with the secondary verification request.
                CertRequest.verifySecondarySmsCode(context, smsUuid, smscode,
                        getIntent().getStringExtra("voucherId"),
                        new RequestCallBack() {
                            @Override
                            public void onTimeout(boolean needRetry, String error) {
                                showTipDialog(context, error, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onAfter() {
                                dismissLoading();
                            }

                            @Override
                            public void onBefore() {
                                showLoading(context);
                            }

                            @Override
                            public void onError(int statusCode, Call call, Exception e) {
                                showTipDialog(context, e.getMessage(), getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onFail(int statusCode, String failMsg) {
                                showTipDialog(context, failMsg, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onSuccess(ResponseContent content) throws JSONException {
                                if (content.isSuccess()) {
                                    try {
                                        JSONObject json = new JSONObject(content.getContent());
                                        if (json.opt("smsCodeValidUuid") != null) {
                                            String ret = json.opt("smsCodeValidUuid").toString();
                                            EventReporter.getInstance().onResultWithData(1, ret);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        showTipDialog(context, e.getMessage(), getString(R.string.gdca_main_button_ok));
                                    }
                                } else {
                                    showTipDialog(context, content.getMessage(), getString(R.string.gdca_main_button_ok));
                                }
                            }
                        });
            }

        } catch (JSONException e) {
            // The request calls declare JSONException; if one is thrown it is only logged and no
            // dialog appears.
            e.printStackTrace();
        }


    }

    /**
     * 发送请求验证码
     */
    private void requestSmsCode(String voucherId) {
        try {
            // The countdown runs 60000 ms in 1000 ms steps. millisUntilFinished / 1000 is integer
            // division, so 59400 ms shows as 59.
            countDownTimer = new SmsCountDownTimer(60000L, 1000L);
            countDownTimer.setTickListener(new SmsCountDownTimer.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {//计时器过程显示
                    tvCode.setText(String.format(getResources().
                            getString(R.string.gdca_bt_code_count), (millisUntilFinished / 1000)));
                }

                @Override
                public void onTimerFinish() {//计时器完成显示
                    // Restores the resend label and re-enables it when the countdown ends.
                    tvCode.setText(getResources().getString(R.string.gdca_bt_code));
                    tvCode.setEnabled(true);
                }
            });

            if (countDownTimer != null) {
                // The label is disabled before the request goes out, so repeated taps cannot start
                // more sends while the countdown runs. The countdown starts even when smsType
                // matches neither branch.
                tvCode.setEnabled(false);
                countDownTimer.start();
            }

            if (smsType == 1) {
                // Send requests override no onBefore or onAfter here, so no loading dialog
                // appears; the countdown label is the only progress cue.
                CertRequest.sendSmsCode(context, voucherId,
                        new RequestCallBack() {
                            @Override
                            public void onTimeout(boolean needRetry, String error) {
                                // Timeouts and errors show a dialog but leave the countdown
                                // running, unlike a send the server refuses.
                                showTipDialog(context, error, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onError(int statusCode, Call call, Exception e) {
                                showTipDialog(context, e.getMessage(), getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onFail(int statusCode, String failMsg) {
                                showTipDialog(context, failMsg, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onSuccess(ResponseContent content) {
                                if (content.isSuccess()) {
                                    try {
                                        JSONObject json = new JSONObject(content.getContent());
                                        // optString with a null fallback keeps smsUuid null when
                                        // the uuid field is missing, so the next button still
                                        // refuses to submit.
                                        smsUuid = json.optString("uuid", null);
                                        Toast.makeText(PinSMSActivity.this,
                                                getString(R.string.gdca_tip_check_message),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        // A malformed body is only logged; smsUuid keeps its
                                        // earlier value and no dialog appears.
                                        e.printStackTrace();
                                    }
                                } else {
                                    showTipDialog(context, content.getMessage(), getString(R.string.gdca_main_button_ok));
                                    // A refused send ends the countdown early: onFinish is called
                                    // directly and cancel stops further ticks.
                                    if (countDownTimer != null) {
                                        countDownTimer.onFinish();
                                        countDownTimer.cancel();
                                    }
                                }
                            }
                        });
            } else if (smsType == 2) {
                // Same handling as type 1, but with the secondary send request.
                CertRequest.sendSecondarySmsCode(context, voucherId,
                        new RequestCallBack() {
                            @Override
                            public void onTimeout(boolean needRetry, String error) {
                                showTipDialog(context, error, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onError(int statusCode, Call call, Exception e) {
                                showTipDialog(context, e.getMessage(), getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onFail(int statusCode, String failMsg) {
                                showTipDialog(context, failMsg, getString(R.string.gdca_main_button_ok));
                            }

                            @Override
                            public void onSuccess(ResponseContent content) {
                                if (content.isSuccess()) {
                                    try {
                                        JSONObject json = new JSONObject(content.getContent());
                                        smsUuid = json.optString("uuid", null);
                                        Toast.makeText(PinSMSActivity.this,
                                                getString(R.string.gdca_tip_check_message),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showTipDialog(context, content.getMessage(), getString(R.string.gdca_main_button_ok));
                                    if (countDownTimer != null) {
                                        countDownTimer.onFinish();
                                        countDownTimer.cancel();
                                    }
                                }
                            }
                        });
            }


        } catch (JSONException e) {
            // A JSONException from the send calls is only logged.
            e.printStackTrace();
        }
    }
}
