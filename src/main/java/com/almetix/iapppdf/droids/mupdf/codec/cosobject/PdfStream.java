package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

/** A stream: its dictionary entries plus its (decoded) data as the bytes. */
public class PdfStream extends PdfDictionary {

	public PdfStream(byte[] data) {
		// Type is STREAM, not DICTIONARY, so isDictionary is false for a stream.
		super(STREAM, data);
	}
}
