package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.core.AbstractViewController;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.core.models.ZoomModel;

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
		if (uri == null || uri.getPath() == null) {
			Log.e(TAG, "no document to open");
			return;
		}
		try {
			if (documentModel != null) {
				documentModel.decodeService.recycle();
			}
			DecodeServiceBase decodeService = new DecodeServiceBase(uri.getPath(), password);
			documentModel = new DocumentModel(this, decodeService);
			documentModel.recordPages();
			bookSettings.fileName = uri.getPath();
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
		if (documentModel == null || page < 0 || page >= documentModel.getPageCount()) {
			return;
		}
		android.graphics.RectF bounds = documentModel.getPageObject(page).getBounds(zoomModel.getZoom());
		getView().scrollTo((int) (bounds.left + x * bounds.width()), (int) (bounds.top + y * bounds.height()));
		documentModel.setCurrentPageIndex(page);
	}

	public void searchText(String text, String forward) {
		throw new UnsupportedOperationException("text search is not in this viewer");
	}

	public void setHeight(int height) {
		throw new UnsupportedOperationException("text search is not in this viewer");
	}

	public void closeSearch() {
	}

	public OutlineLink getCurrentOutline() {
		throw new UnsupportedOperationException("outlines are not in this viewer");
	}

	public void gotoOutlineItem(OutlineLink link) {
		throw new UnsupportedOperationException("outlines are not in this viewer");
	}
}
