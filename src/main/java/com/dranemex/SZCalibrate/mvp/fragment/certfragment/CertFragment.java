/*
 * Shows the signed-report list in a pull-to-refresh RecyclerView and opens a report when a row is
 * tapped or a push message names one. The presenter's model posts the requests and calls back
 * onGetReportList and onGetReportDetail. A successful detail then goes back to the presenter for
 * the permission dialog, the download and the sign screen. Push payloads arrive either in the
 * launching intent's extras or as Bundles on the "notify_bundle" event, and both paths go through
 * handleBund. The list reloads on every resume through autoRefresh, on a pull, and when
 * "notify_refresh" posts true.
 */
package com.dranemex.SZCalibrate.mvp.fragment.certfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.adapter.ReportlistAdapter;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.base.BaseFragment;
import com.dranemex.SZCalibrate.net.beans.NotifyBean;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.utils.LoginSp;

/**
 * Acts as its own row-click and refresh listener; the view fields below are filled in by
 * CertFragment_ViewBinding.
 */
public class CertFragment extends BaseFragment<CertPresenter> implements CertView, BaseQuickAdapter.OnItemClickListener, OnRefreshListener{

    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.recyclerview_db)
    RecyclerView recyclerviewDb;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Holds the rows from the last successful list response; onItemClick indexes its data by the
     * tapped position.
     */
    private ReportlistAdapter mReportlistAdapter;

    @Override
    protected CertPresenter createPresenter() {
        return new CertPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_cert;
    }

    @Override
    protected void initData(View view) {

        relaBack.setVisibility(View.INVISIBLE);
        tvTitleCenter.setText(getResources().getString(R.string.app_name));
        // Inflated without a parent and handed to the adapter, which shows it in place of rows
        // while the list is empty.
        View emptyview = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, null);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewDb.setLayoutManager(manager);
        mReportlistAdapter = new ReportlistAdapter(R.layout.item_report_list);
        mReportlistAdapter.setEmptyView(emptyview);
        recyclerviewDb.setAdapter(mReportlistAdapter);
        mReportlistAdapter.setOnItemClickListener(this);

        // The tag text comes from stored settings. Sign mode 1 picks one label; otherwise a PT_ID
        // of "4" picks a second label and any other value a third. CertModel uses the same "4"
        // check to decide on its extra request.
        if (LoginSp.getInt(Constant.SIGN_MODE) == 1){
            //网签信息
            tvTag.setText("网签信息");
        } else {
            //定标信息
            tvTag.setText(LoginSp.get(Constant.PT_ID).equals("4")? "评标信息":"定标信息");
        }
        Bundle bundle;
        // A push message that launched the activity carries its payload in the intent extras, so
        // it is handled here as well as through "notify_bundle"; once only, as the page's view is
        // made again on a tab switch.
        if (getActivity().getIntent() != null){
            bundle = getActivity().getIntent().getExtras();
            handleBund(bundle);
            getActivity().getIntent().removeExtra("cn.jpush.android.EXTRA");
        }

        // Only pull-to-refresh is wired and no load-more handler is set, so each refresh replaces
        // the whole list through setNewData.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);


        // Both observers are bound to this fragment's lifecycle, so events reach them only while
        // it is active, and they are removed when it is destroyed.
        LiveEventBus.get("notify_refresh", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefresh) {
                // A false value posted on the event is ignored; only true triggers a reload.
                if (isRefresh){
                    mPresenter.requestReportList(mContext, mRefreshLayout);
                }
            }
        });

        LiveEventBus.get("notify_bundle", Bundle.class).observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                handleBund(bundle);
            }
        });
    }

    //处理消息推送的bundle
    private void handleBund(Bundle bundle) {
        // A bundle without the push extra is ignored. Of the parsed message types, only "7" leads
        // to a detail request built from the message's extras; "6" and any other type do nothing.
        if (bundle != null) {
            String json = bundle.getString("cn.jpush.android.EXTRA");
            if (json != null) {
                NotifyBean bean = new Gson().fromJson(json, NotifyBean.class);
                if ("7".equals(bean.getMessage_type_id())){
                    mPresenter.requestReportDetail(bean.getExtras(), mContext);
                } else if ("6".equals(bean.getMessage_type_id())){

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh animation and, through onRefresh, a new list request each time the
        // page returns to the foreground.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onGetReportList(GetSignReportListResult result) {
        // A failed response, or a successful one with no list, leaves the rows already shown.
        if (result.getIs_Success().equals("true")){
            if (result.getResponse_Obj() != null){
                mReportlistAdapter.setNewData(result.getResponse_Obj());
            }
        }
    }

    @Override
    public void onGetReportDetail(GetSignReportDetailResult result) {
        // Only a successful detail moves on to the permission dialog, the download and the sign
        // screen; a failed one is dropped here.
        if (result.getIs_Success().equals("true")) {
            mPresenter.requestPermission(mActivity, result);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail request is built from the identifiers of the tapped row.
        mPresenter.requestReportDetail(mReportlistAdapter.getData().get(position), mContext);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The model calls finishRefresh on this layout whether the request succeeds or fails.
        mPresenter.requestReportList(mContext, refreshLayout);
    }
}
