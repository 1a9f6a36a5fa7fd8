/*
 * Shows the signed-in user's certificate download records in a vertical list and opens a detail
 * screen when a record is tapped. initData sets up the screen: it starts the record request
 * through the presenter, reads the local certificate serial number and builds the adapter. The
 * presenter's model later calls back into onGetCertdownRecord with the parsed server reply. A
 * success reply replaces the adapter's rows, and a failure reply shows the server message as a
 * toast.
 */
package com.dranemex.SZCalibrate.mvp.activity.mycert;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.adapter.MyCertAdapter;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.mvp.activity.certdetail.CertDetailActivity;
import com.dranemex.SZCalibrate.net.reposen.GetCertdownloadRecordResult;
import com.dranemex.SZCalibrate.utils.ToastUtils;

public class MycertActivity extends BaseActivity<MycertPresenter> implements MycertView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rela_back)
    RelativeLayout realBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.recyclerview_cert)
    RecyclerView recyclerviewCert;
    private MyCertAdapter mAdapter;
    private String seralNum;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_cert;
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("我的证书");
        mPresenter.requestCertRecord(mContext);
        // The serial number is the empty string when no local certificate matches the user's ID
        // number, so the adapter must accept "" as well as a real serial.
        seralNum = mPresenter.getSerialNum(mContext);
        // The view is inflated with a null parent because the adapter hosts it. It stays visible
        // until setNewData supplies at least one row.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerviewCert.setLayoutManager(layoutManager);
        mAdapter = new MyCertAdapter(R.layout.item_my_cert);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setSeralNum(seralNum);
        recyclerviewCert.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The back area only closes this screen. No result is returned to the caller.
        realBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected MycertPresenter createPresenter() {
        return new MycertPresenter();
    }

    @Override
    public void onGetCertdownRecord(GetCertdownloadRecordResult result) {
        if (result.getIs_Success().equals("true")) {
            // A success reply with no record list leaves the current rows, or the empty view,
            // unchanged.
            if (result.getResponse_Obj() != null) {
                mAdapter.setNewData(result.getResponse_Obj());
            }
        } else {
            ToastUtils.getInstanc().showToast(result.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen reads the record back from the "bean" extra.
        Intent intent = new Intent(mContext, CertDetailActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes the adapter's current data; each record is Serializable, so it can
        // travel in the Bundle.
        bundle.putSerializable("bean", mAdapter.getData().get(position));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
