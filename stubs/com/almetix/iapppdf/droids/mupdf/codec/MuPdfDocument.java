// Stand-in for the native iAppPDF engine (libiAppPDF.so): hands the reached calls on to desktop PDFBox 2.0.x.
package com.almetix.iapppdf.droids.mupdf.codec;

import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfArray;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfBoolean;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfDictionary;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfIndirectReference;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfName;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfNumber;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfObject;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfStream;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfString;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.pdfservice.Attachment;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.cos.COSUpdateInfo;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Documents, pages and annotations are known to callers by long handles, as in the native engine.
 * Members that only unreached code calls throw UnsupportedOperationException.
 */
public class MuPdfDocument {
	static final Map<Long, Object> HANDLES = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong NEXT = new AtomicLong(1);

	static final class PageRef {
		final MuPdfDocument doc;
		final int index;
		final PDPage page;
		final long handle = NEXT.getAndIncrement();

		PageRef(MuPdfDocument doc, int index) {
			this.doc = doc;
			this.index = index;
			this.page = doc.document.getPage(index);
		}
	}

	static final class AnnotRef {
		final PageRef page;
		final COSDictionary dict;

		AnnotRef(PageRef page, COSDictionary dict) {
			this.page = page;
			this.dict = dict;
		}
	}

	private static final COSName BASE_INFO = COSName.getPDFName("KGBaseInfo");
	private static final COSName SEAL_SOURCE = COSName.getPDFName("KGSealSource");
	private static final COSName ANNOT_INFO = COSName.getPDFName("KGAnnotInfo");
	private static final COSName CERT_INFO = COSName.getPDFName("KGCertInfo");
	private static final COSName CERT_MSG = COSName.getPDFName("KGCertMsg");
	private static final COSName FIELD_NAME = COSName.getPDFName("KGFieldName");
	private static final COSName BATCH_ID = COSName.getPDFName("KGBatchID");
	private static final COSName PAGE_ID = COSName.getPDFName("KGPageID");

	final PDDocument document;
	private final File file;
	private final long handle = NEXT.getAndIncrement();
	private final MuPdfPage[] pages;
	private final Map<COSDictionary, Long> annotHandles = new IdentityHashMap<COSDictionary, Long>();

	public MuPdfDocument(String fileName, String password) throws IOException {
		this.file = new File(fileName);
		// read into memory, so that save() may write over the same file
		this.document = PDDocument.load(Files.readAllBytes(file.toPath()), password == null ? "" : password);
		this.pages = new MuPdfPage[document.getNumberOfPages()];
		HANDLES.put(handle, this);
	}

	public long getDocumentHandle() {
		return handle;
	}

	public int getPageCount() {
		return pages.length;
	}

	/** null for an index outside the document */
	public synchronized MuPdfPage getPage(int index) {
		if (index < 0 || index >= pages.length) {
			return null;
		}
		if (pages[index] == null) {
			PageRef ref = new PageRef(this, index);
			HANDLES.put(ref.handle, ref);
			pages[index] = new MuPdfPage(ref);
		}
		return pages[index];
	}

	public void recycle() {
		for (MuPdfPage page : pages) {
			if (page != null) {
				MuPdfPage.free(handle, page.getPageHandle());
			}
		}
		HANDLES.remove(handle);
		IOUtils.closeQuietly(document);
	}

	private static MuPdfDocument doc(long doc) {
		Object o = HANDLES.get(doc);
		if (!(o instanceof MuPdfDocument)) {
			throw new IllegalArgumentException("no document " + doc);
		}
		return (MuPdfDocument) o;
	}

	private static PageRef page(long page) {
		Object o = HANDLES.get(page);
		if (!(o instanceof PageRef)) {
			throw new IllegalArgumentException("no page " + page);
		}
		return (PageRef) o;
	}

	private static AnnotRef annot(long annot) {
		Object o = HANDLES.get(annot);
		if (!(o instanceof AnnotRef)) {
			throw new IllegalArgumentException("no annotation " + annot);
		}
		return (AnnotRef) o;
	}

	private static long annotHandle(PageRef page, COSDictionary dict) {
		synchronized (page.doc.annotHandles) {
			Long h = page.doc.annotHandles.get(dict);
			if (h == null) {
				h = NEXT.getAndIncrement();
				page.doc.annotHandles.put(dict, h);
				HANDLES.put(h, new AnnotRef(page, dict));
			}
			return h;
		}
	}

