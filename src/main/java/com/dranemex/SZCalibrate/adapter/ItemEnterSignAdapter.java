/*
 * Binds a list of EnterSignBeans to list rows, each showing a checkbox and the item's name
 * followed by a status label in a status-specific color. getView reuses recycled row views and
 * keeps their child views in a ViewHolder stored as the view tag. initializeViews then fills that
 * holder from the item at the row's position. The list is held by reference: setEntities replaces
 * it and addDatas appends to it, and both then call notifyDataSetChanged so the widget rebinds.
 */
package com.dranemex.SZCalibrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.net.beans.EnterSignBeans;

import java.util.List;

public class ItemEnterSignAdapter extends BaseAdapter {

    /**
     * Backing list, assigned by reference and not copied, so addDatas also changes the list the
     * caller passed in.
     */
    private List<EnterSignBeans> mEntities;

    private Context mContext;//上下文参数
    private LayoutInflater layoutInflater;

    public ItemEnterSignAdapter(Context context, List<EnterSignBeans> datas) {
        this.mEntities = datas;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);

    }
    public void setEntities(List<EnterSignBeans> signBannerBeans){
        this.mEntities = signBannerBeans;
        notifyDataSetChanged();
    }

    public List<EnterSignBeans> getEntities() {
        return mEntities;
    }

    /**
     * Appends to the current list in place, so the list must be non-null and modifiable or addAll
     * throws.
     */
    public void addDatas(List<EnterSignBeans> adapter_data) {
        mEntities.addAll(adapter_data);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public EnterSignBeans getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available. The newly inflated row gets its
        // ViewHolder as its tag, so later reuse skips findViewById.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_enter_sign, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(),position);
        return convertView;
    }


    /**
     * 初始化ViewHolder
     */
    private void initializeViews(EnterSignBeans object, ViewHolder holder,final int positon) {
        try {
            // The checkbox is set in both branches because a recycled row may still show the
            // previous item's check state.
            if (object.isCheck()){
                holder.checkbox.setChecked(true);
            }else{
                holder.checkbox.setChecked(false);
            }
            // Status codes 1 to 6 each append a label and pick a color. For example, status 3
            // shows the name plus "（已拒绝）" in the sign_refuse color. Any other code matches no case
            // and leaves tvName's text and color as they were.
            switch(object.getStatus()){
                case 1:
                    holder.tvName.setText(object.getName()+ "（已签名）");
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.signed));
                    break;
                case 2:
                    holder.tvName.setText(object.getName()+ "（未签名）");
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.sign_no));
                    break;
                case 3:
                    holder.tvName.setText(object.getName()+ "（已拒绝）");
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.sign_refuse));
                    break;
                case 4:
                    holder.tvName.setText(object.getName()+ "（照片审核中）");
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.sign_audit));
                    break;
                case 5:
                    holder.tvName.setText(object.getName()+ "（照片审核已通过）");
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.sign_audit_success));
                    break;
                case 6:
                    holder.tvName.setText(object.getName()+ "（照片审核未通过）");
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.sign_audit_failed));
                    break;

            }
        }catch (Exception e){
            // Any exception, for example from a null item, is only printed, so the row keeps
            // whatever had been set before the failure.
            e.printStackTrace();
        }

    }

    /**
     * Caches the row's checkbox and name views once for each inflated row.
     */
    protected class ViewHolder {
        private CheckBox checkbox;
        private TextView tvName;
        public ViewHolder(View view) {
            checkbox = view.findViewById(R.id.checkbox);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
