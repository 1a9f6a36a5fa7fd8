/*
 * Collects a person's name and ID number, uploads them with the OCR photo through VerifyService,
 * and on acceptance starts WebankManager face verification. The start overloads pack the OCR
 * result, photo path, optional PersonAuthInfo and optional certType into the Intent, and onCreate
 * reads them back into idInfo and the two edit fields. doConfirm checks the fields and asks the
 * user to confirm. On confirm, submitIdentity normalizes the ID and requires a photo path, then
 * requestVerify encodes the photo and uploads it. startFaceVerify reports the final outcome
 * through ResultNotifier. A CloseEvent on EventBus finishes the screen, so the activity registers
 * in onCreate and unregisters in onDestroy.
 */
package com.branerio.sdk.facesign.certification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.easywebank.WebankManager;
import com.branerio.sdk.facesign.listener.DialogListener;
import com.branerio.sdk.facesign.model.IDInfoModel;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.FileEncoder;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputConfirmActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText idEdit;
    /**
     * Path of the OCR photo; stays null when the screen was started from PersonAuthInfo, and
     * submitIdentity then refuses to upload.
     */
    private String photoPath;
    /**
     * Supplies the initial text of both edit fields, either the passed OCR result or one built
     * from PersonAuthInfo.
     */
    private IDInfoModel idInfo;
    private Button confirmButton;
    private VerifyService verifyService;

    /**
     * Passed unchanged to uploadIdentity; onCreate sets it to 1 when the Intent carries no
     * certType extra.
     */
    private int certType;

    /**
     * 启动用户实名验证页面
     *
     * @param context context
     */
    public static void start(Context context, IDInfoModel idInfo, String ocrPhoto, PersonAuthInfo personAuthInfo) {
        // -1 means no certType extra is written, so onCreate falls back to 1.
        start(context, idInfo, ocrPhoto, personAuthInfo, -1);
    }

    public static void start(Context context, IDInfoModel idInfo, String ocrPhoto, int certType) {
        start(context, idInfo, ocrPhoto, null, certType);
    }

    /**
     * personAuthInfo and certType are put only when present, so onCreate's extra lookups see them
     * as absent rather than as null or -1.
     */
    public static void start(Context context, IDInfoModel idInfo, String ocrPhoto, PersonAuthInfo personAuthInfo, int certType) {
        Intent intent = new Intent(context, InputConfirmActivity.class);
        intent.putExtra("id", idInfo);
        intent.putExtra("photoPath", ocrPhoto);
        if (personAuthInfo != null)
            intent.putExtra("info", personAuthInfo);
        if (certType != -1)
            intent.putExtra("certType", certType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdca_certification_activity_input_confirm);
        verifyService = new VerifyService();

        // An OCR result and the photo path are used when both were passed; otherwise name and ID
        // come from PersonAuthInfo and photoPath stays null.
        if (getIntent().getSerializableExtra("id") != null && getIntent().hasExtra("photoPath")) {
            idInfo = (IDInfoModel) getIntent().getSerializableExtra("id");
            photoPath = getIntent().getStringExtra("photoPath");
        } else {
            idInfo = new IDInfoModel();
            PersonAuthInfo personAuthInfo = (PersonAuthInfo) getIntent().getSerializableExtra("info");
            // With neither source present, onCreate returns here, before certType is read,
            // EventBus is registered or initViews runs.
            if (personAuthInfo == null) return;
            idInfo.setName(personAuthInfo.getPersonName());
            idInfo.setCertid(personAuthInfo.getIdNo());
        }
        certType = getIntent().getIntExtra("certType", 1);
        // The isRegistered check keeps the subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.confirm_btn);
        initToolbar();
        nameEdit = findViewById(R.id.et_name);
        idEdit = findViewById(R.id.et_identity);
        // Whenever StringUtils.isEmpty reports a name or ID empty, the field gets an empty string
        // instead.
        nameEdit.setText(StringUtils.isEmpty(idInfo.getName()) ? "" : idInfo.getName());
        idEdit.setText(StringUtils.isEmpty(idInfo.getCertid()) ? "" : idInfo.getCertid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, which may have been skipped by the early return.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissLoading();
    }

    /**
     * Delivered on the main thread, so finish can be called directly; any CloseEvent posted while
     * registered closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseEvent closeEvent) {
        finish();
    }

    private void initToolbar() {
        // Colors come from SdkManager strings; if parseColor throws on either, the toolbar keeps
        // its layout styling.
        try {
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception ignored) {
        }

        findViewById(R.id.rl_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Has the signature of an XML onClick handler; submission only happens from the confirm button
     * of the dialog shown here.
     */
    public void doConfirm(View v) {
        if (StringUtils.isEmpty(nameEdit.getText()) || StringUtils.isEmpty(idEdit.getText())) {
            Toast.makeText(activity, getString(R.string.gdca_tip_input_name_idcard), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name and ID are formatted into the dialog text so the user can check them before
        // anything is sent.
        String showTxt = String.format(getString(R.string.gdca_tip_dialog_name_idcard), nameEdit.getText(), idEdit.getText());
        showDialog(activity, showTxt, getString(R.string.gdca_main_button_ok), new DialogListener() {
            @Override
            public void onConfirm() {
                submitIdentity(nameEdit.getText().toString(), idEdit.getText().toString());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void submitIdentity(String name, String idno) {
        // An empty name returns silently, while an empty ID shows an error dialog.
        if (name == null || name.length() == 0) {
            return;
        }
        if (idno == null || idno.length() == 0) {
            showDialog(activity, getString(R.string.gdca_error_null_idcard), getString(R.string.gdca_main_button_ok));
            return;
        } else if (idno.indexOf("x") != -1) {
            idno = idno.replace('x', 'X');
        }

        confirmButton.setEnabled(false); //防连点
        showLoading(this);
        // Without a photo the upload cannot be built, so the button is re-enabled and confirming
        // the error dialog closes the screen.
        if (!StringUtils.isEmpty(photoPath)) {
            requestVerify(name, idno);
        } else {
            dismissLoading();
            confirmButton.setEnabled(true);
            showDialog(activity, getString(R.string.gdca_error_data), getString(R.string.gdca_main_button_ok), new DialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * The photo is read and encoded synchronously before the request; any exception from encoding
     * or starting the upload reaches the outer catch, which restores the button and shows a data
     * error.
     */
    private void requestVerify(final String name, final String idno) {
        try {
            File file = new File(photoPath);
            String base64Pic = FileEncoder.encodeFile(file);
            verifyService.uploadIdentity(this, name, idno, base64Pic, certType, new RequestCallBack() {
                @Override
                public void onError(int requestCode, Call call, Exception e) {
                    dismissLoading();
                    showDialog(activity, e.getMessage(), getString(R.string.gdca_main_button_ok));
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    dismissLoading();
                    showDialog(activity, errorMsg, getString(R.string.gdca_main_button_ok));
                }

                @Override
                public void onBefore() {
                    // onBefore and onAfter bracket the request, keeping the button disabled while
                    // it runs.
                    confirmButton.setEnabled(false);
                }

                @Override
                public void onAfter() {
                    confirmButton.setEnabled(true);
                }

                @Override
                public void onTimeout(boolean needRetry, String timeoutMsg) {
                    // The dialog offers cancel and retry. Retry re-runs requestVerify with the
                    // same name and ID only when needRetry is true; otherwise confirming does
                    // nothing.
                    try {
                        dismissLoading();
                        showDialog(null, activity.getResources().getString(R.string.gdca_timeout_msg), activity.getResources().getString(R.string.gdca_text_cancel), activity.getResources().getString(R.string.gdca_retry), new DialogListener() {
                            @Override
                            public void onConfirm() {
                                if (needRetry) {
                                    requestVerify(name, idno);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    // A response counts as accepted when isSuccess is true or its code is 207101;
                    // both go on to face verification, and any other response shows the server
                    // message.
                    if (!content.isSuccess() && content.getCode() != 207101) {
                        dismissLoading();
                        showDialog(activity, content.getMessage(), getString(R.string.gdca_main_button_ok));
                    } else {
                        startFaceVerify(name, idno);
                        confirmButton.setEnabled(true);
                        dismissLoading();
                    }
                }
            });
        } catch (Exception e) {
            dismissLoading();
            confirmButton.setEnabled(true);
            showDialog(activity, getString(R.string.gdca_error_data), getString(R.string.gdca_main_button_ok));
        }
    }

    /**
     * onStart and onEnd show and hide loading and lock the button. Every outcome goes to
     * ResultNotifier: success with status 1, and failure, network error and cancel with -1. Cancel
     * sends USER_CANCEL_CODE and its own message; the others forward the callback's msg.
     */
    private void startFaceVerify(String name, String identity) {
        WebankManager.getInstance().startVerify(activity, name, identity, "1", FaceVerifyStatus.Mode.ADVANCED,
                new WebankManager.WebankCallback() {
                    @Override
                    public void onStart() {
                        confirmButton.setEnabled(false);
                        showLoading(InputConfirmActivity.this);
                    }

                    @Override
                    public void onEnd() {
                        confirmButton.setEnabled(true);
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ResultNotifier.getInstance().notifyResult(-1, ErrorCode.WEBANK_ERROR.getErrorCode(), msg);
                    }

                    @Override
                    public void onNetError(int code, String msg) {
                        ResultNotifier.getInstance().notifyResult(-1, ErrorCode.WEBANK_ERROR.getErrorCode(), msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ResultNotifier.getInstance().notifyResult(1, ErrorCode.WEBANK_ERROR.getErrorCode(), msg);
                    }

                    @Override
                    public void onCancel(int code, String msg) {
                        ResultNotifier.getInstance().notifyResult(-1, ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                    }
                });
    }
}
