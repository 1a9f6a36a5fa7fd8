/*
 * Shows log file names in a RecyclerView, each row with an upload-state tag and a divider that is
 * hidden on the last row. For each bound row it builds the file path as Constant.LOG_PATH plus "/"
 * plus the name. It then asks AppTools.isUpdate whether that file counts as uploaded. A click on
 * the name opens LogShareActivity with that path in the "url" extra.
 */
package com.dranemex.SZCalibrate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.mvp.activity.LogShareActivity;
import com.dranemex.SZCalibrate.utils.AppTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.ViewHolder> {
    private Context mContext;
    private List<String> data = new ArrayList<>();

    public LogListAdapter(Context mContext, List<String> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(data.get(position));
        // Only the final row hides its divider. Because the check runs on every bind, a row that
        // stops being last shows the divider again.
        if (position == data.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        String path = Constant.LOG_PATH + "/" + data.get(position);
        File file = new File(path);
        // The tag is blue "已上传" when AppTools.isUpdate returns true for this name and file, and
        // red "未上传" otherwise.
        if (AppTools.isUpdate(mContext, data.get(position), file)) {
            holder.tvTag.setBackgroundResource(R.drawable.shape_blue_radius_3dp);
            holder.tvTag.setText("已上传");
        } else {
            holder.tvTag.setBackgroundResource(R.drawable.shape_red_radius_3dp);
            holder.tvTag.setText("未上传");
        }
        // The lambda captures this row's path, and it is set again on each bind, so a recycled
        // view always opens its current file.
        holder.tvName.setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext, LogShareActivity.class)
                    .putExtra("url", path));

        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTag;
        View line;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvTag = view.findViewById(R.id.tv_tag);
            line = view.findViewById(R.id.view_line);
        }
    }

    /**
     * Swaps the backing list only. No notify call is made here, so the caller must trigger a
     * rebind for the new names to appear.
     */
    public void reFreshData(ArrayList<String> data1) {
        data = data1;
    }
}
