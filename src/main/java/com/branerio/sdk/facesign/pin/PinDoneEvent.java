package com.branerio.sdk.facesign.pin;

/** Closes both passes of the PIN setting screen. */
public class PinDoneEvent {
}