	private static COSArray annots(PDPage page) {
		COSBase b = page.getCOSObject().getDictionaryObject(COSName.ANNOTS);
		return b instanceof COSArray ? (COSArray) b : new COSArray();
	}

	/** writes the document back to the file it was opened from; 0 on success */
	public static long save(long doc) throws IOException {
		MuPdfDocument d = doc(doc);
		d.document.save(d.file);
		return 0;
	}

	// ---- page identity and raw objects (document hash)

	public static String getPageId(long page) {
		return page(page).page.getCOSObject().getString(PAGE_ID);
	}

	public static void setPageId(long doc, long page, String pageId) {
		page(page).page.getCOSObject().setString(PAGE_ID, pageId);
	}

	/** the page's object number in the file ("0" before the document was ever written) */
	public static String getPageObjectNum(long page) throws IOException {
		PageRef ref = page(page);
		for (COSObject o : ref.doc.document.getDocument().getObjectsByType(COSName.PAGE)) {
			if (o.getObject() == ref.page.getCOSObject()) {
				return String.valueOf(o.getObjectNumber());
			}
		}
		return "0";
	}

	public static PdfObject getPageObjectContents(long page) {
		return toPdf(page(page).page.getCOSObject().getDictionaryObject(COSName.CONTENTS), 0);
	}

	public static ArrayList<PdfObject> getResObjectContents(long page) {
		ArrayList<PdfObject> list = new ArrayList<PdfObject>();
		COSBase res = page(page).page.getCOSObject().getDictionaryObject(COSName.RESOURCES);
		if (res instanceof COSDictionary) {
			for (COSBase value : ((COSDictionary) res).getValues()) {
				list.add(toPdf(value instanceof COSObject ? ((COSObject) value).getObject() : value, 0));
			}
		}
		return list;
	}

	public static PdfObject getAnnotObjectContents(long annot) {
		return toPdf(annot(annot).dict, 0);
	}

	private static PdfObject toPdf(COSBase b, int depth) {
		if (b == null || depth > 32) {
			return new PdfObject(PdfObject.NULL, null);
		}
		if (b instanceof COSObject) {
			COSObject o = (COSObject) b;
			return new PdfIndirectReference(o.getObjectNumber(), o.getGenerationNumber());
		}
		if (b instanceof COSBoolean) {
			return new PdfBoolean(((COSBoolean) b).getValue());
		}
		if (b instanceof COSNumber) {
			return new PdfNumber(b.toString().replaceAll("^COS(Int|Float)\\{|\\}$", ""));
		}
		if (b instanceof COSString) {
			return new PdfString(((COSString) b).getBytes(), ((COSString) b).getForceHexForm());
		}
		if (b instanceof COSName) {
			return new PdfName(((COSName) b).getName());
		}
		if (b instanceof COSArray) {
			PdfArray a = new PdfArray();
			for (int i = 0; i < ((COSArray) b).size(); i++) {
				a.add(toPdf(((COSArray) b).get(i), depth + 1));
			}
			return a;
		}
		if (b instanceof COSDictionary) {
			PdfDictionary d;
			if (b instanceof COSStream) {
				try (InputStream in = ((COSStream) b).createInputStream()) {
					d = new PdfStream(IOUtils.toByteArray(in));
				} catch (IOException e) {
					d = new PdfStream(new byte[0]);
				}
			} else {
				d = new PdfDictionary();
			}
			for (Map.Entry<COSName, COSBase> e : ((COSDictionary) b).entrySet()) {
				d.put(new PdfName(e.getKey().getName()), toPdf(e.getValue(), depth + 1));
			}
			return d;
		}
		return new PdfObject(PdfObject.NULL, null);
	}

	// ---- annotations

	public static long[] getAllAnnotations(long page) {
		return getAllAnnotationsBySubType(page, null);
	}

	public static long[] getAllAnnotationsBySubType(long page, String subType) {
		PageRef ref = page(page);
		COSArray array = annots(ref.page);
		List<Long> found = new ArrayList<Long>();
		for (int i = 0; i < array.size(); i++) {
			COSBase b = array.getObject(i);
			if (b instanceof COSDictionary
					&& (subType == null || subType.equals(((COSDictionary) b).getNameAsString(COSName.SUBTYPE)))) {
				found.add(annotHandle(ref, (COSDictionary) b));
			}
		}
		long[] result = new long[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = found.get(i);
		}
		return result;
	}

