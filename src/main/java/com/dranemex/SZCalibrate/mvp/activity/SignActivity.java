/*
 * Signs a PDF report shown in a viewer activity: it gets a certificate and a signature value over
 * the document hash, takes a handwritten image, stamps it into the PDF and submits the result to a
 * server. Control starts at the sign button and goes through getCfcaCert. That method uses a
 * locally stored certificate, or downloads one through a P10 request, or falls back to signYztData
 * for a server-made signature, and each success path ends in showSignWindow. The handwriting
 * result comes back in onActivityResult, where SignMode chooses between manual placement (mode 1)
 * and the report's predefined sign locations. The complete button calls subNet, which posts the
 * sealing request, and a confirmation dialog then saves and closes the document. The fields
 * signData, hash, certBase64, keySN and info carry state between these asynchronous steps.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;

import com.google.gson.Gson;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.signatureserver.SignatureInfo;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.cloudface.ClouldFaceListener;
import com.dranemex.SZCalibrate.cloudface.FaceVerify;
import com.dranemex.SZCalibrate.mvp.activity.face.OneFaceActivity;
import com.dranemex.SZCalibrate.net.beans.CFCACertBean;
import com.dranemex.SZCalibrate.net.beans.PushSignBean;
import com.dranemex.SZCalibrate.net.beans.TokenDate;
import com.dranemex.SZCalibrate.net.beans.YztSignBean;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.reposen.PushSignResult;
import com.dranemex.SZCalibrate.net.reposen.SaveCertdownloadRecordResult;
import com.dranemex.SZCalibrate.net.requestbean.ComposeSealRequest;
import com.dranemex.SZCalibrate.net.requestbean.PushSignRequest;
import com.dranemex.SZCalibrate.net.requestbean.SaveCertdownloadRecordRequest;
import com.dranemex.SZCalibrate.utils.AlertViewUtil;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.dranemex.SZCalibrate.utils.CFCAUtil;
import com.dranemex.SZCalibrate.utils.DateTimeUtils;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.TitleBarUtils;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;
import com.dranemex.SZCalibrate.utils.WaitUtil;
import com.dranemex.SZCalibrate.views.alertview.AlertView;
import com.dranemex.SZCalibrate.views.alertview.OnItemClickListener;
import com.dranemex.SZCalibrate.views.dialog.OnClickSureListener;
import com.dranemex.SZCalibrate.views.dialog.SignCompletedDialog;
import com.dranemex.SZCalibrate.views.dialog.SignRepealDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignActivity extends IAppPDFActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a returning handwriting screen from a returning
     * face-verification screen.
     */
    private static final int WRITE_REQUST_CODE = 0x01;
    private static final int FACE_VERITITY_CODE = 0x02;
    /**
     * Static reference to the latest created instance, assigned in onCreateImpl.
     */
    public static Activity instance;
    private RelativeLayout mRelaBack;
    private TextView mTvTitleCenter;
    private TextView mTvSignExpert;
    private FrameLayout mBookFrame;
    private RelativeLayout mRalaSignRepeal;
    private RelativeLayout mRelaSignComplete;
    private RelativeLayout mRalaSign;
    private LinearLayout mLinSignArea;
    private SignCompletedDialog mCompletedDialog;
    private SignRepealDialog mRepealDialog;
    private TextView mTvSignPos;
    private Context mContext;
    private ProgressDialog dialog;


    private GetSignReportDetailResult resultBean;
    private SignatureInfo info;
    /**
     * Sent as a broadcast on every touch and key press, so listeners for this action see user
     * activity on this screen.
     */
    private Intent mTimeoutIntent = new Intent("timeOut");
    /**
     * Decoded from signPath after handwriting returns, and reused by the manual relocate button.
     */
    private Bitmap signBitmap;    //手写签名位图文件
    private String signPath;
    private DestoryReciver mReciver;
    private TextView tvReportName;
    private String signData;
    private String hash;
    private String certBase64;
    private CFCACertificate certificate;
    private String format = "yyyy-MM-dd";
    private String TAG = getClass().getName();
    /**
     * Set true only when a stamping call returns 0. The repeal and complete buttons refuse to act
     * while it is false.
     */
    private boolean isFinish = false;
    private IProgressDialog loadProgressDialog;
    private String mUserName = "";
    private String phoneNum = "";
    private String idNo = "";
    /**
     * Filled from pdfEditManager on the first complete click and then reused. In mode 1 it is sent
     * directly as the seal parameter.
     */
    private String sealInfo = ""; //签章参数返回结果
    private String certPwd = "123456";  //证书密码
    /**
     * Read once when the activity object is built. Value 1 shows the locate button and hides the
     * report name, and any other value stamps at the server-given locations.
     */
    private int SignMode = LoginSp.getInt(Constant.SIGN_MODE);
    /**
     * Counts face attempts, starting at 1. showFaceErrorDialog derives faceVeritityMode from it.
     */
    private int faceVeritityNum = 1;
    private AlertView alertView;
    private int faceVeritityMode = 1;
    private String proName = "";
    private String proId = "";
    /**
     * Scale passed to openLocateSignature whenever the handwritten image is placed by hand.
     */
    private float scale = 5.0f;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The base class is set up before the layout is inflated and views are looked up.
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_sign);
        MyApplication.getInstance().addActivity(this);
        instance = this;
        // Both values are assigned to fields of the viewer base class before initPDFView runs.
        userName = "admin";
        copyRight = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLjpxNXalbFkSVBC78DWHJOAohvnaniJD/5WQJjZrk2tqFmwhjbqaY21HMyRj7tMgChyhj+U3gyEYRR5TMIwl8yxna8ntxuePwz58dBBBenXKQYmEd5Saih0S6CbkkHyBETjPU4eG/s45cOX9ckrUpflLgY8H+kD7k4OGwMS9ezORUPT1tcGkOOFssfe63B8XwczIsgab1WRynuENujV+NRchXV4Dc7BBCG19rSDYx3gLcYKOAg2pDDlQtZNRegCzby1UV3Vq7MXeF8SUwqoj8OF+OBmeDcECRDSxKMJbBZX1iqhzBS+4dFdqLM9a1RN/MC/WY/PFSNzJGlNaRjsyaGzzh+O3CvTpU0WEGouTvs860nbQTLOk6RFlLOgKOxzl2BzbsUDtf12BmyLBsgLj9Zy/p6KMd3QP/82FvgwlyqBef8Os9JeXqjKLGB7UVc61UkoAjUT+BaWI5fIRvyFa2F0CIk0ORQ9tqULHJO9+QVEte4gGpjdc031v1Hisurx9CJYx9gWGwuQdu1yaJMtolGW9XmCmwlZlxKnkAgp1jgbY=";



        mContext = this;
        TitleBarUtils.setImmersion(this);
        //广播接收页面销毁
        DestoryReciver reciver = new DestoryReciver();
        registerReceiver(reciver, new IntentFilter("activity_destory_pdf"));
        mReciver = reciver;

        mRelaBack = findViewById(R.id.rela_back);
        mTvTitleCenter = findViewById(R.id.tv_title_center);
        mTvSignExpert = findViewById(R.id.tv_sign_expert);
        mBookFrame = findViewById(R.id.book_frame);
        mRalaSignRepeal = findViewById(R.id.rala_sign_repeal);
        mRelaSignComplete = findViewById(R.id.rela_sign_complete);
        mRalaSign = findViewById(R.id.rala_sign);
        mLinSignArea = findViewById(R.id.sign_types);
        mTvSignPos = findViewById(R.id.tv_sign_pos);
        tvReportName = findViewById(R.id.tv_report_name);

        tvReportName.setVisibility(SignMode == 1 ? View.GONE : View.VISIBLE);


        if (getIntent() != null) {
            // The intent must carry a serialized "bean". The report name, project code and project
            // name all come from its Response_Obj.
            resultBean = (GetSignReportDetailResult) getIntent().getSerializableExtra("bean");
            tvReportName.setText(resultBean.getResponse_Obj().getReport_Name() == null ? "" : resultBean.getResponse_Obj().getReport_Name());
            mUserName = getIntent().getStringExtra("userName");
            phoneNum = getIntent().getStringExtra("phoneNum");
            idNo = getIntent().getStringExtra("idNo");
            proId = resultBean.getResponse_Obj().getProj_Code();
            proName = resultBean.getResponse_Obj().getProj_Name();
            Log.e(TAG, "onCreateImpl: " + resultBean.getResponse_Obj().getSign_Result_Id());
            // When Sign_Result_Id is "1", both sign controls are hidden, so no signing can start
            // from this screen.
            if (resultBean.getResponse_Obj().getSign_Result_Id().equals("1")) {
                mRalaSign.setVisibility(View.GONE);
                mLinSignArea.setVisibility(View.GONE);
            }
        }

        mTvSignPos.setVisibility(SignMode == 1 ? View.VISIBLE : View.GONE);

        // Opens the document inside book_frame, which the signing calls below operate on.
        initPDFView(mBookFrame);

        // Collects the key and sign serial numbers that getCfcaCert or signYztData set later, and
        // is passed to every stamping call.
        info = new SignatureInfo();
        mTvTitleCenter.setText(mUserName);
        initListeners();
    }


    /**
     * The handwriting branch runs only for RESULT_OK. The face branch is reached only when
     * resultCode is not RESULT_OK, which is how it receives the custom codes 1003 and 1002.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == WRITE_REQUST_CODE) {
                //回调成功后，进行SDK签名操作
                if (SignMode == 1) {
                    try {
                        // Reads the image that WriteActivity saved at signPath. A missing file
                        // only prints a trace, and signBitmap keeps its previous value.
                        signBitmap = BitmapFactory.decodeStream(new FileInputStream(signPath));
                        openLocateSignature(signBitmap, scale, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The listener fires later, when the user finishes placing the image. The code
                    // below this block runs right away, without waiting for it.
                    setOnLocalSignatureListener(new OnLocalSignatureListener() {
                        @Override
                        public void onLocalSingatureFinish(String signatureImagePath, float width, float height, float posX, float posY, int pageNumber) {
                            long retCode = -1;
                            //调用SDK图章签名接口，其他盖章方式替换此方法
                            RectF rectF = new RectF(posX, posY, posX + width, posY + height);
                            // The callback's page index is shifted by one and used as both first
                            // and last page, so only the page the image was placed on is stamped.
                            retCode = doSaveKGSignatureByPosInDocumentForIndirect(certBase64, signData, hash,
                                    signatureImagePath, rectF,
                                    pageNumber + 1, pageNumber + 1, info);
                            if (retCode == 0) {
                                isFinish = true;
                                refreshDocument();
                            } else {
                                isFinish = false;
                                ToastUtils.getInstanc().showToast("签名失败");
                                return;
                            }
                        }
                    });

                } else {


                    // Each server location is stamped in turn. pageCount = Page_End − Page_Start +
                    // 1, so Page_Start "2" and Page_End "4" give 3 rectangles, all with the same
                    // coordinates.
                    for (int i = 0; i < resultBean.getResponse_Obj().getSign_Location().size(); i++) {
                        GetSignReportDetailResult.ResponseObjBean.SignLocationBean signLocationBean = resultBean.getResponse_Obj().getSign_Location().get(i);
                        int pageCount = Integer.parseInt(signLocationBean.getPage_End()) - Integer.parseInt(signLocationBean.getPage_Start()) + 1;
                        RectF[] rectF = new RectF[pageCount];
                        for (int j = 0; j < pageCount; j++) {
                            rectF[j] = new RectF(Float.parseFloat(signLocationBean.getX()),
                                    Float.parseFloat(signLocationBean.getY()),
                                    Float.parseFloat(signLocationBean.getX()) + Float.parseFloat(signLocationBean.getWidth()),
                                    Float.parseFloat(signLocationBean.getY()) + Float.parseFloat(signLocationBean.getHeight()));

                        }
                        // All strings are parsed with Integer.parseInt and Float.parseFloat, so a
                        // location with a non-numeric field throws here.
                        long retCode = doSaveKGSignatureByPosInDocument(certBase64, signData, hash, signPath, rectF,
                                Integer.parseInt(signLocationBean.getPage_Start()),
                                Integer.parseInt(signLocationBean.getPage_End()), info);
                        // A failure returns at once: later locations are skipped, the controls
                        // stay unchanged and the screen is not unlocked, while earlier locations
                        // remain stamped.
                        if (retCode == 0) {
                            isFinish = true;
                        } else {
                            isFinish = false;
                            ToastUtils.getInstanc().showToast("签名失败");
                            return;
                        }
                    }
                }
                // Created lazily because the complete button reads getSealInfo from it.
                if (pdfEditManager == null) {
                    pdfEditManager = new PDFEditManager(getIntent(), this, getController());
                }
                // Swaps the sign button for the complete and repeal area, redraws, and releases
                // the lock that showSignWindow took.
                mLinSignArea.setVisibility(View.VISIBLE);
                mRalaSign.setVisibility(View.GONE);
                refreshDocument();
                unLockScreen();
            }
        } else if (requestCode == FACE_VERITITY_CODE) {
            // 1003 records today's date in the "yyyy-MM-dd" format as the last verification and
            // submits. 1002 shows the retry dialog with the returned message.
            if (resultCode == 1003) {
                UserUtils.saveLastFaceVeriTime(DateTimeUtils.getNow(format));
                subNet();
            } else if (resultCode == 1002) {
                showFaceErrorDialog(data.getStringExtra("msg"));
            }
        }
    }

    private void showFaceErrorDialog(String msg) {
        // Integer division moves to the next method every three attempts. Counts 1–2 give mode 1,
        // 3–5 give mode 2, 6–8 give mode 3, and 9 gives mode 4, which stops with a toast.
        faceVeritityMode = faceVeritityNum / 3 + 1;
        if (faceVeritityMode > 3) {
            ToastUtils.getInstanc().showToast("认证失败");
            return;
        }
        alertView = AlertViewUtil.getDoubleAlertView(this, "人脸识别失败,是否重新尝试", false, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Button 0 retries: it bumps the counter first, so the next failure may move to a
                // different mode.
                if (position == 0) {
                    faceVeritityNum++;
                    faceVertify();
                } else {
                    alertView.dismiss();
                }
            }
        });
        alertView.show();
    }

    /**
     * Dispatches on faceVeritityMode. Modes 3 and 2 report back through onActivityResult with
     * FACE_VERITITY_CODE, and mode 1 reports through the ClouldFaceListener callback.
     */
    private void faceVertify() {
        if (faceVeritityMode == 3) {
            Intent intent = new Intent(mContext, OneFaceActivity.class);
            intent.putExtra("userName", mUserName);
            intent.putExtra("userCard", idNo);
            startActivityForResult(intent, FACE_VERITITY_CODE);
        } else if (faceVeritityMode == 2) {
            // Mode 2 first fetches a token with the app key, then starts DataPayFaceActivity with
            // that token and the user's name and ID number.
            Map map = new HashMap<String, String>();
            map.put("appkey", ComParamContact.DATA_APP_KEY);
            WaitUtil.showDialog(mContext);
            ((PostRequest) EasyHttp.post(ComParamContact.DATA_FACE_URL)
                    .params(map))
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            WaitUtil.dismissDialog();
                            // A failed token request counts as a failed attempt and goes back to
                            // the retry dialog.
                            showFaceErrorDialog("认证失败");
                        }

                        @Override
                        public void onSuccess(String s) {
                            WaitUtil.dismissDialog();
                            Gson gson = new Gson();
                            // The response is parsed into TokenDate, and getData supplies the
                            // token extra.
                            TokenDate tokenDate = gson.fromJson(s, TokenDate.class);
                            Intent intent = new Intent(mContext, DataPayFaceActivity.class);
                            intent.putExtra("token", tokenDate.getData());
                            intent.putExtra("userName", mUserName);
                            intent.putExtra("userCard", idNo);
                            startActivityForResult(intent, FACE_VERITITY_CODE);
                        }
                    });
        } else if (faceVeritityMode == 1) {

            // The same name, ID number and project code and name passed here identify the person
            // and project being verified.
            FaceVerify faceVerify = new FaceVerify(mContext, mUserName, idNo, proId, proName, new ClouldFaceListener() {
                @Override
                public void onCloudFace(int code, String msg) {
                    // 0: verification passed, 1: verification failed
                    if (code == 0) {
                        // Same success path as result code 1003: store the date, then submit.
                        UserUtils.saveLastFaceVeriTime(DateTimeUtils.getNow(format));
                        subNet();
                    } else if (code == 1) {
                        showFaceErrorDialog("认证失败");
                    }
                }
            });
            faceVerify.init();
        } else {
            ToastUtils.getInstanc().showToast("人脸认证失败！");
        }
    }


    private void initListeners() {
        mRelaBack.setOnClickListener(this);
        mRalaSignRepeal.setOnClickListener(this);
        mTvSignPos.setOnClickListener(this);
        mRelaSignComplete.setOnClickListener(this);
        mRalaSign.setOnClickListener(this);
        // A non-cancellable dialog that the sign button shows directly. It is wrapped below so
        // subNet's ProgressDialogCallBack can show and hide the same dialog.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请稍候...");

        loadProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                return dialog;
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Broadcasts before normal handling, so every touch counts as activity, whether or not it
        // is consumed.
        sendBroadcast(mTimeoutIntent);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the screen is locked (between showSignWindow and the
        // handwriting result) and while a page is still loading.
        if (isLocked) {
            return;
        }

        if (progressBarStatus == 1) {
            Toast.makeText(context, "正在加载页面，请稍后尝试！", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.rala_sign_repeal:
                if (isFinish) {
                    //撤销逻辑
                    showRepealDialog();
                } else {
                    ToastUtils.getInstanc().showToast("尚未完成签章");
                }
                break;
            case R.id.tv_sign_pos:
                //手动定位
                openLocateSignature(signBitmap, scale, true);
                break;
            case R.id.rela_sign_complete:
                //保存，弹出窗口、调取SDK
                if (TextUtils.isEmpty(sealInfo)) {
                    sealInfo = pdfEditManager.getSealInfo();
                }
                mTvSignPos.setVisibility(View.GONE);
                if (isFinish) {
                    subNet();
                } else {
                    ToastUtils.getInstanc().showToast("尚未完成签章");
                }
                break;
            case R.id.rala_sign:

                // The dialog appears first. getCfcaCert then runs one second later on the main
                // thread, and each of its outcome paths dismisses the dialog.
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCfcaCert();
                    }
                }, 1000);

                break;
        }
    }

    /**
     * The hash covers unescaped values, while the request carries escaped ones. In mode 1 the
     * report name and locations are empty, and sealInfo replaces the Base64 parameter.
     */
    private void subNet() {
        Gson gson = new Gson();

        String signLocationStr = SignMode == 1 ? "" : gson.toJson(resultBean.getResponse_Obj().getSign_Location());
        Log.e(TAG, "subNet: " + signLocationStr);


        PushSignBean pushSignBean = new PushSignBean(SignMode == 1 ? "" : resultBean.getResponse_Obj().getReport_Full_Name(),
                resultBean.getResponse_Obj().getUser_Guid(),
                Constant.partner,
                resultBean.getResponse_Obj().getBidProj_Guid(),
                System.currentTimeMillis(), sealInfo,
                resultBean.getResponse_Obj().getSign_Record_Guid(), signLocationStr);
        String pushSignText = pushSignBean.toString();
        Log.e(TAG, "subNet: " + pushSignText);
        // Signs the bean's text form with the secret appended after "&md5value=", and the server
        // can check the fields against it.
        String md5str = MD5.encode(pushSignText + "&md5value=" + Constant.secret);
        // replaceAll doubles each backslash in the report name, so "a\b" becomes "a\\b". The later
        // replace escapes quotes so the location JSON can sit inside a string.
        PushSignRequest pushSignRequest = new PushSignRequest(SignMode == 1 ? "" : resultBean.getResponse_Obj().getReport_Full_Name().replaceAll("\\\\", "\\\\\\\\"),
                pushSignBean.getOpr_user_guid(),
                pushSignBean.getPartner(),
                pushSignBean.getProject_guid(),
                pushSignBean.getRequest_time(),
                md5str,
                pushSignBean.getSign_data(),
                pushSignBean.getSign_record_guid(),
                signLocationStr.replace("\"", "\\\""));

        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        byte[] bytes = Base64.encode(pushSignRequest.toString().getBytes(), Base64.NO_WRAP);
        String composeSealParam = null;
        try {
            // Every Java platform supports UTF-8, so the early return is not expected to run.
            composeSealParam = new String(bytes, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        ComposeSealRequest signRequest;
        signRequest = new ComposeSealRequest(pushSignBean.getProject_guid(),
                pushSignBean.getOpr_user_guid(),
                pushSignBean.getSign_record_guid(),
                SignMode == 1 ? sealInfo : composeSealParam,
                resultBean.getResponse_Obj().getReport_Guid(),
                resultBean.getResponse_Obj().getFile_Type());

        // AppTools builds the request from the ComposeSealRequest text. The result is parsed as
        // PushSignResult.
        PostRequest postRequest = AppTools.getPostRequest(signRequest.toString());
        postRequest.execute(new ProgressDialogCallBack<String>(loadProgressDialog, true, false) {
            @Override
            public void onSuccess(String s) {
                // The usage record is posted for every successful HTTP response, before Is_Success
                // is checked.
                saveDownLoadRecord("金格签章");
                PushSignResult pushSignResult = gson.fromJson(s, PushSignResult.class);
                if (pushSignResult != null) {
                    // Success is the string "true". Any other value shows the server message, and
                    // a null parse result shows nothing.
                    if ("true".equals(pushSignResult.getIs_Success())) {
                        showCompletedDialog();
                    } else {
                        ToastUtils.getInstanc().showToast("提交失败: " + pushSignResult.getMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.getInstanc().showToast(e.getMessage());
            }
        });
    }

    /**
     * Locks the screen so onClick ignores buttons until onActivityResult unlocks it. WriteActivity
     * saves the handwriting to FILEDIR_PATH/handwrite.
     */
    private void showSignWindow() {
        lockScreen();
        signPath = FILEDIR_PATH + "/handwrite";
        Intent intent = new Intent(this, WriteActivity.class);
        intent.putExtra("signPath", signPath);
        startActivityForResult(intent, WRITE_REQUST_CODE);
    }

    private void showRepealDialog() {
        mRepealDialog = new SignRepealDialog(this);
        mRepealDialog.show();
        mRepealDialog.setSureListener(new OnClickSureListener() {
            @Override
            public void sureOnClick() {
                // Deletes the stamp by the current keySN. On failure the activity finishes. On
                // success the sign button returns so signing can be repeated.
                if (!deleteKGSignature(keySN)) {
                    ToastUtils.getInstanc().showToast("撤销失败");
                    finish();
                    isFinish = false;
                } else {
                    isFinish = false;
                    mLinSignArea.setVisibility(View.GONE);
                    mRalaSign.setVisibility(View.VISIBLE);
                }
                mRepealDialog.dismiss();
                refreshDocument();
            }
        });
    }

    /**
     * Closing this dialog is the only shown path to saveAndExit.
     */
    private void showCompletedDialog() {
        mCompletedDialog = new SignCompletedDialog(this);
        mCompletedDialog.setOnDimissListener(new SignCompletedDialog.OnDimissListener() {
            @Override
            public void onDimiss() {
                saveAndExit();
            }
        });
        mCompletedDialog.show();
    }

    @Override
    protected void onStartImpl() {
        super.onStartImpl();
        // Runs on every start, not only the first.
        setScreenPort();
    }

    @Override
    protected void onDestroyImpl(boolean isFinishing) {
        // Clears viewer caches and settings, then closes the document. It then leaves the app
        // registry, unregisters the receiver from onCreateImpl and dismisses open dialogs so they
        // don't outlive the activity.
        super.onDestroyImpl(isFinishing);
        // 需要清除系统缓存
        clearCacheInfo();
        // 清除文档阅读器相关设置的信息，防止其他文档复用
        clearDocumentInfo();
        // 清除当前选择的PDF展示模式，恢复为连续模式
        clearPDFReadSettings();
        // 关闭文档
        closeDocument();
        MyApplication.getInstance().removeActivity(SignActivity.this);
        unregisterReceiver(mReciver);
        if (mCompletedDialog != null && mCompletedDialog.isShowing()) {
            mCompletedDialog.dismiss();
        }

        if (mRepealDialog != null && mRepealDialog.isShowing()) {
            mRepealDialog.dismiss();
        }
    }

    private void saveAndExit() {
        // Saves before closing so the stamps are written, then finishes.
        saveDocument();
        closeDocument();
        finish();
    }

    /**
     * Registered only for "activity_destory_pdf". On that action it finishes this activity.
     */
    private class DestoryReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "activity_destory_pdf":
                    finish();
                default:
                    return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses send the same activity broadcast as touches.
        sendBroadcast(mTimeoutIntent);
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Signs the document hash with the locally stored certificate. A null signature falls back to
     * signYztData, and otherwise the dialog closes and handwriting starts.
     */
    private void signDocumentInfo() {
        // 进行 PDF 的 HASH 计算操作,该方法为获取待签名原文HASH方法
        hash = getDocumentHash();
        // 进行签名操作
        certificate = CFCAUtil.getInstance().getCertByIdNo(idNo);
        signData = CFCAUtil.getInstance().signMessage(certPwd, hash.getBytes(), certificate);
        Log.e(TAG, "签名值: " + signData);
        if (signData == null) {
            signYztData();
        } else {
            dialog.dismiss();
            showSignWindow();
        }
    }


    private void saveDownLoadRecord(String factory) {
        // TreeMap keeps the keys sorted, both for the posted parameters and for the map passed to
        // MD5.getSignData.
        Map map = new TreeMap();
        String now = String.valueOf(System.currentTimeMillis());
        map.put("area", "深圳签名系统");
        map.put("bidId", proId);
        map.put("bidName", proName);
        map.put("createTime", now);
        map.put("factory", factory);
        map.put("projectName", getResources().getString(R.string.app_name));
        map.put("sysName", LoginSp.get("area_sys"));
        map.put("userName", mUserName);
        // The endpoint depends on the factory string: the seal record used by subNet goes to
        // SAVA_SIGN, and any other value goes to SAVA_CERT.
        PostRequest post = EasyHttp.post(ComParamContact.getCollectUrl() + "/data_collection_server/data/" + (factory.equals("金格签章") ? ComParamContact.SAVA_SIGN : ComParamContact.SAVA_CERT));
        ((PostRequest) post.params(map)
                .headers("signStr", MD5.getSignData(map)))
                .execute(new SimpleCallBack<String>() {
                    // Both callbacks are empty, so the record's outcome never affects signing.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
    }


    /**
     * Posts the request as JSON, with a Sign header holding the MD5 of the body plus MD5_SECRET.
     * Both results are ignored.
     */
    private void doSub(SaveCertdownloadRecordRequest requestBean) {
        String data = requestBean.toString();
        PostRequest post = EasyHttp.post(ComParamContact.getBaseUrl());
        post.headers(new HttpHeaders("Sign", MD5.encode(data + ComParamContact.MD5_SECRET)))
                .upJson(data).execute(new SimpleCallBack<SaveCertdownloadRecordResult>() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(SaveCertdownloadRecordResult licenceResponseBean) {

            }
        });
    }

    /**
     * Resolves a signing identity in order: a local certificate for idNo, then a certificate
     * downloaded with a new P10 request, and any failure along the way goes to signYztData.
     */
    private void getCfcaCert() {
        certificate = CFCAUtil.getInstance().getCertByIdNo(idNo);
        if (certificate != null) {
            // keySN, certBase64 and info's serial numbers must be set before signDocumentInfo,
            // because the stamping and repeal calls use them.
            keySN = certificate.getSerialNumber();
            certBase64 = certificate.getCertEncode();
            info.setKeySN(certificate.getSerialNumber());
            info.setSignSN(certificate.getSerialNumber());
            signDocumentInfo();
        } else {
            Map map = new HashMap();
            // Creates an SM2 dual-certificate request protected by certPwd. An empty result skips
            // the download.
            String p10 = CFCAUtil.getInstance().createP10(certPwd, CFCAPublicConstant.CERT_TYPE.CERT_SM2,
                    CFCAPublicConstant.CERT_SYS.DUAL_CERT);
            if (TextUtils.isEmpty(p10)) {
                signYztData();
                return;
            }

            map.put("P10", p10);
            map.put("userName", mUserName);
            map.put("identNo", idNo);
            // Sends the P10 with the user's name and ID number. The response is parsed into
            // CFCACertBean.
            PostRequest request = EasyHttp.post(ComParamContact.getSealUrl() + "/pdfseal/cert/download");
            ((PostRequest) request.params(map)).execute(new SimpleCallBack<String>() {
                @Override
                public void onError(ApiException e) {
                    signYztData();
                }

                @Override
                public void onSuccess(String s) {
                    if (TextUtils.isEmpty(s)) {
                        signYztData();
                        return;
                    }
                    Gson gson = new Gson();
                    CFCACertBean cfcaCertBean = gson.fromJson(s, CFCACertBean.class);
                    if (cfcaCertBean == null) {
                        signYztData();
                        return;
                    }
                    // Only code 1000 with a non-null signature_cert that imports successfully
                    // leads to local signing. Each other branch falls back.
                    if (cfcaCertBean.getCode() == 1000) {
                        if (cfcaCertBean.getData() != null) {
                            if (cfcaCertBean.getData().getSignature_cert() != null) {
                                String signCerts = cfcaCertBean.getData().getSignature_cert();
                                if (CFCAUtil.getInstance().importSingleCertificate(signCerts)) {
                                    // Looks the certificate up again after import, so the fields
                                    // are filled from the store, not from the response.
                                    certificate = CFCAUtil.getInstance().getCertByIdNo(idNo);
                                    keySN = certificate.getSerialNumber();
                                    certBase64 = certificate.getCertEncode();
                                    info.setKeySN(certificate.getSerialNumber());
                                    info.setSignSN(certificate.getSerialNumber());
                                    signDocumentInfo();
                                    // Records a certificate download, only after an import
                                    // succeeds.
                                    saveDownLoadRecord("CFCA-事件证书");
                                } else {
                                    signYztData();
                                }
                            } else {
                                signYztData();
                            }
                        } else {
                            signYztData();
                        }
                    } else {
                        signYztData();
                    }
                }
            });
        }
    }

    /**
     * Server-side signing: it posts the document hash as tobeSignedData. The returned signature,
     * certificate and serial replace any local values, and then handwriting starts.
     */
    private void signYztData() {
        hash = getDocumentHash();
        Map map = new HashMap();
        map.put("tobeSignedData", hash);
        PostRequest post = EasyHttp.post(ComParamContact.getSealUrl() + "/pdfseal/shenqing/signData");
        ((PostRequest) post.params(map))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Each outcome dismisses the progress dialog that the sign button opened.
                        dialog.dismiss();
                        ToastUtils.getInstanc().showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (TextUtils.isEmpty(s)) {
                            dialog.dismiss();
                            ToastUtils.getInstanc().showToast("YZT签名异常");
                            return;
                        }
                        Gson gson = new Gson();
                        YztSignBean yztSignBean = gson.fromJson(s, YztSignBean.class);
                        // A response without a signature is treated as a failure, and certificate
                        // and serial are not read.
                        if (yztSignBean.getSignature() != null) {
                            signData = yztSignBean.getSignature();
                            certBase64 = yztSignBean.getCertificate();
                            keySN = yztSignBean.getSerial();
                            info.setKeySN(yztSignBean.getSerial());
                            info.setSignSN(yztSignBean.getSerial());
                            dialog.dismiss();
                            showSignWindow();
                        } else {
                            dialog.dismiss();
                            ToastUtils.getInstanc().showToast("YZT签名失败");
                        }
                    }
                });
    }


}
