/*
 * Lists the current user's signature records in a vertical RecyclerView and opens a detail screen
 * for a tapped record. initData sets the title and layout manager, starts the record request
 * through the presenter, then creates the adapter with an empty-state view. The parsed list later
 * arrives in onGetReportList, which replaces the adapter's data. Tapping a row passes that row's
 * item to SignRecordDetailActivity under the "bean" key.
 */
package com.dranemex.SZCalibrate.mvp.activity.signrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.adapter.SignrecordAdapter;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.mvp.activity.recorddetail.SignRecordDetailActivity;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;

/**
 * 签名记录
 */
public class SignRecordActivity extends BaseActivity<SignRecordPresenter> implements SignRecordView, OnRefreshLoadMoreListener {


    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.layout_titile_bar)
    LinearLayout layoutTitileBar;
    @BindView(R.id.recyclerview_signrecord)
    RecyclerView recyclerviewSignrecord;
    private SignrecordAdapter mAdapter;

    @Override
    protected SignRecordPresenter createPresenter() {
        return new SignRecordPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sign_record;
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("签名记录");
        // Inflated without a parent; the adapter shows it while its list is empty, so it stays
        // visible until a non-null list arrives.
        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewSignrecord.setLayoutManager(mLayoutManager);
        // The request is sent before mAdapter exists; onGetReportList relies on the reply coming
        // back on a later main-thread pass, after the adapter is set below.
        mPresenter.requestRecord(this);
        mAdapter = new SignrecordAdapter(R.layout.item_sign_record);
        mAdapter.setEmptyView(noDataView);
        recyclerviewSignrecord.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, SignRecordDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the adapter's current data, so the item passed is the one shown
                // in that row.
                bundle.putSerializable("bean", mAdapter.getData().get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        relaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Both refresh and load-more are empty; the list is fetched once, in initData.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public void onGetReportList(GetSignReportListResult result) {
        // The data is replaced only when Is_Success is "true" and the list is non-null; otherwise
        // the previous list, or the empty view, stays.
        if (result.getIs_Success().equals("true")) {
            if (result.getResponse_Obj() != null) {
                mAdapter.setNewData(result.getResponse_Obj());
            }
        }

    }
}
