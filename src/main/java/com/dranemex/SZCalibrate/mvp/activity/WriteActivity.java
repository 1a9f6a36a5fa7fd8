/*
 * Hosts a handwriting canvas where the user draws a signature and saves it as an image at a path
 * supplied by the caller. initData sets the title, builds a modal progress dialog, passes the
 * canvas its license string and applies pen settings read through SignConfigDialog. The click
 * handler then closes the screen, clears the canvas or saves it. A successful save returns
 * RESULT_OK and finishes, so the caller reads the image from the same path it passed in.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.signature.commen.FileUtils;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.views.dialog.SignConfigDialog;

import java.io.File;

public class WriteActivity extends BaseActivity {

    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.v_canvas)
    PDFHandWriteView sign_handWriteView;

    /**
     * Target image path from the "signPath" extra; the caller must set it, since new File throws
     * on a null path.
     */
    private String signPath;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_write;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the screen works on the canvas directly.
        return null;
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("手写签名");
        //提示框
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍候...");
        // Non-cancelable and immune to outside touches, so the dialog stays up until one of the
        // save branches dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);

        signPath = getIntent().getStringExtra("signPath");

        String right = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLjpxNXalbFkSVBC78DWHJOAohvnaniJD/5WQJjZrk2tqFmwhjbqaY21HMyRj7tMgChyhj+U3gyEYRR5TMIwl8yxna8ntxuePwz58dBBBenXKQYmEd5Saih0S6CbkkHyBETjPU4eG/s45cOX9ckrUpflLgY8H+kD7k4OGwMS9ezORUPT1tcGkOOFssfe63B8XwczIsgab1WRynuENujV+NRchXV4Dc7BBCG19rSDYx3gLcYKOAg2pDDlQtZNRegCzby1UV3Vq7MXeF8SUwqoj8OF+OBmeDcECRDSxKMJbBZX1iqhzBS+4dFdqLM9a1RN/MC/WY/PFSNzJGlNaRjsyaGzzh+O3CvTpU0WEGouTvs860nbQTLOk6RFlLOgKOxzl2BzbsUDtf12BmyLBsgLj9Zy/p6KMd3QP/82FvgwlyqBef8Os9JeXqjKLGB7UVc61UkoAjUT+BaWI5fIRvyFa2F0CIk0ORQ9tqULHJO9+QVEte4gGpjdc031v1Hisurx9CJYx9gWGwuQdu1yaJMtolGW9XmCmwlZlxKnkAgp1jgbY=";
        // The license string is passed to the canvas unchanged.
        sign_handWriteView.setCopyRight(this, right);

        // The dialog is built here only to read stored pen preferences under the keys "sign_size",
        // "sign_color" and "sign_type"; it is not shown in this method.
        SignConfigDialog configDialog = new SignConfigDialog(mContext, sign_handWriteView, "sign_size", "sign_color", "sign_type", 50);
        // Applies the stored max size, color and type so the canvas starts with the saved pen
        // settings.
        sign_handWriteView.setPenInfo(configDialog.getPenMaxSizeFromXML("sign_size"), configDialog.getPenColorFromXML("sign_color"), configDialog.getPenTypeFromXML("sign_type"));
    }

    @OnClick({R.id.rela_back, R.id.btn_clear, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.btn_clear:
                sign_handWriteView.doClearHandwriteInfo();
                break;
            case R.id.btn_save:
                // The dialog is shown before the check, so every branch below has to dismiss it.
                mProgressDialog.show();
                // canSave reports whether anything has been drawn; an empty canvas gives a toast
                // and writes no file.
                if (!sign_handWriteView.canSave()) {
                    mProgressDialog.dismiss();
                    ToastUtils.getInstanc().showToast("没有签批内容，无需保存！");
                } else {

                    File file = new File(signPath);
                    // Any existing file at the path is removed so that the new image replaces it.
                    if (file.exists()) {
                        file.delete();
                    }
                    // savePdfWriteImage returns true on success, and only then does the caller get
                    // RESULT_OK. On false the dialog closes and the screen stays open.
                    if (FileUtils.savePdfWriteImage(sign_handWriteView, signPath)) {
                        mProgressDialog.dismiss();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }
        }
    }
}
