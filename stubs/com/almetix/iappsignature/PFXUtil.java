// Stand-in for the iAppSignature SDK's PFX helper: keeps the PFX file and password SignatureTask signs with in SOF mode.
package com.almetix.iappsignature;

import android.content.Context;

public class PFXUtil {
	private static PFXUtil instance;
	String pfxPath;
	String password;

	public static synchronized PFXUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PFXUtil();
		}
		return instance;
	}

	public void setPFXInfo(String pfxPath, String password) {
		this.pfxPath = pfxPath;
		this.password = password;
	}
}
