package com.branerio.sdk.facesign.pin;

/** How the signing PIN is given: typed by the user, or replaced by the device id (免密). */
public enum PinProtocol {
    /**
     * getType gives the stored code, HAND_PIN 0 and AUTO_PIN 1; keep these numbers when
     * reordering.
     */
    HAND_PIN(0), AUTO_PIN(1);

    private final int type;

    PinProtocol(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
