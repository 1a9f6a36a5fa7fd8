/*
 * Binds sign report items, showing the project name, report name and sign state. Unless the stored
 * sign mode is 1, it also shows the start time and a "new" marker. The sign mode is read from
 * LoginSp on every bind, so a change takes effect as rows are rebound.
 */
package com.dranemex.SZCalibrate.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.utils.DateTimeUtils;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class ReportlistAdapter extends BaseQuickAdapter<GetSignReportListResult.ResponseObjBean,
        BaseViewHolder> {

    public ReportlistAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSignReportListResult.ResponseObjBean item) {
        TextView tvProjectName = helper.getView(R.id.tv_project_name);
        TextView tvProjectType = helper.getView(R.id.tv_project_type);
        TextView tvProjectState = helper.getView(R.id.tv_project_state);
        TextView tvProjectDate = helper.getView(R.id.tv_project_date);
        ImageView imageNewTag = helper.getView(R.id.image_new_tag);
        if(item.getProj_Name()!=null){
            tvProjectName.setText(item.getProj_Name());
        }
        // The report name is hidden when the sign mode read from LoginSp equals 1.
        tvProjectType.setVisibility(LoginSp.getInt(Constant.SIGN_MODE) == 1
                ? View.GONE
                : View.VISIBLE);
        if(item.getReport_Name()!=null){
            tvProjectType.setTextColor(Color.parseColor("#FF0CBAFF"));
            tvProjectType.setBackgroundResource(R.drawable.shape_report_db);
            tvProjectType.setText(item.getReport_Name());
        }

        if(item.getSign_Result_Id()!=null){
            tvProjectState.setTextColor(Color.parseColor("#FF459BFC"));
            tvProjectState.setBackgroundResource(R.drawable.shape_sign_state);
            // Result ids "0" to "3" map to unsigned, signed, refused and revoked. Any other
            // non-null id gets the styling, but the state text is left as it was.
            if(item.getSign_Result_Id().equals("0")){
                tvProjectState.setText("未签名");
            }else if(item.getSign_Result_Id().equals("1")){
                tvProjectState.setText("已签名");
            }else if(item.getSign_Result_Id().equals("2")){
                tvProjectState.setText("拒绝签名");
            }else if(item.getSign_Result_Id().equals("3")){
                tvProjectState.setText("撤销签名");
            }
        }
        // In sign mode 1, neither the date nor the marker is touched here, so both keep their
        // earlier state.
        if (LoginSp.getInt(Constant.SIGN_MODE) != 1) {
            if (item.getSign_Begin_Timestamp() != null) {
                tvProjectDate.setText(DateTimeUtils.transFormat(Long.valueOf(item.getSign_Begin_Timestamp()),
                        "yyyy-MM-dd HH:mm:ss"));
            }
            // The sum is 3 × 86,400,000 = 259,200,000 ms, which is three days. The marker shows
            // for unsigned items whose begin time minus now is below that. For example, a start 2
            // days ahead gives 172,800,000 and shows the marker, while 4 days ahead does not. Any
            // past start gives a negative difference and also shows it. Long.valueOf throws
            // NumberFormatException on a non-numeric timestamp.
            if ("0".equals(item.getSign_Result_Id()) && item.getSign_Begin_Timestamp() != null
                    && Long.valueOf(item.getSign_Begin_Timestamp()) - System.currentTimeMillis() < 1000*60*60*24+1000*60*60*24
                    + 1000 * 60 * 60 * 24) {
                imageNewTag.setVisibility(View.VISIBLE);
            } else {
                imageNewTag.setVisibility(View.INVISIBLE);
            }
        }

    }

}
