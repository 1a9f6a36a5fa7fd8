package com.branerio.sdk.facesign.certification;

/** Closes the identity screens once the certification ends. */
public class CloseEvent {
}
