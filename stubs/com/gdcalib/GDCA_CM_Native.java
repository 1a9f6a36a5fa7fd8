// Stand-in for the GDCA native crypto module: a plain stand-in that records the library directory.
package com.gdcalib;

public class GDCA_CM_Native {
    private static String libDir;

    public static int GDCA_CM_Initialize(byte[] dir) {
        libDir = dir == null ? null : new String(dir);
        return 0;
    }
}
