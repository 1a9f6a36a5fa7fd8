/*
 * Built once per decoded document: it links one Page per document page, each placed below the one
 * before, and keeps the current page index that scrolling updates. recordPages publishes the
 * engine's page handles, bounds and rotations into the viewer activity's static maps.
 */
package com.almetix.iapppdf.core.models;

import android.graphics.RectF;

import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

import java.util.HashMap;

/** The open document's pages and which one is current. */
public class DocumentModel {
	public final DecodeServiceBase decodeService;
	private final Page[] pages;
	private int currentIndex;

	public DocumentModel(ViewerActivityController controller, DecodeServiceBase decodeService) {
		this.decodeService = decodeService;
		this.pages = new Page[decodeService.document.getPageCount()];
		Page previous = null;
		for (int i = 0; i < pages.length; i++) {
			RectF size = decodeService.document.getPage(i).getBounds();
			// Each page's aspect is the width of its bounds over the height, and each page keeps
			// the one before it, so layout positions are computed down the chain.
			pages[i] = previous = new Page(controller, i, size.width() / size.height(), previous);
		}
	}

	/** fills the activity's page handle, bound and rotation records for this document (one-based keys) */
	public void recordPages() {
		long doc = decodeService.document.getDocumentHandle();
		HashMap<Integer, Long> handles = new HashMap<Integer, Long>();
		HashMap<Integer, RectF> bounds = new HashMap<Integer, RectF>();
		HashMap<Integer, Integer> rotations = new HashMap<Integer, Integer>();
		for (int i = 0; i < pages.length; i++) {
			MuPdfPage page = decodeService.document.getPage(i);
			// Keys are the page index plus one, so document page 0 is key 1.
			handles.put(i + 1, page.getPageHandle());
			bounds.put(i + 1, page.getBounds());
			rotations.put(i + 1, page.getRatote());
		}
		IAppPDFActivity.docHandles.put(doc, handles);
		IAppPDFActivity.docBounds.put(doc, bounds);
		IAppPDFActivity.docRatotes.put(doc, rotations);
		// These two maps are shared by all documents, so a later document overwrites entries with
		// the same page numbers.
		IAppPDFActivity.pageBounds.putAll(bounds);
		IAppPDFActivity.pageRatotes.putAll(rotations);
	}

	public int getPageCount() {
		return pages.length;
	}

	public int getCurrentDocPageIndex() {
		return currentIndex;
	}

	public int getCurrentViewPageIndex() {
		return currentIndex;
	}

	public Page getCurrentPageObject() {
		return getPageObject(currentIndex);
	}

	public Page getPageByDocIndex(int index) {
		return getPageObject(index);
	}

	/** null outside the document */
	public Page getPageObject(int index) {
		return index >= 0 && index < pages.length ? pages[index] : null;
	}

	public void setCurrentPageIndex(int index) {
		currentIndex = index;
	}

	/** the current page is the one under the vertical position y (view content coordinates) */
	public void updateCurrentPage(float y) {
		for (Page page : pages) {
			// Example: a view 1000 wide at zoom 1 with every aspect 0.5 makes each page 2000 tall.
			// y 2500 is past page 0's bottom of 2000 and above page 1's bottom of 4000, so page 1
			// becomes current. A y past every page leaves the index as it was.
			if (y < page.getBounds(page.getZoom()).bottom) {
				currentIndex = page.index;
				return;
			}
		}
	}
}
