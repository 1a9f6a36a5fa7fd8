/*
 * Mutable holder for one annotation's listed details. It carries ids, author, times, style, type,
 * page and box as text, plus sound bytes with their format values and a link to a signature
 * object.
 */
package com.almetix.pdfservice;

/** An annotation of the document as listed to the user. */
public class Annotation {
	/**
	 * Numeric handle stored as given; it is 0 until set.
	 */
	private long annotHandle;
	private String annotId;
	private String annoContent;
	private String authorId;
	private String authorName;
	private String createTime;
	private String curDateTime;
	private String styleName;
	private String unType;
	/**
	 * Page number, position and size are kept as strings, so callers must parse them before doing
	 * arithmetic; each is null until set.
	 */
	private String pageNo;
	private String x;
	private String y;
	private String width;
	private String height;
	/**
	 * The setter keeps the array passed in and the getter returns that same array, so a change
	 * made through either is seen by both.
	 */
	private byte[] soundData;
	/**
	 * Rate, channel count and bits per sample default to 0 until set, which callers should treat
	 * as unknown.
	 */
	private int soundRate;
	private int soundChannels;
	private int soundBitspersample;
	/** the signature this annotation belongs to, if any */
	public Object annotSignature;

	public long getAnnotHandle() {
		return annotHandle;
	}

	public void setAnnotHandle(long annotHandle) {
		this.annotHandle = annotHandle;
	}

	public String getAnnotId() {
		return annotId;
	}

	public void setAnnotId(String annotId) {
		this.annotId = annotId;
	}

	public String getAnnoContent() {
		return annoContent;
	}

	public void setAnnoContent(String annoContent) {
		this.annoContent = annoContent;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCurDateTime() {
		return curDateTime;
	}

	public void setCurDateTime(String curDateTime) {
		this.curDateTime = curDateTime;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getUnType() {
		return unType;
	}

	public void setUnType(String unType) {
		this.unType = unType;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public byte[] getSoundData() {
		return soundData;
	}

	public void setSoundData(byte[] soundData) {
		this.soundData = soundData;
	}

	public int getSoundRate() {
		return soundRate;
	}

	public void setSoundRate(int soundRate) {
		this.soundRate = soundRate;
	}

	public int getSoundChannels() {
		return soundChannels;
	}

	public void setSoundChannels(int soundChannels) {
		this.soundChannels = soundChannels;
	}

	public int getSoundBitspersample() {
		return soundBitspersample;
	}

	public void setSoundBitspersample(int soundBitspersample) {
		this.soundBitspersample = soundBitspersample;
	}
}
