/*
 * Lets the user photograph both sides of an identity card, previews each photo and uploads it for
 * recognition, and only enables continuing once both sides are accepted. Each tap picks a side,
 * checks camera and storage permissions and opens the OCR camera. The photo path comes back in
 * onActivityResult, is shown in the matching card slot, and is Base64-encoded and uploaded 400 ms
 * later. Each upload callback sets that side's valid flag and status icons and merges the
 * recognised fields into the shared identityInfo. goNext then either reports identityInfo to
 * IdentityVerifier (when a uniqueID extra is present) or hands the front fields to
 * InputConfirmActivity.
 */
package com.branerio.sdk.facesign.certification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.identity.IdentityVerifier;
import com.branerio.sdk.facesign.listener.DialogListener;
import com.branerio.sdk.facesign.model.IDInfoModel;
import com.branerio.sdk.facesign.model.IdentityInfo;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.AppPermissionUtil;
import com.branerio.sdk.facesign.utils.AppSettingsOpener;
import com.branerio.sdk.facesign.utils.DialogHelper;
import com.branerio.sdk.facesign.utils.FileEncoder;
import com.branerio.sdk.facesign.utils.FileUtils;
import com.branerio.sdk.facesign.utils.ResourceLoader;
import com.branerio.sdk.facesign.utils.ScreenUtils;
import com.branerio.sdk.facesign.utils.StateStore;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.branerio.sdk.facesign.view.CircleImageView;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class PictureUploadActivity extends BaseActivity {

    private ImageView frontPhotoView; //正面照片
    private ImageView backPhotoView;  //背面照片
    /**
     * Set only by showFrontImage after the file is confirmed to exist; read by the delayed upload,
     * by goNext and when saving state, so it may be null until the first capture returns.
     */
    private String frontPhotoPath;
    private String backPhotoPath;
    /**
     * Status and tip icons per side: showXImage hides both, onAfter shows the status icon, and the
     * callbacks switch it between the success and failure drawable and show the tip only on
     * failure.
     */
    private ImageView frontStatusView;
    private ImageView frontTipView;
    private ImageView backStatusView;
    private ImageView backTipView;

    /**
     * Built empty in onCreate and filled in by successful uploads: the front sets the personal
     * fields and front Base64, the back sets the issuing authority, validity period, back Base64
     * and identyId.
     */
    private IdentityInfo identityInfo;
    private IdCardUploader uploader;
    /**
     * Written by tackPicture before the permission request and read later by openOcrCamera, so it
     * still holds the side of the last tapped view when permission is granted.
     */
    private int sideType = 0; // 0--正面； 1--背面

    private boolean frontValid = false; // 正面有效
    private boolean backValid = false;// 背面有效


    /**
     * Set once a photo for that side has come back from the camera; saved and restored so a
     * recreated activity redraws the preview and uploads it again.
     */
    private boolean showFront = false;
    private boolean showBack = false;
    /**
     * Read from the "certType" extra with a default of 1 and passed to both uploads and to
     * InputConfirmActivity.
     */
    private int certType;

    /**
     * Each start overload first ensures the "ocr" module directory exists, then launches with a
     * single extra; the uniqueID overload switches the screen into the IdentityVerifier reporting
     * mode checked in onBackPressed, goNext and the back button.
     */
    public static void start(Context ctx, PersonAuthInfo personAuthInfo) {
        String ocrDir = ResourceLoader.getInstance().getModuleDir(ctx, "ocr");
        FileUtils.ensureDirectory(ocrDir);
        Intent intent = new Intent(ctx, PictureUploadActivity.class);
        intent.putExtra("info", personAuthInfo);
        ctx.startActivity(intent);
    }

    public static void start(Context ctx, int certType) {
        String ocrDir = ResourceLoader.getInstance().getModuleDir(ctx, "ocr");
        FileUtils.ensureDirectory(ocrDir);
        Intent intent = new Intent(ctx, PictureUploadActivity.class);
        intent.putExtra("certType", certType);
        ctx.startActivity(intent);
    }

    public static void start(Context ctx, String uniqueID) {
        String ocrDir = ResourceLoader.getInstance().getModuleDir(ctx, "ocr");
        FileUtils.ensureDirectory(ocrDir);
        Intent intent = new Intent(ctx, PictureUploadActivity.class);
        intent.putExtra("uniqueID", uniqueID);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdca_certification_activity_picture_upload);
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception; onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        certType = getIntent().getIntExtra("certType",1);
        identityInfo = new IdentityInfo();
        uploader = new IdCardUploader(this);
        initView();
    }

    /**
     * The photo paths are stored through StateStore under "photoPath" and "backPath" rather than
     * in the Bundle; onRestoreInstanceState reads them back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("frontAble", frontValid);
        outState.putBoolean("backAble", backValid);
        outState.putBoolean("showFront", showFront);
        outState.putBoolean("showBack", showBack);
        StateStore.put(activityContext, frontPhotoPath, "photoPath");
        StateStore.put(activityContext, backPhotoPath, "backPath");

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // identityInfo is not saved, so restoring a shown side calls showXImage again, which
        // re-uploads the saved file and rebuilds that side's fields and flag from the server
        // reply.
        if (savedInstanceState != null) {
            showFront = savedInstanceState.getBoolean("showFront");
            showBack = savedInstanceState.getBoolean("showBack");
            frontValid = savedInstanceState.getBoolean("frontAble");
            backValid = savedInstanceState.getBoolean("backAble");
            frontPhotoPath = (String) StateStore.get(activityContext, "photoPath");
            backPhotoPath = (String) StateStore.get(activityContext, "backPath");
            if (showFront) {
                showFrontImage(frontPhotoPath, !frontValid);
            }
            if (showBack) {
                showBackImage(backPhotoPath, backValid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread; any CloseEvent posted to the default bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseEvent event) {
        finish();
    }

    @Override
    public void initView() {
        // applyTheme runs first because it also wires the back button inside the toolbar.
        applyTheme();

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleSize(36, this));
        // Both the photo view and the surrounding card layout of each side call tackPicture, which
        // tells the sides apart by view id.
        frontPhotoView = (CircleImageView) findViewById(R.id.iv_fron);
        frontPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackPicture(v);
            }
        });
        backPhotoView = (CircleImageView) findViewById(R.id.iv_back);
        backPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackPicture(v);
            }
        });
        findViewById(R.id.rl_fron).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackPicture(v);
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackPicture(v);
            }
        });
        frontStatusView = (ImageView) findViewById(R.id.iv_fron_status);
        frontTipView = (ImageView) findViewById(R.id.iv_fron_tip);
        backStatusView = (ImageView) findViewById(R.id.iv_back_status);
        backTipView = (ImageView) findViewById(R.id.iv_back_tip);

        // Sizes depend on the measured width, so resizing waits for the first global layout and
        // then removes its listener so it runs once.
        findViewById(R.id.rl_fron).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View frontMain = PictureUploadActivity.this.findViewById(R.id.rl_fron);
                View frontIcon = PictureUploadActivity.this.findViewById(R.id.iv_ficon);
                TextView frontTitle = (TextView) PictureUploadActivity.this.findViewById(R.id.tv_ftext);
                adjustLayoutSize(frontMain, frontIcon, frontTitle);
                frontMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        findViewById(R.id.rl_back).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View backMain = PictureUploadActivity.this.findViewById(R.id.rl_back);
                View backIcon = PictureUploadActivity.this.findViewById(R.id.iv_bicon);
                TextView backTitle = (TextView) PictureUploadActivity.this.findViewById(R.id.tv_btext);
                adjustLayoutSize(backMain, backIcon, backTitle);
                PictureUploadActivity.this.findViewById(R.id.rl_back).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        // With a uniqueID the button finishes the flow and reports the result instead of moving on
        // to the confirmation screen.
        if (getIntent().getStringExtra("uniqueID") != null) {
            Button nextBt = (Button) findViewById(R.id.bt_next);
            nextBt.setText("完成");
        }
    }

    /**
     * Derives the card height from its width with a 1.575 ratio and scales the icon and caption to
     * it. Example: width 630 gives height 400, icon 630 / 4.15 = 151 square with top margin 400 /
     * 4.597 = 87, caption bottom margin 400 / 5 = 80. A zero measured height makes the integer
     * division throw.
     */
    private void adjustLayoutSize(View mainView, View iconView, TextView textView) {
        int amendWidth = mainView.getWidth();
        int amendHeight = mainView.getHeight();
        if (amendWidth / amendHeight != 1.575) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
            params.height = (int) (amendWidth / 1.575);
            mainView.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            params2.height = params2.width = (int) (amendWidth / 4.15);
            params2.topMargin = (int) (params.height / 4.597);
            iconView.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params3.bottomMargin = params.height / 5;
            textView.setLayoutParams(params3);
            // Integer division, so h is at least 1 only when the card is at least 200 pixels tall,
            // and only then is the caption set to 16 dip.
            int h = params.height / 200;

            if (h > 0.7)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancel is reported after the default back handling has already started finishing the
        // activity, and only in uniqueID mode.
        if (getIntent().getStringExtra("uniqueID") != null)
            IdentityVerifier.getInstance().reportError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), "用户取消拍照");
    }

    private void applyTheme() {

        // Colors come from SdkManager as strings; if parsing throws, the exception is swallowed
        // and the layout's own colors stay.
        try {
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception e) {
        }
        View gobackBt = findViewById(R.id.rl_goback);
        gobackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In uniqueID mode the verifier is told the user cancelled before closing;
                // otherwise the screen just closes.
                if (getIntent().getStringExtra("uniqueID") != null) {
                    IdentityVerifier.getInstance().reportError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), "用户取消拍照");
                    finish();
                } else
                    finish();
            }
        });
    }

    public void goNext(View view) {
        // Both sides must have passed server recognition; either flag false only shows the prompt
        // to photograph the card.
        if (frontValid && backValid) {
            if (getIntent().getStringExtra("uniqueID") != null) {
                // The activity finishes before the result is reported, so the reported
                // identityInfo holds whatever the last successful uploads of each side wrote.
                finish();
                IdentityVerifier.getInstance().reportResult(identityInfo);
            } else {
                // Only the front-side fields are copied into the model; the back-side data in
                // identityInfo is not carried to InputConfirmActivity, which receives only the
                // front photo path.
                IDInfoModel idInfoModel = new IDInfoModel();
                idInfoModel.setIdentyId(identityInfo.getIdentyId());
                idInfoModel.setName(identityInfo.getName());
                idInfoModel.setAddress(identityInfo.getAddress());
                idInfoModel.setBirthday(identityInfo.getBirthday());
                idInfoModel.setCertid(identityInfo.getCertid());
                idInfoModel.setSex(identityInfo.getSex());
                idInfoModel.setFork(identityInfo.getFork());

                InputConfirmActivity.start(this, idInfoModel, frontPhotoPath, (PersonAuthInfo) getIntent().getSerializableExtra("info"),certType);
            }
        } else {
            showMessage(activityContext, getString(R.string.gdca_tip_shoot_idcard), getString(R.string.gdca_main_button_ok));
        }
    }


    /**
     * 拍照
     *
     * @param v 被点击的视图，背面视图对应背面拍照，其余对应正面拍照
     */
    public void tackPicture(View v) {
        // Only the back card layout and back photo view select side 1; any other view, including
        // the front ones, selects side 0.
        int viewId = v.getId();
        if (viewId != R.id.rl_back && viewId != R.id.iv_back) {
            sideType = 0;
        } else {
            sideType = 1;
        }

        // Collects the camera permissions still missing plus the storage group, and asks for them
        // in one request.
        String[] missing = AppPermissionUtil.getMissingPermissions(
                AppPermissionUtil.CAMERA_PERMISSIONS,
                new String[][]{AppPermissionUtil.STORAGE_PERMISSIONS});
        AppPermissionUtil.requestPermissions(activityContext, missing, new AppPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                openOcrCamera();
            }

            @Override
            public void onDenied() {
                // On denial a confirm dialog offers to open the app's system settings; cancel does
                // nothing, so the user can tap the card again.
                showConfirmDialog(activityContext, getString(R.string.gdca_dialog_title),
                        getString(R.string.gdca_tip_file_permisson),
                        getString(R.string.gdca_button_cancel),
                        getString(R.string.gdca_main_button_ok),
                        new DialogListener() {
                            @Override
                            public void onPositive() {
                                AppSettingsOpener.open(activityContext);
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            }
        });
    }

    private void openOcrCamera() {
        OcrCameraActivity.start(this, sideType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003: OCR 拍照返回
        if (resultCode == RESULT_OK && requestCode == 10003) {
            int typeOcr = data.getIntExtra("type", 0);
            // The "check" extra is negated and passed on as the second argument of showFrontImage
            // or showBackImage.
            boolean isMatch = !data.getBooleanExtra("check", false);
            String pathOcr = data.getStringExtra("photo");
            if (typeOcr == 0) {
                showFront = true;
                showFrontImage(pathOcr, isMatch);
            } else {
                showBack = true;
                showBackImage(pathOcr, isMatch);
            }
        }
    }

    /**
     * 显示正面图片
     *
     * @param photoPath     图片路径
     */
    private void showFrontImage(String photoPath, boolean autoQualified) {
        // Both status icons are hidden until the new upload's onAfter shows the status again, so
        // an old success mark is never left over a new photo.
        frontStatusView.setVisibility(View.GONE);
        frontTipView.setVisibility(View.GONE);
        // A blank path or a missing file leaves the slot and frontPhotoPath unchanged and starts
        // no upload.
        if (!StringUtils.isBlank(photoPath) && FileUtils.fileExists(photoPath)) {
            frontPhotoPath = photoPath;

            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            frontPhotoView.setImageBitmap(bitmap);

            frontPhotoView.setVisibility(View.VISIBLE);

            findViewById(R.id.iv_front_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_front_text_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_fron).setBackgroundResource(R.drawable.gdca_bg_idcard_white_grey);
            // The Handler is created on the main thread, so after 400 ms the encoding and upload
            // run there; the runnable reads frontPhotoPath at that time, so a newer capture in
            // between is the one sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final String base64 = FileEncoder.encodeToBase64(new File(frontPhotoPath));
                    uploadFrontImage(base64);
                }
            }, 400);
        }
    }

    /**
     * 显示背面图片
     *
     * @param photoPath     图片路径
     */
    private void showBackImage(String photoPath, boolean autoQualified) {
        // Mirrors showFrontImage for the back slot, storing backPhotoPath and calling
        // uploadBackImage after the same 400 ms delay.
        backStatusView.setVisibility(View.GONE);
        backTipView.setVisibility(View.GONE);
        if (!StringUtils.isBlank(photoPath) && FileUtils.fileExists(photoPath)) {
            backPhotoPath = photoPath;

            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            backPhotoView.setImageBitmap(bitmap);
            backPhotoView.setVisibility(View.VISIBLE);

            findViewById(R.id.iv_back_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back_text_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_back).setBackgroundResource(R.drawable.gdca_bg_idcard_white_grey);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final String base64 = FileEncoder.encodeToBase64(new File(backPhotoPath));
                    uploadBackImage(base64);
                }
            }, 400);
        }
    }

    /**
     * Sends the front image with the current identyId and certType; every callback except onBefore
     * and onAfter sets frontValid, and onTimeout can resend the same Base64 string.
     */
    private void uploadFrontImage(final String base64) {
        try {
            // 上传身份证正面照
            uploader.uploadFront(identityInfo.getIdentyId(), base64,certType, new RequestCallBack() {
                @Override
                public void onError(int postWhat, Call call, Exception e) {
                    showMessage(activityContext, e.getMessage(), getString(R.string.gdca_main_button_ok));
                    frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                    frontTipView.setVisibility(View.VISIBLE);
                    frontValid = false;
                }

                @Override
                public void onFail(int type, String message) {
                    showMessage(activityContext, message, getString(R.string.gdca_main_button_ok));
                    frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                    frontTipView.setVisibility(View.VISIBLE);
                    frontValid = false;
                }

                @Override
                public void onBefore() {
                    showLoading(PictureUploadActivity.this);
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                    frontStatusView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTimeout(final boolean needRetry, String errorMessage) {
                    frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                    frontTipView.setVisibility(View.VISIBLE);
                    frontValid = false;
                    try {
                        dismissLoading();
                        showRetryDialog(null, activityContext.getResources().getString(R.string.gdca_timeout_msg),
                                activityContext.getResources().getString(R.string.gdca_text_cancel),
                                activityContext.getResources().getString(R.string.gdca_retry),
                                new DialogListener() {
                                    @Override
                                    public void onPositive() {
                                        if (needRetry) {
                                            uploadFrontImage(base64);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    // A success reply is still rejected when its content is blank, parses to null,
                    // or lacks a name or certid; each case shows the same portrait-side prompt.
                    if (content.isSuccess()) {
                        if(StringUtils.isBlank(content.getContent())){
                            showMessage(activityContext, "请上传正确的身份证人像面", getString(R.string.gdca_main_button_ok));
                            frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                            frontTipView.setVisibility(View.VISIBLE);
                            frontValid = false;
                            return;
                        }
                        try {
                            IDInfoModel idInfoModel = new Gson().fromJson(content.getContent(), IDInfoModel.class);
                            if (idInfoModel == null) {
                                showMessage(activityContext, "请上传正确的身份证人像面", getString(R.string.gdca_main_button_ok));
                                frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                                frontTipView.setVisibility(View.VISIBLE);
                                frontValid = false;
                                return;
                            }

                            //成功 但数据有错误
                            if(StringUtils.isBlank(idInfoModel.getName()) || StringUtils.isBlank(idInfoModel.getCertid())){
                                showMessage(activityContext, "请上传正确的身份证人像面", getString(R.string.gdca_main_button_ok));
                                frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                                frontTipView.setVisibility(View.VISIBLE);
                                frontValid = false;
                            }else{
                                //成功
                                identityInfo.setIdentyId(idInfoModel.getIdentyId());
                                identityInfo.setName(idInfoModel.getName());
                                identityInfo.setAddress(idInfoModel.getAddress());
                                identityInfo.setBirthday(idInfoModel.getBirthday());
                                identityInfo.setCertid(idInfoModel.getCertid());
                                identityInfo.setSex(idInfoModel.getSex());
                                identityInfo.setFork(idInfoModel.getFork());
                                identityInfo.setFacePhotoBase64(base64);

                                frontStatusView.setImageResource(R.drawable.gdca_sfzsccg);
                                frontValid = true;
                                frontTipView.setVisibility(View.GONE);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // A server message containing "解析失败" is replaced by the portrait-side
                        // prompt; any other message is shown as sent.
                        if (content.getMessage().contains("解析失败")) {
                            showMessage(activityContext, "请上传正确的身份证人像面", getString(R.string.gdca_main_button_ok));
                        } else {
                            showMessage(activityContext, content.getMessage(), getString(R.string.gdca_main_button_ok));
                        }

                        frontStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                        frontTipView.setVisibility(View.VISIBLE);
                        frontValid = false;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the back image with whatever identyId identityInfo holds then, so a front accepted
     * earlier supplies its id; the outer catch marks the back failed if starting the request
     * throws.
     */
    private void uploadBackImage(final String base64) {
        try {
            // 上传身份证反面照
            uploader.uploadBack(identityInfo.getIdentyId(), base64, certType,new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(activityContext);
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                    backStatusView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int postWhat, Call call, Exception e) {
                    backStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                    backTipView.setVisibility(View.VISIBLE);
                    backValid = false;
                    showMessage(activityContext, e.getMessage(), getString(R.string.gdca_main_button_ok));
                }

                @Override
                public void onFail(int type, String message) {
                    backStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                    backTipView.setVisibility(View.VISIBLE);
                    backValid = false;
                    showMessage(activityContext, message, getString(R.string.gdca_main_button_ok));
                }

                // The back timeout marks the side failed and shows the retry dialog through
                // DialogHelper; a retry resends the same Base64 when needRetry is true, and dialog
                // errors are swallowed.
                @Override
                public void onTimeout(final boolean needRetry, String errorMessage) {
                    backStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                    backTipView.setVisibility(View.VISIBLE);
                    backValid = false;
                    try {
                        DialogHelper.showDialog(null, activityContext.getResources().getString(R.string.gdca_timeout_msg),
                                activityContext.getResources().getString(R.string.gdca_text_cancel),
                                activityContext.getResources().getString(R.string.gdca_retry),
                                new DialogListener() {
                                    @Override
                                    public void onPositive() {
                                        if (needRetry) {
                                            uploadBackImage(base64);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onSuccess(ResponseContent content) throws JSONException {
                    // Gson gives null for empty content, which is rejected with the emblem-side
                    // prompt; any non-null parse is accepted without checking individual fields.
                    if (content.isSuccess()) {
                        IdentityInfo backIdentity = new Gson().fromJson(content.getContent(), IdentityInfo.class);
                        if (backIdentity == null) {
                            showMessage(activityContext, "请上传正确的身份证国徽面", getString(R.string.gdca_main_button_ok));
                            backStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                            backTipView.setVisibility(View.VISIBLE);
                            backValid = false;
                            return;
                        }
                        backStatusView.setImageResource(R.drawable.gdca_sfzsccg);
                        backValid = true;
                        backTipView.setVisibility(View.GONE);
                        // Only the back-side fields, this photo's Base64 and the identyId are
                        // merged, so the front data already in identityInfo stays.
                        identityInfo.setIssue_authority(backIdentity.getIssue_authority());
                        identityInfo.setVaild_priod(backIdentity.getVaild_priod());
                        identityInfo.setBackPhotoBase64(base64);
                        identityInfo.setIdentyId(backIdentity.getIdentyId());
                    } else {
                        backStatusView.setImageResource(R.drawable.gdca_sfzscsb);
                        backTipView.setVisibility(View.VISIBLE);
                        backValid = false;
                        // As for the front, a "解析失败" message becomes the emblem-side prompt and
                        // any other message is shown unchanged.
                        if (content.getMessage().contains("解析失败")) {
                            showMessage(activityContext, "请上传正确的身份证国徽面", getString(R.string.gdca_main_button_ok));
                        } else {
                            showMessage(activityContext, content.getMessage(), getString(R.string.gdca_main_button_ok));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            backStatusView.setImageResource(R.drawable.gdca_sfzscsb);
            backTipView.setVisibility(View.VISIBLE);
            backValid = false;
        }
    }
}
