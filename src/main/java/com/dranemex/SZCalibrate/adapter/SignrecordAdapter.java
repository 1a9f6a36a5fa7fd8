/*
 * Binds sign records with a labelled project name, a formatted start time and a "new" marker for
 * unsigned records. It applies the same three-day rule as the report list, but without any
 * sign-mode check.
 */
package com.dranemex.SZCalibrate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.utils.DateTimeUtils;

public class SignrecordAdapter extends BaseQuickAdapter<GetSignReportListResult.ResponseObjBean, BaseViewHolder> {

    public SignrecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSignReportListResult.ResponseObjBean item) {
        TextView tvProjectName = helper.getView(R.id.tv_project_name);
        TextView tvProjectDate = helper.getView(R.id.tv_project_date);
        ImageView imageNewTag = helper.getView(R.id.image_new_tag);
        if(item.getProj_Name()!=null){
            tvProjectName.setText("项目名称:"+item.getProj_Name());
        }
        // The timestamp string is parsed as epoch milliseconds and formatted as yyyy-MM-dd
        // HH:mm:ss.
        if(item.getSign_Begin_Timestamp()!=null){
            tvProjectDate.setText(DateTimeUtils.transFormat(Long.valueOf(item.getSign_Begin_Timestamp()),
                    "yyyy-MM-dd HH:mm:ss"));
        }

        // The threshold is 259,200,000 ms. An unsigned record starting less than three days ahead,
        // or already started, gets the visible marker. Other records get INVISIBLE, so the row
        // keeps the marker's space.
        if("0".equals(item.getSign_Result_Id()) && item.getSign_Begin_Timestamp() != null
                && Long.valueOf(item.getSign_Begin_Timestamp()) - System.currentTimeMillis() < 1000*60*60*24+1000*60*60*24
                + 1000 * 60 * 60 * 24) {
            imageNewTag.setVisibility(View.VISIBLE);
        } else {
            imageNewTag.setVisibility(View.INVISIBLE);
        }



    }




}
