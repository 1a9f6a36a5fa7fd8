package com.branerio.sdk.facesign.pin;

/** Closes the PIN change screens once the new PIN is stored. */
public class CloseEvent {
}
