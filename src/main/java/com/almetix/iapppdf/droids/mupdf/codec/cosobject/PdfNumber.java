/*
 * PDF number object: the text is parsed as a double, and bad text throws NumberFormatException;
 * intValue truncates toward zero, so "-2.7" gives -2.
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.nio.charset.StandardCharsets;

public class PdfNumber extends PdfObject {
	private final double value;

	public PdfNumber(String text) {
		super(NUMBER, text.getBytes(StandardCharsets.ISO_8859_1));
		this.value = Double.parseDouble(text);
	}

	public int intValue() {
		return (int) value;
	}
}
