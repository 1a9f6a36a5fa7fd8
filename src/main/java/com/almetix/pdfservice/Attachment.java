/*
 * Holds a file name and its bytes; setData keeps the given array itself, so later changes to it
 * show through getData.
 */
package com.almetix.pdfservice;

/** A file attached to the document. */
public class Attachment {
	private String fileName;
	private byte[] data;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
