/*
 * Mutable holder for one seal found in the document. It holds two numeric handles, a key serial
 * number, certificate text, an int page number, a float box and a validity flag. Every field is
 * zero, null or false until its setter runs.
 */
package com.almetix.pdfservice;

/** A KG seal found in the document. */
public class KGSignature {
	/**
	 * Both handles are stored as given and stay 0 until set.
	 */
	private long signatureHandle;
	private long fieldHandle;
	private String keySN;
	private String certInfo;
	/**
	 * The page is an int here, unlike the string page numbers in Annotation and SignaturePosition.
	 */
	private int pageNo;
	private float x;
	private float y;
	private float width;
	private float height;
	/**
	 * Read and written through getVaild / setVaild; it is false until set.
	 */
	private boolean vaild;

	public long getSignatureHandle() {
		return signatureHandle;
	}

	public void setSignatureHandle(long signatureHandle) {
		this.signatureHandle = signatureHandle;
	}

	public long getFieldHandle() {
		return fieldHandle;
	}

	public void setFieldHandle(long fieldHandle) {
		this.fieldHandle = fieldHandle;
	}

	public String getKeySN() {
		return keySN;
	}

	public void setKeySN(String keySN) {
		this.keySN = keySN;
	}

	public String getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(String certInfo) {
		this.certInfo = certInfo;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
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

	public boolean getVaild() {
		return vaild;
	}

	public void setVaild(boolean vaild) {
		this.vaild = vaild;
	}
}
