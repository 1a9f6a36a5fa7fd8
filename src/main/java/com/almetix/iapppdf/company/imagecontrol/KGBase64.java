/*
 * Encodes three bytes into four characters and decodes by gathering six bits per character. Every
 * lookup uses the one instance table, which is checked at the start of each call.
 */
package com.almetix.iapppdf.company.imagecontrol;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 over a table that can be set: 65 characters, the pad character first, then the 64 digits.
 * Without a table set it uses the standard one; an empty table encodes and decodes nothing.
 */
public class KGBase64 {
	private String table = "=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public void setBase64Table(String table) {
		this.table = table;
	}

	private void checkTable() {
		// Any table that is not exactly 65 characters long, including null or empty, makes encode
		// and decode throw.
		if (table == null || table.length() != 65) {
			throw new IllegalStateException("no usable base64 table");
		}
	}

	public String encode(byte[] data) {
		checkTable();
		char pad = table.charAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0)
					| (i + 2 < data.length ? data[i + 2] & 0xff : 0);
			// Digit d sits at position 1 + d, so with the default table a single zero byte encodes
			// to AA==.
			sb.append(table.charAt(1 + (n >> 18 & 63))).append(table.charAt(1 + (n >> 12 & 63)));
			sb.append(i + 1 < data.length ? table.charAt(1 + (n >> 6 & 63)) : pad);
			sb.append(i + 2 < data.length ? table.charAt(1 + (n & 63)) : pad);
		}
		return sb.toString();
	}

	public String encode(String text, String charset) throws UnsupportedEncodingException {
		return encode(text.getBytes(charset));
	}

	public byte[] decode(String text) {
		checkTable();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0, bits = 0;
		for (int i = 0; i < text.length(); i++) {
			// The search starts at 1, so the pad and any character not in the table both yield -2
			// and are skipped.
			int v = table.indexOf(text.charAt(i), 1) - 1;
			if (v < 0) {
				continue; // pad, line breaks
			}
			n = n << 6 | v;
			bits += 6;
			// A byte is written whenever eight bits are held. Bits left over from a final partial
			// group are dropped, and only the low bits of n are read, so its overflow does not
			// matter.
			if (bits >= 8) {
				bits -= 8;
				out.write(n >> bits & 0xff);
			}
		}
		return out.toByteArray();
	}

	public byte[] decode(byte[] text) {
		try {
			return decode(new String(text, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
