/*
 * Holds a byte buffer that set fills with its own copy of the input array.
 */
package com.drabetec.so.struct;

public class OFDataParam {


    /**
     * 数据
     */
    public byte[] DataBuf = null;


    /**
     * 设置值
     *
     * @param buf 数据buffer
     */
    public void set(byte[] buf) {
        // A null input leaves the earlier buffer unchanged.
        if (buf == null) {
            return;
        }
        DataBuf = new byte[buf.length];
        System.arraycopy(buf, 0, DataBuf, 0, buf.length);
    }
}
