/*
 * PDF boolean object: keeps the value, and stores the text "true" or "false" in ISO-8859-1 as its
 * bytes.
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.nio.charset.StandardCharsets;

public class PdfBoolean extends PdfObject {
	private final boolean value;

	public PdfBoolean(boolean value) {
		super(BOOLEAN, String.valueOf(value).getBytes(StandardCharsets.ISO_8859_1));
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}
}
