// Stand-in for a page of the native iAppPDF engine: size, rotation, rendering and text through desktop PDFBox 2.0.x.
package com.almetix.iapppdf.droids.mupdf.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.core.ViewState;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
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

	/** the boxes (top-left page units) of text's occurrences on the page, one a hit */
	public List<RectF> searchText1(String text) {
		List<PageText> chars = getPageAllText();
		StringBuilder all = new StringBuilder();
		List<Integer> owner = new ArrayList<Integer>();
		for (int i = 0; i < chars.size(); i++) {
			all.append(chars.get(i).getCodeValue());
			for (int k = 0; k < chars.get(i).getCodeValue().length(); k++) {
				owner.add(i);
			}
		}
		List<RectF> found = new ArrayList<RectF>();
		for (int at = all.indexOf(text); !text.isEmpty() && at >= 0; at = all.indexOf(text, at + text.length())) {
			RectF hit = new RectF();
			for (int i = owner.get(at); i <= owner.get(at + text.length() - 1); i++) {
				hit.union(chars.get(i).getCodeRectF());
			}
			found.add(hit);
		}
		return found;
	}

	/** the page's characters in reading order with their boxes (top-left page units); " " between words and lines */
	public LinkedList<PageText> getPageAllText() {
		final LinkedList<PageText> texts = new LinkedList<PageText>();
		synchronized (ref.doc.document) {
			try {
				PDFTextStripper stripper = new PDFTextStripper() {
					@Override
					protected void writeString(String text, List<TextPosition> positions) {
						for (TextPosition p : positions) {
							texts.add(new PageText(p.getUnicode(), new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(),
									p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj())));
						}
					}

					@Override
					protected void writeWordSeparator() {
						texts.add(new PageText(" ", new RectF()));
					}

					@Override
					protected void writeLineSeparator() {
						writeWordSeparator();
					}
				};
				stripper.setSortByPosition(true);
				stripper.setStartPage(ref.doc.document.getPages().indexOf(ref.page) + 1);
				stripper.setEndPage(stripper.getStartPage());
				stripper.getText(ref.doc.document);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return texts;
	}

	/** forgets the page handle (the document keeps its pages) */
	public static void free(long doc, long page) {
		MuPdfDocument.HANDLES.remove(page);
	}
}
