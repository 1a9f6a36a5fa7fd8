/*
 * Opens one document with MuPdfDocument when constructed and forwards outline and release calls to
 * it.
 */
package com.almetix.iapppdf.core;

import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;

import java.io.IOException;
import java.util.List;

/** Decodes one document through the PDF engine. */
public class DecodeServiceBase {
	/**
	 * Static, so one value is shared by every instance.
	 */
	public static boolean isNeedHighlight = false;

	public final MuPdfDocument document;

	public DecodeServiceBase(String fileName, String password) throws IOException {
		this.document = new MuPdfDocument(fileName, password);
	}

	public List<OutlineLink> getOutline() {
		return document.getOutline();
	}

	public void recycle() {
		document.recycle();
	}
}
