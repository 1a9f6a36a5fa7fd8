package com.almetix.iapppdf.core.codec;

/** An entry of the document's outline (outlines are not read by this viewer). */
public class OutlineLink {
}
