/*
 * Shows the user agreement; the screen has no presenter, sets its title and finishes when the back
 * area is tapped.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;

/**
 * The user agreement and privacy policy.
 */
public class ProtocolActivity extends BaseActivity {
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.activity_handBid_ll)
    LinearLayout linearLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_protocol;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null makes BaseActivity skip attaching and detaching a presenter.
        return null;
    }

    @Override
    protected void initData() {
        title.setText("用户协议");
        // rela_back has no bound field here, so it is looked up directly.
        findViewById(R.id.rela_back).setOnClickListener(view -> finish());
    }
}
