/*
 * Handles JPush broadcasts by logging the bundle's fields, checking the custom extra JSON for a
 * logout signal, and then dispatching on the intent action. A registration id is stored through
 * UserUtils. Received messages and notifications post true on the "notify_refresh" LiveEventBus
 * channel. Opening a notification starts SplashActivity or HomeActivity, depending on what
 * isAppAlive reports. Any exception in the body is caught and dropped, so a missing extras bundle
 * ends handling with no further effect.
 */
package com.dranemex.SZCalibrate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dranemex.SZCalibrate.mvp.activity.SplashActivity;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.net.beans.NotifyBean;
import com.dranemex.SZCalibrate.utils.SystemInfoUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Log.e(TAG, "onReceive: 接收到推送消息 MSG: " +bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.e(TAG, "onReceive: 接收到推送消息 TITLE" +bundle.getString(JPushInterface.EXTRA_TITLE));
            Log.e(TAG, "onReceive: 接收到推送消息 EXTRA" +bundle.getString(JPushInterface.EXTRA_EXTRA));
            Log.e(TAG, "onReceive: 接收到推送消息 ALERT" +bundle.getString(JPushInterface.EXTRA_ALERT));
            Log.e(TAG, "onReceive: 接收到推送消息 TYPE" +bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
            // EXTRA_EXTRA carries JSON that Gson maps to NotifyBean, and this check runs before
            // the action switch, so any action carrying that extra can trigger it.
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);

            if(message!=null){
                Log.e(TAG, "initData: "+ message);
                NotifyBean notifyBean = new Gson().fromJson(message, NotifyBean.class);
                // The type id is compared as the string "6"; a null bean or null type id skips the
                // logout broadcast.
                if(notifyBean!=null&&notifyBean.getMessage_type_id()!=null&&notifyBean.getMessage_type_id().equals("6")){
                    Log.e(TAG, "onReceive: 发送通知");
                    // This is a plain broadcast with action "logout", so it only reaches receivers
                    // registered for that action string.
                    context.sendBroadcast(new Intent("logout"));

                }
            }

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                // The id is stored so later code can read it through UserUtils.
                UserUtils.setPushId(registrationId);
                Log.e(TAG, "onReceive: 接收Registration Id : " + registrationId);
                Log.e(TAG, "onReceive: 接收Registration Id : " +JPushInterface. getRegistrationID(context));

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: ");
                LiveEventBus
                        .get("notify_refresh")
                        .post(true);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知: ");
                LiveEventBus
                        .get("notify_refresh")
                        .post(true);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.e(TAG, "onReceive: " + "用户点击打开了通知");
                Log.e(TAG, "onReceive: " + SystemInfoUtils.isAppAlive( context, SystemInfoUtils.getPackageName(context)));
                // A result of 0 starts SplashActivity and copies the whole push bundle into its
                // extras. Any other value brings HomeActivity forward and hands the bundle over on
                // the "notify_bundle" channel instead.
                if(SystemInfoUtils.isAppAlive( context, SystemInfoUtils.getPackageName(context))==0){
                    Intent i = new Intent(context, SplashActivity.class);
                    // NEW_TASK is required because the receiver's context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }else {
                    Intent i = new Intent(context, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                    LiveEventBus
                            .get("notify_bundle")
                            .post(bundle);
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.e(TAG, "onReceive: " + "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // This defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,false);
                Log.e(TAG, "onReceive: [MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }


}
