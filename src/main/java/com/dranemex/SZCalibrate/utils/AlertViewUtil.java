/*
 * Builds Alert-style AlertView dialogs, each with a fixed button layout. Every factory passes the
 * cancelable flag to setCancelable and returns that call's result.
 */
package com.dranemex.SZCalibrate.utils;

import android.app.Activity;
import android.content.Context;

import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.views.alertview.AlertView;
import com.dranemex.SZCalibrate.views.alertview.OnItemClickListener;

public class AlertViewUtil {
    public static AlertView getSingleAlertViewFinish(BaseActivity finall, String msgContent, boolean isCancelable) {
        // The dialog has a single "确定" button at position 0, and clicking it finishes the given
        // activity.
        AlertView alertView = new AlertView(null, msgContent, null, new String[]{"确定"},
                null, finall, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position){
                    case 0:
                        finall.finish();
                        break;
                }

            }
        });
        return alertView.setCancelable(isCancelable);
    }
    public static AlertView getAlertView(Activity typeSelectActivity,String titleContent, String msgContent, String[] otherTitle,boolean isCancelable,
                                         OnItemClickListener itemClick){
        // There is no cancel button here; the buttons come from otherTitle, and each click goes to
        // itemClick.
        AlertView alertView = new AlertView(titleContent, msgContent, null, otherTitle,
                null, typeSelectActivity, AlertView.Style.Alert,
                itemClick);
        return alertView.setCancelable(isCancelable);
    }
    public static AlertView getDoubleAlertView(Context context,String msgContent,boolean isCancelable,OnItemClickListener itemClick){
        // This adds a "取消" cancel button alongside "确定", and both are reported through itemClick.
        AlertView alertView = new AlertView(null, msgContent, "取消", new String[]{"确定"},
                null, context, AlertView.Style.Alert, itemClick);
        return alertView.setCancelable(isCancelable);
    }
}
