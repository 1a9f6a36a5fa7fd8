/*
 * A callback with a single method for a dialog's confirm action.
 */
package com.dranemex.SZCalibrate.views.dialog;

public interface OnClickSureListener {
    void sureOnClick();
}
