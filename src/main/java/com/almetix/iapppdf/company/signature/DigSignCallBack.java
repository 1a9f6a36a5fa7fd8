package com.almetix.iapppdf.company.signature;

/** Told when a digital signature is done. */
public interface DigSignCallBack {
	/**
	 * The outcome and the message arrive together in this single call.
	 */
	void onFinish(boolean success, String message);
}
