/*
 * Holds the page a signature goes on, as text, and its x / y position as floats.
 */
package com.almetix.pdfservice;

/** Where a signature goes: page and position. */
public class SignaturePosition {
	/**
	 * Stored as a string, so callers parse it for a page number; it is null until set, while x and
	 * y start at 0.
	 */
	private String signature_page_num;
	private float signature_x;
	private float signature_y;

	public String getSignature_page_num() {
		return signature_page_num;
	}

	public void setSignature_page_num(String signature_page_num) {
		this.signature_page_num = signature_page_num;
	}

	public float getSignature_x() {
		return signature_x;
	}

	public void setSignature_x(float signature_x) {
		this.signature_x = signature_x;
	}

	public float getSignature_y() {
		return signature_y;
	}

	public void setSignature_y(float signature_y) {
		this.signature_y = signature_y;
	}
}
