/*
 * Lists log file names from LogUtils and shows an empty-state text instead of the list when there
 * are none. Tapping upload calls LogUtils.upLoad and schedules a timer task that posts a message
 * every 5 seconds. The handler answers each message by reloading the file names on the thread that
 * created it. onDestroy cancels the timer and nulls the handler, after which the task sends
 * nothing more.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.adapter.LogListAdapter;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;
import com.dranemex.SZCalibrate.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LogListActivity extends BaseActivity {

   @BindView(R.id.recyclerView_log)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.image_back)
    ImageView back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.upload)
    TextView tvUpload;
    /**
     * One Timer per activity; it is cancelled in onDestroy and cannot schedule tasks after that.
     */
    Timer timer = new Timer();

    ArrayList<String> allDataFileName =new ArrayList<>();

    LogListAdapter adapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_log_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        tvTitle.setText("日志");
        back.setOnClickListener(view -> finish());
        // The adapter starts with the initial empty list; refreshLogList later passes it new lists
        // through reFreshData.
        adapter =new LogListAdapter(mContext,allDataFileName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        refreshLogList();
        tvUpload.setOnClickListener(view -> {
            LogUtils.upLoad(mContext);

            // Every tap adds another repeating task to the same timer, each starting at once and
            // repeating every 5000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The field is read once into a local, so the null check and the send use the
                    // same reference.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(new Message());
                    }
                }
            }, 0, 5000);
        });
    }

    private void refreshLogList() {
        // Replaces the field with the list from LogUtils; the adapter only sees it through the
        // reFreshData call below.
        allDataFileName =LogUtils.getAllDataFileName();
        // With an empty list the adapter is not refreshed and keeps its previous items while the
        // list is hidden.
        if(allDataFileName.size()==0){
            tvEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else {
            tvEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter.reFreshData(allDataFileName);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds only a weak reference to the activity and adds no message handling; handleMessage
     * comes from the anonymous subclass below.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> mWeak;

        public MyHandler(Activity context) {
            mWeak = new WeakReference<>(context);
        }
    }

    /**
     * Built during field initialisation through Handler's no-argument constructor, so it uses the
     * creating thread's Looper, and refreshLogList runs on that thread.
     */
    Handler handler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshLogList();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // With the handler set to null, timer runs that are still pending skip sending.
        handler = null;
    }
}
