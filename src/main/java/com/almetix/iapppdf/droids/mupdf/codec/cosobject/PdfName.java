/*
 * PDF name object: its bytes are the name in UTF-8, and equals and hashCode go by the name string,
 * so equal names work as the same dictionary key.
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.nio.charset.StandardCharsets;

public class PdfName extends PdfObject {
	private final String name;

	public PdfName(String name) {
		super(NAME, name.getBytes(StandardCharsets.UTF_8));
		this.name = name;
	}

	// 名称中含有非ASCII字符
	public boolean isStringUTF() {
		for (int i = 0; i < name.length(); i++) {
			// Any char above 0x7e counts; for example, "Größe" returns true when the loop reaches
			// ö.
			if (name.charAt(i) > 0x7e) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PdfName && ((PdfName) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
