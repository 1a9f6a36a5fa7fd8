/*
 * Mutable holder for signing details: company and file names, key and signature serial numbers,
 * and the seal's width and height. Strings start null and sizes start at 0 until set.
 */
package com.almetix.signatureserver;

/** Who signs what: company, file, key and signature serial numbers, seal size. */
public class SignatureInfo {
	private String compName;
	private String fileName;
	private String keySN;
	private String signSN;
	/**
	 * Width and height are floats in whatever unit the caller uses; 0 means not set.
	 */
	private float width;
	private float height;

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getKeySN() {
		return keySN;
	}

	public void setKeySN(String keySN) {
		this.keySN = keySN;
	}

	public String getSignSN() {
		return signSN;
	}

	public void setSignSN(String signSN) {
		this.signSN = signSN;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
