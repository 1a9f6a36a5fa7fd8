/*
 * The working folder path is built once, when the interface is first initialized.
 */
package com.almetix.iapppdf.company.common;

import android.os.Environment;

public interface AlmetixConstant {
	/** the component's working folder */
	String FILEDIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/iAppPDF";
}