	public static String getAnnotSubType(long annot) {
		return annot(annot).dict.getNameAsString(COSName.SUBTYPE);
	}

	public static String getAnnotId(long annot) {
		return annot(annot).dict.getString(COSName.NM);
	}

	public static byte[] getAnnotBaseInfo(long annot) {
		COSBase b = annot(annot).dict.getDictionaryObject(BASE_INFO);
		return b instanceof COSString ? ((COSString) b).getBytes() : null;
	}

	public static String getSealSource(long annot) {
		return annot(annot).dict.getString(SEAL_SOURCE);
	}

	public static void deleteOneImage(long annot) {
		AnnotRef ref = annot(annot);
		COSArray array = annots(ref.page.page);
		for (int i = array.size() - 1; i >= 0; i--) {
			if (array.getObject(i) == ref.dict) {
				array.remove(i);
			}
		}
		HANDLES.remove(annot);
		synchronized (ref.page.doc.annotHandles) {
			ref.page.doc.annotHandles.remove(ref.dict);
		}
	}

	/** a "GoldGrid:AddSeal" annotation showing the seal image; x, y are top-left page units */
	public static void insertKGSignatureByPos(long doc, int pageIndex, long page, float x, float y, float w, float h,
			String imagePath, String imageName, String user, String annotJson, String baseInfoB64, byte[] certInfo,
			byte[] certMsg, String fieldName) throws IOException {
		insertSeal(page(page), x, y, w, h, imagePath, imageName, user, annotJson, baseInfoB64, certInfo, certMsg,
				fieldName, UUID.randomUUID().toString());
	}

	/** the same seal on each page of pageHandles (pages startPage1..endPage1, one-based) */
	public static void insertKGSignatureByPosBatNew(long doc, int startPage1, int endPage1, long[] pageHandles,
			float x, float y, float w, float h, String imagePath, String imageName, String user, String annotJson,
			String baseInfoB64, byte[] certInfo, byte[] certMsg, String fieldName) throws IOException {
		String batchId = UUID.randomUUID().toString();
		for (long page : pageHandles) {
			insertSeal(page(page), x, y, w, h, imagePath, imageName, user, annotJson, baseInfoB64, certInfo,
					certMsg, fieldName, batchId);
		}
	}

	private static void insertSeal(PageRef ref, float x, float y, float w, float h, String imagePath,
			String imageName, String user, String annotJson, String baseInfoB64, byte[] certInfo, byte[] certMsg,
			String fieldName, String batchId) throws IOException {
		PDDocument pd = ref.doc.document;
		PDRectangle box = ref.page.getCropBox();
		PDRectangle rect = new PDRectangle(box.getLowerLeftX() + x, box.getUpperRightY() - y - h, w, h);
		PDAppearanceStream ap = new PDAppearanceStream(pd);
		ap.setBBox(new PDRectangle(w, h));
		PDImageXObject image = PDImageXObject.createFromFile(imagePath, pd);
		try (PDPageContentStream cs = new PDPageContentStream(pd, ap)) {
			cs.drawImage(image, 0, 0, w, h);
		}
		PDAppearanceDictionary apd = new PDAppearanceDictionary();
		apd.setNormalAppearance(ap);
		COSDictionary a = new COSDictionary();
		a.setItem(COSName.TYPE, COSName.ANNOT);
		a.setName(COSName.SUBTYPE, "GoldGrid:AddSeal");
		a.setItem(COSName.RECT, rect.getCOSArray());
		a.setItem(COSName.P, ref.page.getCOSObject());
		a.setInt(COSName.F, 4);
		a.setString(COSName.T, user);
		a.setString(COSName.NM, UUID.randomUUID().toString());
		a.setItem(COSName.AP, apd.getCOSObject());
		a.setItem(BASE_INFO, new COSString(baseInfoB64 == null ? new byte[0] : baseInfoB64.getBytes("ISO-8859-1")));
		a.setString(SEAL_SOURCE, imageName);
		a.setString(ANNOT_INFO, annotJson);
		a.setItem(CERT_INFO, new COSString(certInfo == null ? new byte[0] : certInfo));
		a.setItem(CERT_MSG, new COSString(certMsg == null ? new byte[0] : certMsg));
		a.setString(FIELD_NAME, fieldName);
		a.setString(BATCH_ID, batchId);
		COSArray array = annots(ref.page);
		array.add(a);
		ref.page.getCOSObject().setItem(COSName.ANNOTS, array);
	}

