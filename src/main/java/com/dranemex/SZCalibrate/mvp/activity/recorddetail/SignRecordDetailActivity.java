/*
 * Shows the details of one signing record passed in through the "bean" intent extra: project name
 * and code, report name, and the sign end date. It has no network work, and its presenter adds
 * nothing. The back area is wired through a click binding that finishes the screen.
 */
package com.dranemex.SZCalibrate.mvp.activity.recorddetail;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.utils.DateTimeUtils;

public class SignRecordDetailActivity extends BaseActivity<SignRecordDetailPresenter> implements SignRecordDetailView {

    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_record_project_name)
    TextView tvRecordProjectName;
    @BindView(R.id.tv_record_project_num)
    TextView tvRecordProjectNum;
    @BindView(R.id.tv_record_project_type)
    TextView tvRecordProjectType;
    @BindView(R.id.tv_record_sign_result)
    TextView tvRecordSignResult;
    @BindView(R.id.tv_record_sign_date)
    TextView tvRecordSignDate;
    @BindView(R.id.tv_record_project_remark)
    TextView tvRecordProjectRemark;
    private GetSignReportListResult.ResponseObjBean mObjBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_sign_record_detail;
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("签名详情");
        // A missing or non-matching extra gives null here, which leaves every field at its layout
        // default.
        mObjBean = (GetSignReportListResult.ResponseObjBean) getIntent().getSerializableExtra("bean");
        if (mObjBean != null) {
            // Each text field falls back to "" when its source value is null, so no field ever
            // shows the word "null".
            tvRecordProjectName.setText(mObjBean.getProj_Name()!=null?mObjBean.getProj_Name():"");
            tvRecordProjectNum.setText(mObjBean.getProj_Code()!=null?mObjBean.getProj_Code():"");
            // The result line always reads as completed; no field of the record is consulted for
            // it.
            tvRecordSignResult.setText("签名完成");
            // The timestamp string must hold a decimal integer. Long.valueOf throws
            // NumberFormatException on anything else, including an empty string. The number goes
            // to DateTimeUtils.format with a year-month-day pattern.
            tvRecordSignDate.setText(mObjBean.getSign_End_Timestamp()!=null?DateTimeUtils.format(Long.valueOf(mObjBean.getSign_End_Timestamp()),"yyyy年MM月dd日"):"");
            tvRecordProjectType.setText(mObjBean.getReport_Name()!=null?mObjBean.getReport_Name():"");
            // The remark is always blanked, whatever the record holds.
            tvRecordProjectRemark.setText("");
        }
    }

    @Override
    protected SignRecordDetailPresenter createPresenter() {
        return new SignRecordDetailPresenter();
    }


    @OnClick(R.id.rela_back)
    public void onViewClicked() {
        finish();
    }

}
