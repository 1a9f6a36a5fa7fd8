/*
 * Renders certificate download records through BaseQuickAdapter, showing each record's name,
 * validity range and whether it is the installed certificate. A record counts as installed when
 * its serial number equals the value last passed to setSeralNum.
 */
package com.dranemex.SZCalibrate.adapter;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.net.reposen.GetCertdownloadRecordResult;

public class MyCertAdapter extends BaseQuickAdapter<GetCertdownloadRecordResult.ResponseObjBean,
        BaseViewHolder> {
    private String seralNum;

    public MyCertAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCertdownloadRecordResult.ResponseObjBean item) {
        TextView tvCertName = helper.getView(R.id.tv_cert_name);
        TextView tvValidDate = helper.getView(R.id.tv_valid_date);
        ImageView imgCertState = helper.getView(R.id.img_cert_state);
        TextView tvInstallState = helper.getView(R.id.tv_install_state);
        if (item != null) {
            if (item.getCert_Name() != null) {
                tvCertName.setText(item.getCert_Name());
            }

            // Start and end are joined as they are, so a missing value appears as the text "null".
            tvValidDate.setText(item.getCert_Start_Time() + " - " + item.getCert_End_Time());

            // With no serial set, every row shows "未安装" and the unvalid_half image.
            if (seralNum != null && seralNum.equals(item.getCert_Serial_Number())) {
                tvInstallState.setText("已安装");
                imgCertState.setImageResource(R.mipmap.valid_half);
            } else {
                tvInstallState.setText("未安装");
                imgCertState.setImageResource(R.mipmap.unvalid_half);
            }
        }
    }

    /**
     * Rows bound after this call use the new serial. The method only stores and logs the value and
     * does not itself refresh any rows.
     */
    public void setSeralNum(String sn) {
        seralNum = sn;
        Log.e(TAG, "setSeralNum: " + seralNum);
    }

}