	// ---- members only unreached code calls

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("not in the PDFBox stand-in of the engine");
	}

	public static void saveAs(long doc, String path) { throw none(); }
	public static int isDocumentModified(long doc) { throw none(); }
	public static void updatePage(long doc, int index) { throw none(); }
	public static void encryptionDocument(long doc, String pwd) { throw none(); }
	public static void insertBlankPage(long doc, int index) { throw none(); }
	public static void addAttachment(long doc, byte[] data, String name) { throw none(); }
	public static void deleteAttachment(long doc, int index) { throw none(); }
	public static List<Attachment> getAttachments(long doc) { throw none(); }
	public static int getAnnotObjNum(long annot) { throw none(); }
	/** a seal at its own rect (xs, ys top-left page units) on each page of pages, all of one batch */
	public static void insertKGSignatureByPosBat(long doc, int s, int e, long[] pages, float[] xs, float[] ys, float[] ws, float[] hs, String path, String name, String user, String json, String base, byte[] cert, byte[] msg, String field) throws IOException {
		String batchId = UUID.randomUUID().toString();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != 0) {
				insertSeal(page(pages[i]), xs[i], ys[i], ws[i], hs[i], path, name, user, json, base, cert, msg, field, batchId);
			}
		}
	}

	public static String getAnnotBatchID(long annot) {
		return annot(annot).dict.getString(BATCH_ID);
	}

	/** the seal's verification result, kept in the annotation */
	public static void setKGSignatureState(long doc, long page, long annot, boolean valid) {
		annot(annot).dict.setBoolean(COSName.getPDFName("KGSealValid"), valid);
	}
	public static long[] getAnnotations(long page, String type) { throw none(); }
	public static long getAnnoByRect(long page, float l, float t, float r, float b) { throw none(); }
	public static long[] getAnnoInArea(long page, float l, float t, float r, float b) { throw none(); }
	public static long[] getAnnotationsByRect(long page, float l, float t, float r, float b) { throw none(); }
	/** the widgets of the signature field named type on the page */
	public static long[] getAnnotSignatures(long page, String type) {
		List<Long> found = new ArrayList<Long>();
		for (long field : signatureFields(page(page))) {
			if (type.equals(fieldOf(annot(field).dict).getString(COSName.T))) {
				found.add(field);
			}
		}
		return toArray(found);
	}
	/** signature fields and their widgets are one dictionary here */
	public static long getAnnotInField(long field, long page) {
		return field;
	}
	public static String getAnnotType(long annot) { throw none(); }
	public static String getAnnotAuthor(long annot) { throw none(); }
	public static String getAnnotInfo(long annot) {
		return annot(annot).dict.getString(ANNOT_INFO);
	}
	public static String getAnnotContactInfo(long annot) { throw none(); }
	public static String getAnnotCreateTime(long annot) { throw none(); }
	public static String getAnnotModifyTime(long annot) { throw none(); }
	public static String getAnnotText(long annot) { throw none(); }
	/** left, top, right, bottom in page units from the top-left corner */
	public static float[] getAnnotRect(long annot) {
		AnnotRef ref = annot(annot);
		PDRectangle r = new PDRectangle((COSArray) ref.dict.getDictionaryObject(COSName.RECT));
		PDRectangle box = ref.page.page.getCropBox();
		return new float[] { r.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - r.getUpperRightY(),
				r.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - r.getLowerLeftY() };
	}
	public static float[] getAnnotRectToUser(long page, long annot) { throw none(); }
	public static int getAnnotFlag(long annot) { throw none(); }
	public static void setAnnotFlag(long annot, int flag) { throw none(); }
	public static void setAllAnnotVisibleInPage(long doc, int index, boolean visible) { throw none(); }
	public static String getAnnotVerctorData(long annot) { throw none(); }
	public static byte[] getAnnotVerctorDataByte(long annot) { throw none(); }
	public static String getAnnotSoundData(long annot) { throw none(); }
	public static byte[] getAnnotSoundRaw(long annot) { throw none(); }
	public static int getAnnotSoundRate(long annot) { throw none(); }
	public static int getAnnotSoundChannels(long annot) { throw none(); }
	public static int getAnnotSoundBitspersample(long annot) { throw none(); }
	public static String insertImageByPos(long doc, int index, long page, float x, float y, float w, float h, String path, String name, String author, String json, String sepNum, String sepRect) { throw none(); }
	public static String insertPNGImageByPos(long doc, int index, long page, float x, float y, float w, float h, String path, String name, String author, String json, String sepNum, String sepRect) { throw none(); }
	public static void insertImageByPosWithPNG(long doc, int index, long page, float x, float y, float w, float h, int bw, int bh, String path, String name, String author, String json, byte[] rgb, int bits, String sepRect) { throw none(); }
	public static void insertImageToSignature(long doc, int index, long page, float x, float y, float w, float h, String path, String type, String name, String author, String json) { throw none(); }
	public static String insertVectorByPos(long doc, int index, long page, float x, float y, float w, float h, String author, String vector, String pwd, String json, String sepNum, boolean save, String sepRect) { throw none(); }
	public static void insertVectorByPosForNew(long doc, int index, long page, float x, float y, float w, float h, String author, String vector, String pwd, String json, String sepNum, boolean save, String sepRect) { throw none(); }
	public static String insertAnnotByPos(long doc, int index, long page, float x, float y, String author, String content, String date, String json, String sepNum, String sepRect) { throw none(); }
	public static void insertSoundByPosNew(long doc, int index, long page, float x, float y, String author, String json, byte[] data, int a, int b, int c, String sepNum, String sepRect) { throw none(); }
	public static void insertLineByPos(long doc, int index, long page, float x, float y, float w, float h, String author, String json, String sep) { throw none(); }
	public static void insertRectByPos(long doc, int index, long page, float x, float y, float w, float h, String author, String json, String sep) { throw none(); }
	public static void insertQuadpoints(long doc, int index, long page, String author, String json, String a, String b, float[] quads, float r, float g, float bl) { throw none(); }
	public static void updateAnnot(long annot, String content) { throw none(); }
	public static void updateAnnotRect(long doc, long annot, int index, float x, float y) { throw none(); }
	public static void updateImageRect(long doc, long annot, int index, float x, float y) { throw none(); }
	public static void updateVector(long doc, long annot, int index, String path, String style) { throw none(); }
	public static void deleteImage(long doc, String type) { throw none(); }
	public static void deleteAnnotWithAuthor(long doc, String type, String author) { throw none(); }
	/** takes the signature of the field away: the file goes back to the revision before it, the page drops the field */
	public static void deleteSignature(long doc, long annot) throws IOException {
		File file = doc(doc).file;
		int[] range = new PDSignature((COSDictionary) fieldOf(annot(annot).dict).getDictionaryObject(COSName.V)).getByteRange();
		byte[] bytes = Files.readAllBytes(file.toPath());
		int end = new String(bytes, "ISO-8859-1").lastIndexOf("%%EOF", range[1]) + 5;
		end += end < bytes.length && bytes[end] == '\r' ? 1 : 0;
		end += end < bytes.length && bytes[end] == '\n' ? 1 : 0;
		Files.write(file.toPath(), Arrays.copyOf(bytes, end));
		deleteOneImage(annot);
	}
	public static long hasField(long doc, String name) { throw none(); }
	/** the widget of the signature field named name, -1 when there is none */
	public static long hasFieldInDocument(long doc, String name) {
		MuPdfDocument d = doc(doc);
		for (int i = 0; i < d.getPageCount(); i++) {
			long[] found = getAnnotSignatures(d.getPage(i).getPageHandle(), name);
			if (found.length > 0) {
				return found[0];
			}
		}
		return -1;
	}
	public static long[] getFieldsInPage(long page, String style) { throw none(); }
	public static long[] getFieldsIndocument(long doc) { throw none(); }
	public static long getFieldInRect(long doc, int index, float x, float y) { throw none(); }
	public static float[] getFieldRect(long field) {
		return getAnnotRect(field);
	}
	public static int getFieldType(long field) { throw none(); }
	public static String getFieldContent(long field) { throw none(); }
	public static int getFieldContentType(long field) { throw none(); }
	public static String getFieldContentFormat(long field) { throw none(); }
	public static void setFieldContent(long doc, long field, String content) { throw none(); }
	public static void setFieldEditContent(long doc, long field, String content, int index) { throw none(); }
	public static int getCheckFieldState(long field) { throw none(); }
	public static void setCheckFieldState(long doc, int check, long field) { throw none(); }
	public static String[] getDataNameArr(long field) { throw none(); }
	public static void setAllFieldVisibleInPage(long doc, int index, String style, boolean visible) { throw none(); }
	/**
	 * Signs the document's file with a signature field at x, y, w, h (top-left page units) showing the image at
	 * path: an unsigned signature field there is signed, else one is added. The PKCS#7 (adbe.pkcs7.detached) comes
	 * from IAppPDFActivity.pdfSignature, which the native engine calls back; the file takes it as an incremental
	 * update, so earlier signatures stay whole. The open document takes a copy of the signed field.
	 */
	public static void insertSignature(long doc, int index, long page, float x, float y, float w, float h, String path, String name, String user, String json, String container, String subFilter, byte[] cert, int certLen, String certMsg, String keySn) throws IOException {
		MuPdfDocument d = doc(doc);
		PageRef ref = page(page);
		try (PDDocument pd = PDDocument.load(Files.readAllBytes(d.file.toPath()))) {
			PDPage p = pd.getPage(index);
			PDRectangle box = p.getCropBox();
			PDRectangle rect = new PDRectangle(box.getLowerLeftX() + x, box.getUpperRightY() - y - h, w, h);
			PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
			if (form == null) {
				form = new PDAcroForm(pd);
				pd.getDocumentCatalog().setAcroForm(form);
			}
			PDSignatureField field = null;
			for (PDField f : form.getFieldTree()) {
				if (f instanceof PDSignatureField && ((PDSignatureField) f).getSignature() == null
						&& near(f.getWidgets().get(0).getRectangle(), rect)) {
					field = (PDSignatureField) f;
				}
			}
			COSArray annots = annots(p);
			if (field == null) {
				field = new PDSignatureField(form);
				form.getFields().add(field);
				annots.add(field.getWidgets().get(0));
				p.getCOSObject().setItem(COSName.ANNOTS, annots);
			}
			PDAnnotationWidget widget = field.getWidgets().get(0);
			widget.setRectangle(rect);
			widget.setPage(p);
			widget.setPrinted(true);
			PDAppearanceStream ap = new PDAppearanceStream(pd);
			ap.setBBox(new PDRectangle(w, h));
			ap.setResources(new PDResources());
			try (PDPageContentStream cs = new PDPageContentStream(pd, ap)) {
				cs.drawImage(PDImageXObject.createFromFile(path, pd), 0, 0, w, h);
			}
			widget.setAppearance(new PDAppearanceDictionary());
			widget.getAppearance().setNormalAppearance(ap);
			widget.getCOSObject().setString(ANNOT_INFO, json);
			widget.getCOSObject().setString(SEAL_SOURCE, name);
			PDSignature sig = new PDSignature();
			sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			sig.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			sig.setName(user);
			sig.setContactInfo(keySn);
			sig.setSignDate(Calendar.getInstance());
			// Contents before ByteRange: the writer finds the signature by that order
			sig.setContents(new byte[IAppPDFActivity.getPDFSignatureLength()]);
			sig.setByteRange(new int[] { 0, 1000000000, 1000000000, 1000000000 });
			field.getCOSObject().setItem(COSName.V, sig);
			form.setSignaturesExist(true);
			form.setAppendOnly(true);
			for (COSUpdateInfo o : new COSUpdateInfo[] { pd.getDocumentCatalog().getCOSObject(), form.getCOSObject(),
					(COSArray) form.getCOSObject().getDictionaryObject(COSName.FIELDS), p.getCOSObject(), annots,
					widget.getCOSObject() }) {
				o.setNeedToBeUpdated(true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ExternalSigningSupport signing = pd.saveIncrementalForExternalSigning(out);
			byte[] p7 = IAppPDFActivity.pdfSignature(IOUtils.toByteArray(signing.getContent()));
			if (p7 == null) {
				throw new IOException("nothing signed");
			}
			signing.setSignature(p7);
			Files.write(d.file.toPath(), out.toByteArray());
			sig.setContents(p7);
			// the open page (which may be drawing): the signed field in place of an unsigned one there
			synchronized (d.document) {
				COSArray mine = annots(ref.page);
				for (long f : signatureFields(ref)) {
					if (getSignature(f) == 0 && near(new PDRectangle((COSArray) annot(f).dict.getDictionaryObject(COSName.RECT)), rect)) {
						deleteOneImage(f);
					}
				}
				widget.getCOSObject().removeItem(COSName.P);
				COSDictionary copy = (COSDictionary) new PDFCloneUtility(d.document).cloneForNewDocument(widget.getCOSObject());
				copy.setItem(COSName.P, ref.page.getCOSObject());
				mine.add(copy);
				ref.page.getCOSObject().setItem(COSName.ANNOTS, mine);
			}
		}
	}

	private static boolean near(PDRectangle a, PDRectangle b) {
		return Math.abs(a.getLowerLeftX() - b.getLowerLeftX()) < 1 && Math.abs(a.getLowerLeftY() - b.getLowerLeftY()) < 1
				&& Math.abs(a.getUpperRightX() - b.getUpperRightX()) < 1 && Math.abs(a.getUpperRightY() - b.getUpperRightY()) < 1;
	}

	/** the field a widget belongs to: itself, or the parent that names the field type */
	private static COSDictionary fieldOf(COSDictionary widget) {
		COSDictionary f = widget;
		while (f.getDictionaryObject(COSName.FT) == null && f.getDictionaryObject(COSName.PARENT) instanceof COSDictionary) {
			f = (COSDictionary) f.getDictionaryObject(COSName.PARENT);
		}
		return f;
	}

	/** the handles of the page's signature field widgets */
	private static List<Long> signatureFields(PageRef ref) {
		List<Long> found = new ArrayList<Long>();
		COSArray array = annots(ref.page);
		for (int i = 0; i < array.size(); i++) {
			COSBase b = array.getObject(i);
			if (b instanceof COSDictionary && COSName.SIG.equals(fieldOf((COSDictionary) b).getDictionaryObject(COSName.FT))) {
				found.add(annotHandle(ref, (COSDictionary) b));
			}
		}
		return found;
	}

	private static long[] toArray(List<Long> list) {
		long[] result = new long[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/** the signature dictionary of the field, 0 when it is not signed */
	public static long getSignature(long field) {
		AnnotRef ref = annot(field);
		COSBase v = fieldOf(ref.dict).getDictionaryObject(COSName.V);
		return v instanceof COSDictionary ? annotHandle(ref.page, (COSDictionary) v) : 0;
	}

	/** the signature fields of the page, of every page for index -1 */
	public static long[] getSignatureFieldInPage(long doc, int index) {
		MuPdfDocument d = doc(doc);
		List<Long> found = new ArrayList<Long>();
		for (int i = Math.max(index, 0); i < (index < 0 ? d.getPageCount() : index + 1); i++) {
			found.addAll(signatureFields(page(d.getPage(i).getPageHandle())));
		}
		return toArray(found);
	}

	/** the signature field at x, y (page units from the bottom-left corner) and its signature (0 unsigned); -1, -1 for none */
	public static long[] getSignatureInRect(long doc, int index, float x, float y) {
		PageRef ref = page(doc(doc).getPage(index).getPageHandle());
		PDRectangle box = ref.page.getCropBox();
		for (long field : signatureFields(ref)) {
			if (new PDRectangle((COSArray) annot(field).dict.getDictionaryObject(COSName.RECT))
					.contains(box.getLowerLeftX() + x, box.getLowerLeftY() + y)) {
				return new long[] { field, getSignature(field) };
			}
		}
		return new long[] { -1, -1 };
	}

	public static String getSignatureSubfilter(long field) {
		return annot(field).dict.getNameAsString(COSName.SUB_FILTER);
	}

	public static int[] getSignatureByteRange(long field) {
		return new PDSignature(annot(field).dict).getByteRange();
	}

	public static byte[] getSignatureContent(long field) {
		return ((COSString) annot(field).dict.getDictionaryObject(COSName.CONTENTS)).getBytes();
	}

	/** whether the signature's byte range runs to the end of the file, i.e. nothing was written after it */
	public static boolean isLastSignature(long doc, long annot) {
		int[] range = getSignatureByteRange(annot);
		return range[2] + range[3] == doc(doc).file.length();
	}

	/** the verification result of the field's signature, kept in the field */
	public static void setSignatureInvalid(long doc, long annot, int result) {
		annot(annot).dict.setInt(COSName.getPDFName("KGSignInvalid"), result);
	}

	/** whether any page has a signed signature field */
	public static boolean getSignFlag(long doc) {
		for (long field : getSignatureFieldInPage(doc, -1)) {
			if (getSignature(field) != 0) {
				return true;
			}
		}
		return false;
	}
}
