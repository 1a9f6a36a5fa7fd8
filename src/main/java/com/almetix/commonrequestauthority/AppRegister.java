package com.almetix.commonrequestauthority;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Registers the component's licence with the register server, as soon as it is made: the licence
 * and user go to the server; on success onPostExecute gets the server's licence data and the
 * password to decrypt the licence is kept (SharedPreferences "AppRegister", "code_password").
 * On refusal the user is told and the dialog listener is called.
 */
public class AppRegister {
	private static final String TAG = "AppRegister";

	public interface ProgressDialogListener {
		void onExitDialog();
	}

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;
	private ProgressDialogListener dialogListener;

	/**
	 * Registration starts as soon as the object is built. The dialog shows only for an Activity
	 * context, since a ProgressDialog needs a window.
	 */
	public AppRegister(final Context context, final String licence, final String type, final String extra,
			final String userInfo, final String url) {
		this.context = context;
		if (context instanceof Activity) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("正在验证授权...");
			dialog.setCancelable(false);
			dialog.show();
		}
		// The POST runs off the main thread. Its outcome, null on any failure, is always handed to
		// finish on the main looper.
		new Thread(new Runnable() {
			public void run() {
				String answer = null;
				try {
					JSONObject request = new JSONObject();
					request.put("licence", licence);
					request.put("type", type);
					request.put("extra", extra);
					request.put("user", userInfo);
					// Body: the JSON as UTF-8, encoded with the alphabet currently set in c, sent
					// as the form field requestStr.
					answer = f.b(c.a(request.toString().getBytes("UTF-8")), url, "requestStr=");
				} catch (Exception e) {
					Log.e(TAG, "register failed: " + e);
				}
				final String result = answer;
				main.post(new Runnable() {
					public void run() {
						finish(result);
					}
				});
			}
		}).start();
	}

	private void finish(String answer) {
		try {
			// Any exception, from a null or non-JSON answer or a missing field, is handled like a
			// refusal below.
			JSONObject response = new JSONObject(answer);
			if (response.getBoolean("result")) {
				// The password is stored before onPostExecute runs, so the override can already
				// read it.
				context.getSharedPreferences("AppRegister", Context.MODE_PRIVATE).edit()
						.putString("code_password", response.getString("password")).apply();
				SparseArray<String> data = new SparseArray<String>();
				data.put(0, response.getString("data"));
				// The dialog is closed before the subclass gets the data.
				closeDialog(null);
				onPostExecute(data);
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, "register refused: " + answer);
		}
		Toast.makeText(context, "授权验证失败", Toast.LENGTH_SHORT).show();
		// With a listener set, closing the dialog is left to it.
		if (dialogListener != null) {
			dialogListener.onExitDialog();
		} else {
			closeDialog(null);
		}
	}

	/** gets the server's licence data (first value) after a successful registration */
	protected void onPostExecute(SparseArray<String> data) {
	}

	public void setDialogListener(ProgressDialogListener listener) {
		this.dialogListener = listener;
	}

	/**
	 * The argument is not used. Calling this is harmless when no dialog was made or it is already
	 * gone.
	 */
	public void closeDialog(Activity activity) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
