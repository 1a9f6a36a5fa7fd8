/*
 * PDF array object: keeps its elements in a list in the order they were added; the base class gets
 * the ARRAY type code and no bytes.
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.util.ArrayList;

public class PdfArray extends PdfObject {
	private final ArrayList<PdfObject> list = new ArrayList<PdfObject>();

	public PdfArray() {
		super(ARRAY, null);
	}

	public void add(PdfObject object) {
		list.add(object);
	}

	public ArrayList<PdfObject> getArrayList() {
		return list;
	}

	public int size() {
		return list.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..size()-1.
	 */
	public PdfObject getPdfObject(int index) {
		return list.get(index);
	}
}
