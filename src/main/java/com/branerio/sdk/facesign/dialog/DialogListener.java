package com.branerio.sdk.facesign.dialog;

/** The same dialog listener under the dialog package name. */
public abstract class DialogListener extends com.branerio.sdk.facesign.listener.DialogListener {
}
