package com.dranemex.SZCalibrate.net.beans;

/**
 * A signer in a sign list, with the state of the signature (1 signed ... 6).
 */
public class EnterSignBeans {
    private boolean check;
    /**
     * 1 means signed; the other values up to 6 mark the remaining states.
     */
    private int status;
    private String name;

    public boolean isCheck() {
        return check;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
