/*
 * Shows one downloaded digital certificate, passed in as a Serializable "bean" extra. initData
 * wires the back button to finish and fills each text view from the bean, using an empty string
 * for any null field. The year, month and day markers in the validity dates become dashes. The
 * install time is shown as is when it already contains a dash and is otherwise formatted from a
 * numeric timestamp. The presenter is created by the base class but is not called here.
 */
package com.dranemex.SZCalibrate.mvp.activity.certdetail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.net.reposen.GetCertdownloadRecordResult;
import com.dranemex.SZCalibrate.utils.DateTimeUtils;

public class CertDetailActivity extends BaseActivity<CertDetailPresenter> {

    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_cert_name)
    TextView tvCertName;
    @BindView(R.id.tv_cert_type)
    TextView tvCertType;
    @BindView(R.id.tv_cert_code)
    TextView tvCertCode;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_install_date)
    TextView tvInstallDate;
    @BindView(R.id.tv_cert_org)
    TextView tvCertOrg;

    /**
     * Certificate record from the intent; if the extra is missing it stays null and every view
     * keeps its layout default.
     */
    private GetCertdownloadRecordResult.ResponseObjBean mBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_cert_detail;
    }

    @Override
    protected CertDetailPresenter createPresenter() {
        return new CertDetailPresenter();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("数字证书");
        relaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null) {
            // The extra must be a ResponseObjBean, or the cast throws ClassCastException.
            mBean = (GetCertdownloadRecordResult.ResponseObjBean) getIntent().getSerializableExtra("bean");
        }
        if (mBean != null) {
            tvCertName.setText(mBean.getCert_Name() != null ? mBean.getCert_Name() : "");
            tvCertCode.setText(mBean.getCert_Serial_Number() != null ? mBean.getCert_Serial_Number() : "");
            tvCertType.setText(mBean.getCert_Type() != null ? mBean.getCert_Type() : "");
            // Example: "year年month月day日" becomes "year-month-day"; this step adds no zero padding.
            tvStartDate.setText(mBean.getCert_Start_Time() != null ? mBean.getCert_Start_Time().replace("年", "-").replace("月", "-").replace("日", "") : "");
            tvEndDate.setText(mBean.getCert_End_Time() != null ? mBean.getCert_End_Time().replace("年", "-").replace("月", "-").replace("日", "") : "");
            if (mBean.getCert_Download_Time() != null) {
                //含"-"为已格式化的日期，否则按时间戳格式化
                if (!mBean.getCert_Download_Time().contains("-")) {
                    // Formats the parsed value as "yyyy-MM-dd HH:mm:ss".
                    String s = DateTimeUtils.transFormat(Long.valueOf(mBean.getCert_Download_Time()), "yyyy-MM-dd HH:mm:ss");
                    tvInstallDate.setText(s);
                } else {
                    tvInstallDate.setText(mBean.getCert_Download_Time());
                }
            } else {
                tvInstallDate.setText("");
            }


            tvCertOrg.setText(mBean.getCert_Issuer_Name() != null ? mBean.getCert_Issuer_Name() : "");
        }
    }
}
