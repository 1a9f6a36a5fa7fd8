package com.dranemex.SZCalibrate.net.reposen;

/**
 * Reply carrying the token of an identity verification.
 */
public class GetVerifyTokenBeans {
    /**
     * Null when the reply carries no token key.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
