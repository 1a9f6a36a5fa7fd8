/*
 * PDF dictionary object: maps names to objects in a LinkedHashMap, so keys come back in the order
 * they were first put; putting an existing key replaces its value.
 */
package com.almetix.iapppdf.droids.mupdf.codec.cosobject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PdfDictionary extends PdfObject {
	private final LinkedHashMap<PdfName, PdfObject> map = new LinkedHashMap<PdfName, PdfObject>();

	public PdfDictionary() {
		super(DICTIONARY, null);
	}

	/**
	 * Lets a subclass such as PdfStream reuse the map under its own type code and bytes.
	 */
	protected PdfDictionary(int type, byte[] bytes) {
		super(type, bytes);
	}

	public void put(PdfName key, PdfObject value) {
		map.put(key, value);
	}

	public PdfObject get(PdfName key) {
		return map.get(key);
	}

	public Set<PdfName> getKeys() {
		return map.keySet();
	}

	public Set<Map.Entry<PdfName, PdfObject>> getKeyValSet() {
		return map.entrySet();
	}

	// 把另一个字典（如流的字典）的键值并入本字典
	public void merge(PdfDictionary other) {
		// Entries from other overwrite keys of the same name here; other itself is not changed.
		map.putAll(other.map);
	}
}
