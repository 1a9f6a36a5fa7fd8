package com.almetix.iapppdf.core.codec;

/** An entry of the document's outline: its title, depth (0 at the top) and target page (0-based, -1 for none). */
public class OutlineLink {
	/**
	 * Fields are final, so an entry never changes after it is built.
	 */
	public final String title;
	public final int level;
	public final int targetPage;

	public OutlineLink(String title, int level, int targetPage) {
		this.title = title;
		this.level = level;
		this.targetPage = targetPage;
	}
}
