/*
 * ensureDirectory is true if the directory already exists or mkdirs creates it; fileExists is
 * false for null paths and for directories.
 */
package com.branerio.sdk.facesign.utils;

import java.io.File;

public class FileUtils {

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }
}
