/*
 * Feeds the Android print framework the PDF that the viewer activity opened, byte for byte.
 * `onLayout` describes a document with the page count given at construction. `onWrite` then copies
 * the file at the activity's intent data path into the print destination.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Prints the open PDF file as it is. */
public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
	private final IAppPDFActivity activity;
	private final int pageCount;

	/**
	 * The context must be an IAppPDFActivity, otherwise the cast throws ClassCastException;
	 * pageCount is what onLayout reports.
	 */
	public MyPrintDocumentAdapter(Context context, int pageCount) {
		this.activity = (IAppPDFActivity) context;
		this.pageCount = pageCount;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
			LayoutResultCallback callback, Bundle extras) {
		// A cancelled layout is reported as cancelled and nothing else is done.
		if (cancel.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		// Passing true marks the content as changed, so the framework asks for a fresh write after
		// this layout.
		callback.onLayoutFinished(new PrintDocumentInfo.Builder("iAppPDF.pdf")
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build(), true);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
			WriteResultCallback callback) {
		// The whole file is copied whatever pages are requested; try-with-resources closes both
		// streams on success and on failure.
		try (InputStream in = new FileInputStream(activity.getIntent().getData().getPath());
				OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
		} catch (IOException e) {
			// The failure text shown by the framework is the exception's toString.
			callback.onWriteFailed(e.toString());
		}
	}
}
