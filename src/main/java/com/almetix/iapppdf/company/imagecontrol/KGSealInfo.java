/*
 * Holds one seal's placement, page and text values, each with a getter and a setter that store and
 * return the value unchanged.
 */
package com.almetix.iapppdf.company.imagecontrol;

/** One seal put on the document, as reported in the seal information. */
public class KGSealInfo {
	/**
	 * The four edges are floats while width and height are ints; no code here relates them, so
	 * each must be set on its own.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;
	/**
	 * Like the other numeric fields this starts at zero, and the string fields start as null until
	 * set.
	 */
	private int pageno;
	private String batchID;
	private int width;
	private int height;
	private String baseInfo;
	private String pageID;
	private String certContext;
	private String certMsg;
	private String icon;

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public String getBatchID() {
		return batchID;
	}

	public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(String baseInfo) {
		this.baseInfo = baseInfo;
	}

	public String getPageID() {
		return pageID;
	}

	public void setPageID(String pageID) {
		this.pageID = pageID;
	}

	public String getCertContext() {
		return certContext;
	}

	public void setCertContext(String certContext) {
		this.certContext = certContext;
	}

	public String getCertMsg() {
		return certMsg;
	}

	public void setCertMsg(String certMsg) {
		this.certMsg = certMsg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
