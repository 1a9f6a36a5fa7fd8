/*
 * A ConfirmDialog for account cancellation whose sure button closes the dialog and then calls the
 * listener.
 */
package com.dranemex.SZCalibrate.views.dialog;

import android.content.Context;

/**
 * Asks to confirm the cancellation of the account.
 */
public class LogoutDialog extends ConfirmDialog {

    public interface OnLogoutListener {
        void onLogout();
    }

    public LogoutDialog(Context context) {
        super(context, "注销后账号信息将被清除且无法恢复，确定注销账号吗？", "取消", "确定注销");
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        // Until this is called the sure button does nothing, and a second call replaces the
        // earlier action.
        mSure.setOnClickListener(v -> {
            dismiss();
            listener.onLogout();
        });
    }
}
