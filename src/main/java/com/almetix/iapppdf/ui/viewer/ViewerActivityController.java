package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.core.AbstractViewController;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.core.models.ZoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller of the viewer: opens the document named by the activity's intent and holds the
 * document model, zoom and book settings the view and the activity read.
 */
public class ViewerActivityController {
	private static final String TAG = "ViewerActivityController";

	private final IAppPDFActivity activity;
	private final ZoomModel zoomModel = new ZoomModel();
	private final BookSettings bookSettings;
	private final AbstractViewController documentController = new AbstractViewController(this);
	private DocumentModel documentModel;
	private Uri uri;
	private int searchHeight;

	public ViewerActivityController(IAppPDFActivity activity) {
		this.activity = activity;
		this.bookSettings = new BookSettings(activity);
	}

	public IAppPDFActivity getActivity() {
		return activity;
	}

	public void afterCreate(Activity activity, Uri uri) {
		this.uri = uri;
	}

	/** opens the document (synchronously); a document that cannot be opened leaves the model unset */
	public void startDecoding(String password) {
		// Without a file path nothing is opened, and any earlier document stays.
		if (uri == null || uri.getPath() == null) {
			Log.e(TAG, "no document to open");
			return;
		}
		try {
			if (documentModel != null) {
				// Releases the open document before the next one is opened.
				documentModel.decodeService.recycle();
			}
			DecodeServiceBase decodeService = new DecodeServiceBase(uri.getPath(), password);
			documentModel = new DocumentModel(this, decodeService);
			documentModel.recordPages();
			bookSettings.fileName = uri.getPath();
			// Redraws only when opening succeeds.
			getView().redrawView();
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + uri + ": " + e);
		}
	}

	public DocumentModel getDocumentModel() {
		return documentModel;
	}

	public DecodeServiceBase getDecodeService() {
		return documentModel == null ? null : documentModel.decodeService;
	}

	public ZoomModel getZoomModel() {
		return zoomModel;
	}

	public BookSettings getBookSettings() {
		return bookSettings;
	}

	public AbstractViewController getDocumentController() {
		return documentController;
	}

	public IView getView() {
		return activity.view;
	}

	/** scrolls so that page (zero-based) shows, offset by x, y (fractions of the page) */
	public void jumpToPage(int page, float x, float y, boolean animate) {
		// Does nothing when there is no document or the page is out of range.
		if (documentModel == null || page < 0 || page >= documentModel.getPageCount()) {
			return;
		}
		android.graphics.RectF bounds = documentModel.getPageObject(page).getBounds(zoomModel.getZoom());
		// Fractions scale the zoomed page box: top 2000, height 1000 and y 0.25 scroll to 2250.
		getView().scrollTo((int) (bounds.left + x * bounds.width()), (int) (bounds.top + y * bounds.height()));
		// Set after the scroll, so page wins over whatever the scroll picked as current.
		documentModel.setCurrentPageIndex(page);
	}

	/**
	 * goes to the first page from the first one (searchAll "true") or the current one on that holds text and, when
	 * highlighting is on, marks its hits there (searchHeight pixels high when set, else as high as the text)
	 */
	public void searchText(String text, String searchAll) {
		if (documentModel == null) {
			return;
		}
		// Clears highlights from every page first, so only the new hits show.
		closeSearch();
		float zoom = zoomModel.getZoom();
		// Stops at the first page with hits and does not wrap around to earlier pages.
		for (int i = "true".equals(searchAll) ? 0 : documentModel.getCurrentDocPageIndex(); i < documentModel.getPageCount(); i++) {
			List<RectF> hits = documentModel.decodeService.document.getPage(i).searchText1(text);
			if (!hits.isEmpty()) {
				RectF size = documentModel.decodeService.document.getPage(i).getBounds();
				// searchHeight as a fraction of the page's shown height: 30 px on a 1500 px page
				// gives 0.02.
				float high = searchHeight / documentModel.getPageObject(i).getBounds(zoom).height();
				List<RectF> marks = new ArrayList<RectF>();
				for (RectF hit : hits) {
					float bottom = hit.bottom / size.height();
					// Hits become fractions of the page box; with searchHeight set, each mark is
					// that high and ends at the hit's bottom.
					marks.add(new RectF(hit.left / size.width(), searchHeight > 0 ? bottom - high : hit.top / size.height(),
							hit.right / size.width(), bottom));
				}
				// Scrolls so the first hit's top is at the top of the view.
				jumpToPage(i, 0, marks.get(0).top, false);
				if (DecodeServiceBase.isNeedHighlight) {
					documentModel.getPageObject(i).setSearchRects(marks);
				}
				getView().redrawView();
				return;
			}
		}
		// Nothing found: only logged, and the old highlights are already gone.
		Log.d(TAG, "\"" + text + "\" is not in the document");
	}

	public void setHeight(int height) {
		searchHeight = height;
	}

	/** takes the search highlights off the pages */
	public void closeSearch() {
		if (documentModel == null) {
			return;
		}
		for (int i = 0; i < documentModel.getPageCount(); i++) {
			documentModel.getPageObject(i).setSearchRects(new ArrayList<RectF>());
		}
		getView().redrawView();
	}

	/** the last outline item that points at the current page or a page before it, null for none */
	public OutlineLink getCurrentOutline() {
		OutlineLink current = null;
		// With no document the loop runs over an empty list.
		for (OutlineLink link : documentModel == null ? new ArrayList<OutlineLink>() : getDecodeService().getOutline()) {
			if (link.targetPage >= 0 && link.targetPage <= documentModel.getCurrentDocPageIndex()
					&& (current == null || link.targetPage >= current.targetPage)) {
				current = link;
			}
		}
		return current;
	}

	public void gotoOutlineItem(OutlineLink link) {
		// Jumps to the page's top-left; jumpToPage ignores a target out of range.
		jumpToPage(link.targetPage, 0, 0, false);
	}
}
