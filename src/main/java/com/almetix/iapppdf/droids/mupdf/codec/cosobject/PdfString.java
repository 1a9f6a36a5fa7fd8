/*
 * PDF string object: its raw bytes plus a flag saying whether it was written in hex form.
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

public class PdfString extends PdfObject {
	private final boolean hexWriting;

	public PdfString(byte[] value, boolean hexWriting) {
		super(STRING, value);
		this.hexWriting = hexWriting;
	}

	public boolean isHexWriting() {
		return hexWriting;
	}
}
