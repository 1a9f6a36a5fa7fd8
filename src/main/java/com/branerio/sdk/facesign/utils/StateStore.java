/*
 * Saves Serializable values with Java object serialization, one file per key under
 * <filesDir>/gdca_state, and reads them back as plain Objects that the caller must cast.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps a screen's values across a restart of its process (one file per key). */
public class StateStore {

    private static File file(Context context, String key) {
        // The key is used as a file name, so it must be a valid name with no path separators.
        File dir = new File(context.getFilesDir(), "gdca_state");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static void put(Context context, Serializable value, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // This runs after the stream has been closed. Removing the half-written file means a
            // later get finds nothing instead of a broken value.
            file(context, key).delete();
        }
    }

    public static Object get(Context context, String key) {
        File f = file(context, key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            // A missing, unreadable or incompatible file gives null in each case, so callers
            // cannot tell these apart.
            return null;
        }
    }
}
