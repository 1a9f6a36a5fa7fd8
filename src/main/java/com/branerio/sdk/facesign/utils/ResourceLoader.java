/*
 * Returns per-module folders inside the app's private files directory, creating them when they are
 * asked for.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;

import java.io.File;

/** Working folders of the SDK modules, under the app's files dir. */
public class ResourceLoader {
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    public String getModuleDir(Context context, String module) {
        // For module "ocr" this is <filesDir>/gdca_ocr. The mkdirs result is not checked, so the
        // path is returned even when the folder could not be made.
        File dir = new File(context.getFilesDir(), "gdca_" + module);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getDir(Context context, String module) {
        return getModuleDir(context, module);
    }
}
