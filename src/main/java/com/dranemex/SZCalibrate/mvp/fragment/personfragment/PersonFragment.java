/*
 * Shows the signed-in user's profile screen: the name, a fixed avatar and a masked card number,
 * all read from UserUtils in initData. Row taps either open another activity or, for logout, go
 * through PersonPresenter to PersonModel, which posts the request and later calls back onLogout on
 * this view. The title also counts quick taps, held in num and lastTime, so that a fast double tap
 * opens the log list.
 */
package com.dranemex.SZCalibrate.mvp.fragment.personfragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseFragment;
import com.dranemex.SZCalibrate.mvp.activity.CancellationActivity;
import com.dranemex.SZCalibrate.mvp.activity.LogListActivity;
import com.dranemex.SZCalibrate.mvp.activity.ProtocolActivity;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.mvp.activity.mycert.MycertActivity;
import com.dranemex.SZCalibrate.mvp.activity.signrecord.SignRecordActivity;
import com.dranemex.SZCalibrate.net.reposen.LogoutResult;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class PersonFragment extends BaseFragment<PersonPresenter> implements PersonView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_avatar)
    ImageView imageAvatar;
    @BindView(R.id.tv_user_card_num)
    TextView tvUserCardNum;
    @BindView(R.id.layout_my_cert)
    LinearLayout layouMyCert;
    @BindView(R.id.layout_sign_record)
    LinearLayout layoutSignRecord;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    /**
     * Count of taps on the title that came within one second of the tap before; reset to 1 by a
     * slower tap.
     */
    int num = 0;
    /**
     * Time of the previous title tap, in milliseconds; 0 means no tap yet, so the first tap always
     * starts a new count.
     */
    double lastTime = 0;

    @Override
    protected PersonPresenter createPresenter() {
        return new PersonPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_person;
    }

    @Override
    protected void initData(View view) {
        tvUserName.setText(UserUtils.getUserName());
        imageAvatar.setImageResource(R.mipmap.header_logo);
        String card = UserUtils.getUserCardNo();
        // Only a card number longer than 12 characters is written, as its first 12 characters plus
        // six asterisks whatever the true length; an 18-character number shows 12 characters then
        // "******". A shorter number leaves the view as the layout set it.
        if (card.length() > 12) {
            tvUserCardNum.setText(card.substring(0,12)+"******");
        }
        // Two taps on the title within one second open the log list
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: the first tap sets num to 1, and a tap 600 ms later makes it 2 and opens
                // the list. A third tap within a second makes 3 and opens nothing, so only the
                // second tap of a run fires; a gap over 1000 ms starts again at 1.
                if (lastTime>0) {
                    if (System.currentTimeMillis()-lastTime<=1000)
                        num++;
                    else
                        num=1;
                }else
                    num=1;
                lastTime=System.currentTimeMillis();
                if (num==2){
                    startActivity(new Intent(getContext(), LogListActivity.class));
                }
            }
        });
    }

    /**
     * Each of these ids is routed to its own screen, except tv_logout, which starts the server
     * call and leaves navigation to onLogout.
     */
    @OnClick({R.id.layout_cancel,R.id.layout_sign_record, R.id.layout_my_cert, R.id.layout_protocol, R.id.tv_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_my_cert:
                startActivity(new Intent(getContext(), MycertActivity.class));
                break;
            case R.id.layout_protocol:
                startActivity(new Intent(getContext(), ProtocolActivity.class));
                break;
            case R.id.tv_logout:
                // The server logout comes first; onLogout then clears local user info and opens login.
                mPresenter.logOut(getActivity());
                break;
            case R.id.layout_cancel:
                startActivity(new Intent(getContext(), CancellationActivity.class));
                break;
            case R.id.layout_sign_record:
                startActivity(new Intent(getContext(), SignRecordActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The session is cleared locally whatever the server answered, or if it could not be reached;
     * an Is_Success other than "true" only adds a toast with the message.
     */
    @Override
    public void onLogout(LogoutResult logoutResult) {
        // User info is cleared before LoginActivity starts, and the host activity is finished so
        // Back cannot return to the signed-in screen. The toast comes after, using the result's
        // message.
        UserUtils.removeUserInfo();
        startActivity(new Intent(mContext, LoginActivity.class));
        getActivity().finish();
        // The check is a case-sensitive match on the string "true", so any other value, including
        // the "false" built on a network error, shows the message.
        if (!logoutResult.getIs_Success().equals("true")) {
            ToastUtils.getInstanc().showToast(logoutResult.getMessage());
        }
    }
}
