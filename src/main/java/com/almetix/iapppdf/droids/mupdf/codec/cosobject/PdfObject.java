package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.nio.charset.StandardCharsets;

/**
 * A raw PDF object as the engine hands it out for hashing: its type code and its bytes.
 */
public class PdfObject {
	/**
	 * Type codes; no type here uses 9.
	 */
	public static final int BOOLEAN = 1, NUMBER = 2, STRING = 3, NAME = 4, ARRAY = 5, DICTIONARY = 6,
			STREAM = 7, NULL = 8, INDIRECT = 10;

	private final int type;
	/**
	 * Not final, so subclasses may set it; arrays and plain dictionaries leave it null.
	 */
	protected byte[] bytes;

	public PdfObject(int type, byte[] bytes) {
		this.type = type;
		this.bytes = bytes;
	}

	public int type() {
		return type;
	}

	public boolean isStream() {
		return type == STREAM;
	}

	public boolean isArray() {
		return type == ARRAY;
	}

	public boolean isDictionary() {
		return type == DICTIONARY;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		// ISO-8859-1 maps each byte to one char, so any byte sequence converts.
		return bytes == null ? "null" : new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
