/*
 * Shows the privacy-policy consent dialog and passes the user's answer to a PolicyListener. Back
 * and outside touches don't close the dialog, so it ends only through its two buttons.
 */
package com.dranemex.SZCalibrate.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The privacy-policy consent asked for on the first start of each installed version.
 */
public class ToolUtils {

    /**
     * agree is tied to the positive button and refuse to the negative one, so each press calls
     * exactly one of them.
     */
    public interface PolicyListener {
        void agree();

        void refuse();
    }

    /**
     * The dialog shows immediately; the caller decides when to ask and what to do after a refusal.
     */
    public static void showPolicyDialog(Activity activity, PolicyListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("感谢您使用深圳签名系统。我们依据《用户协议》和《隐私政策》处理您的手机号、身份证号、"
                        + "设备标识和签名记录，仅用于登录、证书申请、文件签名和日志排查。"
                        + "相机与存储权限用于扫码和保存签名文件，使用前会征得您的同意。"
                        + "请您点击“同意”开始使用我们的服务。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> listener.agree())
                .setNegativeButton("不同意", (dialog, which) -> listener.refuse())
                .show();
    }
}
