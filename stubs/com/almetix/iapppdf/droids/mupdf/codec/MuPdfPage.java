// Stand-in for a page of the native iAppPDF engine: size, rotation and rendering through desktop PDFBox 2.0.x.
package com.almetix.iapppdf.droids.mupdf.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.core.ViewState;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MuPdfPage {
	private final MuPdfDocument.PageRef ref;

	MuPdfPage(MuPdfDocument.PageRef ref) {
		this.ref = ref;
	}

	public long getPageHandle() {
		return ref.handle;
	}

	/** the page as shown (crop box, turned by its rotation), in page units, origin 0,0 */
	public RectF getBounds() {
		PDRectangle box = ref.page.getCropBox();
		boolean turned = getRatote() % 180 != 0;
		return new RectF(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
	}

	public int getRatote() {
		return ((ref.page.getRotation() % 360) + 360) % 360;
	}

	public int getWidth() {
		return (int) getBounds().width();
	}

	public int getHeight() {
		return (int) getBounds().height();
	}

	/**
	 * Renders the part slice (fractions 0..1 of the page) of this page into a width x height bitmap.
	 */
	public ByteBufferBitmap renderBitmap(ViewState viewState, int width, int height, RectF slice) {
		RectF s = slice == null ? new RectF(0, 0, 1, 1) : slice;
		float scale = width / (getBounds().width() * s.width());
		BufferedImage image;
		synchronized (ref.doc.document) {
			// the page's place now: blank pages may have been inserted before it
			int index = ref.doc.document.getPages().indexOf(ref.page);
			try {
				image = new PDFRenderer(ref.doc.document).renderImage(index, scale);
			} catch (IOException e) {
				throw new IllegalStateException("page " + index + " cannot be rendered", e);
			}
		}
		int x0 = Math.min(image.getWidth() - 1, Math.round(s.left * image.getWidth()));
		int y0 = Math.min(image.getHeight() - 1, Math.round(s.top * image.getHeight()));
		int w = Math.max(1, Math.min(width, image.getWidth() - x0));
		int h = Math.max(1, Math.min(height, image.getHeight() - y0));
		int[] pixels = image.getRGB(x0, y0, w, h, null, 0, w);
		return new ByteBufferBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
	}

	public List<RectF> searchText1(String text) {
		throw new UnsupportedOperationException("not in the PDFBox stand-in of the engine");
	}

	public LinkedList<PageText> getPageAllText() {
		throw new UnsupportedOperationException("not in the PDFBox stand-in of the engine");
	}

	/** forgets the page handle (the document keeps its pages) */
	public static void free(long doc, long page) {
		MuPdfDocument.HANDLES.remove(page);
	}
}
