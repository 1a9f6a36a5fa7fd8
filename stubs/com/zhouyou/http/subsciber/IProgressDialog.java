// Stand-in for RxEasyHttp's IProgressDialog (package name spelt "subsciber" as in the library).
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
