package com.almetix.commonrequestauthority;

/** Marks the classes that check the component's licence. */
public interface k {
}
