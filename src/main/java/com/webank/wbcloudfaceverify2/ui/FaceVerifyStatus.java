package com.webank.wbcloudfaceverify2.ui;

/**
 * States of the face verification; Mode is the verification level asked for.
 */
public class FaceVerifyStatus {
    /**
     * Only two levels exist, so a switch on Mode must cover both.
     */
    public enum Mode {
        MIDDLE, ADVANCED
    }
}
