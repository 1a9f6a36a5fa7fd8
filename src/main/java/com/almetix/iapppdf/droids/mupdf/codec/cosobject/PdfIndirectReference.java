/*
 * PDF indirect reference that stores only its text form: for example, number 12 and generation 0
 * give "12 0 R".
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.nio.charset.StandardCharsets;

public class PdfIndirectReference extends PdfObject {

	public PdfIndirectReference(long number, int generation) {
		super(INDIRECT, (number + " " + generation + " R").getBytes(StandardCharsets.ISO_8859_1));
	}
}
