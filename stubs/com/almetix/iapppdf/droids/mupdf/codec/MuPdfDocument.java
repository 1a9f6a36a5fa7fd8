// Stand-in for the native iAppPDF engine (libiAppPDF.so): hands the reached calls on to desktop PDFBox 2.0.x.
package com.almetix.iapppdf.droids.mupdf.codec;

import com.almetix.iapppdf.core.codec.OutlineLink;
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
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Documents, pages and annotations are known to callers by long handles, as in the native engine.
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
	private MuPdfPage[] pages;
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

	/** the document's outline, depth first */
	public List<OutlineLink> getOutline() {
		List<OutlineLink> list = new ArrayList<OutlineLink>();
		PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
		try {
			addOutline(outline == null ? new ArrayList<PDOutlineItem>() : outline.children(), 0, list);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}

	private void addOutline(Iterable<PDOutlineItem> items, int level, List<OutlineLink> list) throws IOException {
		for (PDOutlineItem item : items) {
			PDPage target = item.findDestinationPage(document);
			list.add(new OutlineLink(item.getTitle(), level, target == null ? -1 : document.getPages().indexOf(target)));
			addOutline(item.children(), level + 1, list);
		}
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
		ap.setResources(new PDResources());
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

	/** writes the document to path; save() still writes to the file it was opened from */
	public static void saveAs(long doc, String path) throws IOException {
		doc(doc).document.save(new File(path));
	}

	/** 1 when the document differs from the file it was opened from or last saved to, else 0 */
	public static int isDocumentModified(long doc) {
		MuPdfDocument d = doc(doc);
		try (PDDocument saved = PDDocument.load(d.file)) {
			byte[] now = bytes(d.document);
			// the same trailer id on both sides, as a first save gives the live document a new one
			saved.getDocument().getTrailer().setItem(COSName.ID, d.document.getDocument().getTrailer().getItem(COSName.ID));
			return Arrays.equals(now, bytes(saved)) ? 0 : 1;
		} catch (IOException e) {
			return 1;
		}
	}

	private static byte[] bytes(PDDocument pd) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pd.save(out);
		return out.toByteArray();
	}

	/** pages are rendered from the live document each time, so there is nothing to rebuild */
	public static void updatePage(long doc, int index) {
		doc(doc).document.getPage(index);
	}

	/** from the next save on the document is encrypted (AES-128) with pwd as user and owner password */
	public static void encryptionDocument(long doc, String pwd) {
		StandardProtectionPolicy policy = new StandardProtectionPolicy(pwd, pwd, new AccessPermission());
		policy.setEncryptionKeyLength(128);
		try {
			doc(doc).document.protect(policy);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** a blank page as large as the one before it becomes page index (0-based) */
	public static void insertBlankPage(long doc, int index) {
		MuPdfDocument d = doc(doc);
		synchronized (d) {
			PDPageTree tree = d.document.getPages();
			PDRectangle size = tree.get(Math.max(0, Math.min(index, tree.getCount()) - 1)).getMediaBox();
			PDPage blank = new PDPage(new PDRectangle(size.getWidth(), size.getHeight()));
			if (index < tree.getCount()) {
				tree.insertBefore(blank, tree.get(index));
			} else {
				tree.add(blank);
			}
			MuPdfPage[] pages = new MuPdfPage[tree.getCount()];
			for (int i = 0; i < d.pages.length; i++) {
				pages[i < index ? i : i + 1] = d.pages[i];
			}
			d.pages = pages;
		}
	}

	public static void addAttachment(long doc, byte[] data, String name) {
		PDDocument pd = doc(doc).document;
		try {
			PDEmbeddedFile file = new PDEmbeddedFile(pd, new ByteArrayInputStream(data));
			file.setSize(data.length);
			PDComplexFileSpecification spec = new PDComplexFileSpecification();
			spec.setFile(name);
			spec.setFileUnicode(name);
			spec.setEmbeddedFile(file);
			spec.setEmbeddedFileUnicode(file);
			Map<String, PDComplexFileSpecification> files = attachments(pd);
			files.put(name, spec);
			pd.getDocumentCatalog().getNames().getEmbeddedFiles().setNames(files);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** the embedded files by name (the order the index of deleteAttachment counts in) */
	private static Map<String, PDComplexFileSpecification> attachments(PDDocument pd) throws IOException {
		PDDocumentCatalog catalog = pd.getDocumentCatalog();
		if (catalog.getNames() == null) {
			catalog.setNames(new PDDocumentNameDictionary(catalog));
		}
		if (catalog.getNames().getEmbeddedFiles() == null) {
			catalog.getNames().setEmbeddedFiles(new PDEmbeddedFilesNameTreeNode());
		}
		Map<String, PDComplexFileSpecification> files = catalog.getNames().getEmbeddedFiles().getNames();
		return files == null ? new TreeMap<String, PDComplexFileSpecification>() : new TreeMap<String, PDComplexFileSpecification>(files);
	}

	public static void deleteAttachment(long doc, int index) {
		PDDocument pd = doc(doc).document;
		try {
			Map<String, PDComplexFileSpecification> files = attachments(pd);
			files.remove(new ArrayList<String>(files.keySet()).get(index));
			pd.getDocumentCatalog().getNames().getEmbeddedFiles().setNames(files);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static List<Attachment> getAttachments(long doc) {
		List<Attachment> list = new ArrayList<Attachment>();
		try {
			for (Map.Entry<String, PDComplexFileSpecification> e : attachments(doc(doc).document).entrySet()) {
				PDEmbeddedFile file = e.getValue().getEmbeddedFileUnicode() != null ? e.getValue().getEmbeddedFileUnicode() : e.getValue().getEmbeddedFile();
				Attachment a = new Attachment();
				a.setFileName(e.getKey());
				a.setData(file == null ? new byte[0] : file.toByteArray());
				list.add(a);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}

	/** the annotation's object number in the file; one not saved yet is newer than all */
	public static int getAnnotObjNum(long annot) {
		AnnotRef ref = annot(annot);
		for (COSObject o : ref.page.doc.document.getDocument().getObjects()) {
			if (o.getObject() == ref.dict) {
				return (int) o.getObjectNumber();
			}
		}
		return Integer.MAX_VALUE;
	}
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

	/** the page's annotations whose author (from the annotation info, else /T) is author */
	public static long[] getAnnotations(long page, String author) {
		List<Long> found = new ArrayList<Long>();
		for (long h : getAllAnnotations(page)) {
			if (author.equals(author(annot(h).dict))) {
				found.add(h);
			}
		}
		return toArray(found);
	}

	private static final COSName ANNOT_TYPE = COSName.getPDFName("KGAnnotType");
	private static final COSName VECTOR_DATA = COSName.getPDFName("KGVectorData");

	private static String author(COSDictionary a) {
		try {
			return new JSONObject(a.getString(ANNOT_INFO)).getString("author");
		} catch (JSONException | NullPointerException e) {
			return a.getString(COSName.T);
		}
	}

	private static String type(String annotJson, String defaultType) {
		try {
			String type = new JSONObject(annotJson).optString("type");
			return type.isEmpty() ? defaultType : type;
		} catch (JSONException | NullPointerException e) {
			return defaultType;
		}
	}

	private static long[] toArray(List<Long> list) {
		long[] result = new long[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	private static PDRectangle rect(COSDictionary a) {
		return new PDRectangle((COSArray) a.getDictionaryObject(COSName.RECT));
	}

	private static String now() {
		return "D:" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** a new annotation over x, y, w, h (top-left page units) at the end of the page's list */
	private static COSDictionary annotate(PageRef ref, String subType, float x, float y, float w, float h,
			String author, String annotJson) {
		PDRectangle box = ref.page.getCropBox();
		COSDictionary a = new COSDictionary();
		a.setItem(COSName.TYPE, COSName.ANNOT);
		a.setName(COSName.SUBTYPE, subType);
		a.setItem(COSName.RECT, new PDRectangle(box.getLowerLeftX() + x, box.getUpperRightY() - y - h, w, h).getCOSArray());
		a.setItem(COSName.P, ref.page.getCOSObject());
		a.setInt(COSName.F, 4);
		a.setString(COSName.T, author);
		a.setString(COSName.NM, UUID.randomUUID().toString());
		a.setString(COSName.CREATION_DATE, now());
		a.setString(COSName.M, now());
		a.setString(ANNOT_INFO, annotJson);
		COSArray array = annots(ref.page);
		array.add(a);
		ref.page.getCOSObject().setItem(COSName.ANNOTS, array);
		return a;
	}

	/** a w x h normal appearance for the annotation, to draw in and close */
	private static PDPageContentStream appearance(PageRef ref, COSDictionary a, float w, float h) throws IOException {
		PDAppearanceStream ap = new PDAppearanceStream(ref.doc.document);
		ap.setBBox(new PDRectangle(w, h));
		ap.setResources(new PDResources());
		PDAppearanceDictionary apd = new PDAppearanceDictionary();
		apd.setNormalAppearance(ap);
		a.setItem(COSName.AP, apd.getCOSObject());
		return new PDPageContentStream(ref.doc.document, ap);
	}

	/** PDFBox draws the appearance of a text, line, square or highlight annotation from its entries */
	private static String constructAppearance(PageRef ref, COSDictionary a) throws IOException {
		PDAnnotation.createAnnotation(a).constructAppearances(ref.doc.document);
		return a.getString(COSName.NM);
	}

	private static long[] inArea(long page, float x1, float x2, float y1, float y2) {
		List<Long> found = new ArrayList<Long>();
		for (long h : getAllAnnotations(page)) {
			PDRectangle r = rect(annot(h).dict);
			if (r.getLowerLeftX() <= Math.max(x1, x2) && r.getUpperRightX() >= Math.min(x1, x2)
					&& r.getLowerLeftY() <= Math.max(y1, y2) && r.getUpperRightY() >= Math.min(y1, y2)) {
				found.add(h);
			}
		}
		return toArray(found);
	}

	/** the topmost annotation meeting the rectangle (top-left page units, as getAnnotRect gives it), -1 for none */
	public static long getAnnoByRect(long page, float top, float bottom, float left, float right) {
		long[] found = getAnnotationsByRect(page, top, bottom, left, right);
		return found.length == 0 ? -1 : found[found.length - 1];
	}

	public static long[] getAnnoInArea(long page, float top, float bottom, float left, float right) {
		return inArea(page, left, right, top, bottom);
	}

	/** the annotations meeting the rectangle (top-left page units, as getAnnotRect gives it) */
	public static long[] getAnnotationsByRect(long page, float top, float bottom, float left, float right) {
		PDRectangle box = page(page).page.getCropBox();
		return inArea(page, box.getLowerLeftX() + left, box.getLowerLeftX() + right, box.getUpperRightY() - top,
				box.getUpperRightY() - bottom);
	}

	/** the widgets of the form field fieldName on the page, as annotations */
	public static long[] getAnnotSignatures(long page, String fieldName) {
		PageRef ref = page(page);
		List<Long> found = new ArrayList<Long>();
		for (PDTerminalField f : fields(ref.doc)) {
			for (PDAnnotationWidget w : f.getWidgets()) {
				if (f.getFullyQualifiedName().equals(fieldName) && onPage(ref.page, w.getCOSObject())) {
					found.add(annotHandle(ref, w.getCOSObject()));
				}
			}
		}
		return toArray(found);
	}

	/** the topmost annotation other than a widget over the field on the page, -1 for none */
	public static long getAnnotInField(long page, long field) {
		if (HANDLES.get(field) instanceof AnnotRef) {
			return field; // a signature field (getSignatureFieldInPage): its widget is the annotation
		}
		PDRectangle r = field(field).widget.getRectangle();
		long[] found = inArea(page, r.getLowerLeftX(), r.getUpperRightX(), r.getLowerLeftY(), r.getUpperRightY());
		for (int i = found.length - 1; i >= 0; i--) {
			if (!"Widget".equals(getAnnotSubType(found[i]))) {
				return found[i];
			}
		}
		return -1;
	}

	/** the name of the image or sound file the annotation was made from */
	public static String getAnnotType(long annot) {
		return annot(annot).dict.getString(ANNOT_TYPE);
	}

	public static String getAnnotAuthor(long annot) {
		return annot(annot).dict.getString(COSName.T);
	}

	public static String getAnnotInfo(long annot) {
		return annot(annot).dict.getString(ANNOT_INFO);
	}

	/** /ContactInfo of the annotation, or of the signature its widget holds */
	public static String getAnnotContactInfo(long annot) {
		COSDictionary a = annot(annot).dict;
		COSBase v = a.getDictionaryObject(COSName.V);
		return (v instanceof COSDictionary ? (COSDictionary) v : a).getString(COSName.CONTACT_INFO);
	}

	public static String getAnnotCreateTime(long annot) {
		return annot(annot).dict.getString(COSName.CREATION_DATE);
	}

	public static String getAnnotModifyTime(long annot) {
		return annot(annot).dict.getString(COSName.M);
	}

	public static String getAnnotText(long annot) {
		return annot(annot).dict.getString(COSName.CONTENTS);
	}

	/** left, top, right, bottom in top-left page units, as the inserts take them */
	public static float[] getAnnotRect(long annot) {
		AnnotRef ref = annot(annot);
		PDRectangle r = rect(ref.dict), box = ref.page.page.getCropBox();
		return new float[] { r.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - r.getUpperRightY(),
				r.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - r.getLowerLeftY() };
	}

	/** x0, y0, x1, y1 in page user space */
	public static float[] getAnnotRectToUser(long page, long annot) {
		PDRectangle r = rect(annot(annot).dict);
		return new float[] { r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY() };
	}

	public static int getAnnotFlag(long annot) {
		return annot(annot).dict.getInt(COSName.F, 0);
	}

	public static void setAnnotFlag(long annot, int flag) {
		annot(annot).dict.setInt(COSName.F, flag);
	}

	/** sets or clears the hidden flag of every annotation but the form widgets on the page */
	public static void setAllAnnotVisibleInPage(long doc, int index, boolean visible) {
		for (long h : getAllAnnotations(doc(doc).getPage(index).getPageHandle())) {
			if (!"Widget".equals(getAnnotSubType(h))) {
				setAnnotFlag(h, visible ? getAnnotFlag(h) & ~2 : getAnnotFlag(h) | 2);
			}
		}
	}

	public static String getAnnotVerctorData(long annot) {
		return annot(annot).dict.getString(VECTOR_DATA);
	}

	public static byte[] getAnnotVerctorDataByte(long annot) {
		String vector = getAnnotVerctorData(annot);
		return vector == null ? null : vector.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** the sound's samples, Base64 */
	public static String getAnnotSoundData(long annot) {
		byte[] raw = getAnnotSoundRaw(annot);
		return raw == null ? null : Base64.getEncoder().encodeToString(raw);
	}

	public static byte[] getAnnotSoundRaw(long annot) {
		COSBase sound = annot(annot).dict.getDictionaryObject(COSName.getPDFName("Sound"));
		if (!(sound instanceof COSStream)) {
			return null;
		}
		try (InputStream in = ((COSStream) sound).createInputStream()) {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static int soundEntry(long annot, String key, int defaultValue) {
		COSBase sound = annot(annot).dict.getDictionaryObject(COSName.getPDFName("Sound"));
		return sound instanceof COSStream ? ((COSStream) sound).getInt(COSName.getPDFName(key), defaultValue) : -1;
	}

	public static int getAnnotSoundRate(long annot) {
		return soundEntry(annot, "R", -1);
	}

	public static int getAnnotSoundChannels(long annot) {
		return soundEntry(annot, "C", 1);
	}

	public static int getAnnotSoundBitspersample(long annot) {
		return soundEntry(annot, "B", 8);
	}

	/** an annotation showing the image file, of the annotation info's type (Stamp by default); returns its id */
	public static String insertImageByPos(long doc, int index, long page, float x, float y, float w, float h,
			String path, String name, String author, String annotJson, String sepNum, String sepRect) {
		return insertImage(page(page), type(annotJson, "Stamp"), x, y, w, h, path, name, author, annotJson);
	}

	private static String insertImage(PageRef ref, String subType, float x, float y, float w, float h, String path,
			String name, String author, String annotJson) {
		try {
			PDImageXObject image = PDImageXObject.createFromFileByContent(new File(path), ref.doc.document);
			COSDictionary a = annotate(ref, subType, x, y, w, h, author, annotJson);
			a.setString(ANNOT_TYPE, name);
			try (PDPageContentStream cs = appearance(ref, a, w, h)) {
				cs.drawImage(image, 0, 0, w, h);
			}
			return a.getString(COSName.NM);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String insertPNGImageByPos(long doc, int index, long page, float x, float y, float w, float h,
			String path, String name, String author, String annotJson, String sepNum, String sepRect) {
		return insertImageByPos(doc, index, page, x, y, w, h, path, name, author, annotJson, sepNum, sepRect);
	}

	/** the handwriting image: the PNG file at path, which holds the same pixels as rgb and keeps their transparency */
	public static void insertImageByPosWithPNG(long doc, int index, long page, float x, float y, float w, float h,
			int bmpWidth, int bmpHeight, String path, String name, String author, String annotJson, byte[] rgb,
			int bits, String sepRect) {
		insertImageByPos(doc, index, page, x, y, w, h, path, name, author, annotJson, null, sepRect);
	}

	public static void insertImageToSignature(long doc, int index, long page, float x, float y, float w, float h,
			String path, String subType, String name, String author, String annotJson) {
		insertImage(page(page), subType, x, y, w, h, path, name, author, annotJson);
	}

	/**
	 * an annotation drawing vector (content stream operators, origin at the annotation's lower left), of the
	 * annotation info's type (Sign by default); the data is kept for reading back when saveVector; returns its id
	 */
	public static String insertVectorByPos(long doc, int index, long page, float x, float y, float w, float h,
			String author, String vector, String docPassWord, String annotJson, String sepNum, boolean saveVector,
			String sepRect) throws IOException {
		PageRef ref = page(page);
		COSDictionary a = annotate(ref, type(annotJson, "Sign"), x, y, w, h, author, annotJson);
		drawVector(ref, a, vector, saveVector);
		return a.getString(COSName.NM);
	}

	private static void drawVector(PageRef ref, COSDictionary a, String vector, boolean keep) throws IOException {
		PDRectangle r = rect(a);
		try (PDPageContentStream cs = appearance(ref, a, r.getWidth(), r.getHeight())) {
			cs.appendRawCommands(vector);
		}
		a.setString(VECTOR_DATA, keep ? vector : null);
	}

	public static void insertVectorByPosForNew(long doc, int index, long page, float x, float y, float w, float h,
			String author, String vector, String docPassWord, String annotJson, String sepNum, boolean saveVector,
			String sepRect) throws IOException {
		insertVectorByPos(doc, index, page, x, y, w, h, author, vector, docPassWord, annotJson, sepNum, saveVector, sepRect);
	}

	/** a text note with its icon centred on x, y (top-left page units); returns its id */
	public static String insertAnnotByPos(long doc, int index, long page, float x, float y, String content,
			String author, String date, String annotJson, String sepNum, String sepRect) throws IOException {
		PageRef ref = page(page);
		COSDictionary a = annotate(ref, "Text", x - 9, y - 10, 18, 20, author, annotJson);
		a.setString(COSName.CONTENTS, content);
		return constructAppearance(ref, a);
	}

	/** a sound annotation centred on x, y holding the raw samples */
	public static void insertSoundByPosNew(long doc, int index, long page, float x, float y, String name,
			String author, byte[] data, int rate, int channels, int bits, String annotJson, String sepNum)
			throws IOException {
		PageRef ref = page(page);
		COSDictionary a = annotate(ref, "Sound", x - 9, y - 10, 18, 20, author, annotJson);
		a.setString(ANNOT_TYPE, name);
		COSStream sound = ref.doc.document.getDocument().createCOSStream();
		try (OutputStream out = sound.createOutputStream()) {
			out.write(data == null ? new byte[0] : data);
		}
		sound.setItem(COSName.TYPE, COSName.getPDFName("Sound"));
		sound.setInt(COSName.getPDFName("R"), rate);
		sound.setInt(COSName.getPDFName("C"), channels);
		sound.setInt(COSName.getPDFName("B"), bits);
		a.setItem(COSName.getPDFName("Sound"), sound);
	}

	/** a red line from x1, y1 to x2, y2 (top-left page units) */
	public static void insertLineByPos(long doc, int index, long page, float x1, float y1, float x2, float y2,
			String author, String annotJson, String sepNum) throws IOException {
		PageRef ref = page(page);
		PDRectangle box = ref.page.getCropBox();
		COSDictionary a = annotate(ref, "Line", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1),
				Math.abs(y2 - y1), author, annotJson);
		COSArray line = new COSArray();
		line.setFloatArray(new float[] { box.getLowerLeftX() + x1, box.getUpperRightY() - y1,
				box.getLowerLeftX() + x2, box.getUpperRightY() - y2 });
		a.setItem(COSName.L, line);
		a.setItem(COSName.C, red());
		constructAppearance(ref, a);
	}

	private static COSArray red() {
		COSArray color = new COSArray();
		color.setFloatArray(new float[] { 1, 0, 0 });
		return color;
	}

	/** a red rectangle with corners x1, y1 and x2, y2 (top-left page units) */
	public static void insertRectByPos(long doc, int index, long page, float x1, float y1, float x2, float y2,
			String author, String annotJson, String sepNum) throws IOException {
		PageRef ref = page(page);
		COSDictionary a = annotate(ref, "Square", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1),
				Math.abs(y2 - y1), author, annotJson);
		a.setItem(COSName.C, red());
		constructAppearance(ref, a);
	}

	/** a highlight over the quadrilaterals (page user space) in colour r, g, b */
	public static void insertQuadpoints(long doc, int index, long page, String author, String annotJson,
			String sepNum, String sepRect, float[] quads, float r, float g, float b) throws IOException {
		PageRef ref = page(page);
		COSDictionary a = annotate(ref, "Highlight", 0, 0, 0, 0, author, annotJson);
		float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = 0; i < quads.length; i++) {
			bounds[i % 2] = Math.min(bounds[i % 2], quads[i]);
			bounds[i % 2 + 2] = Math.max(bounds[i % 2 + 2], quads[i]);
		}
		COSArray points = new COSArray();
		points.setFloatArray(quads);
		COSArray rect = new COSArray();
		rect.setFloatArray(bounds);
		COSArray color = new COSArray();
		color.setFloatArray(new float[] { r, g, b });
		a.setItem(COSName.QUADPOINTS, points);
		a.setItem(COSName.RECT, rect);
		a.setItem(COSName.C, color);
		constructAppearance(ref, a);
	}

	public static void updateAnnot(long annot, String content) {
		annot(annot).dict.setString(COSName.CONTENTS, content);
		annot(annot).dict.setString(COSName.M, now());
	}

	/** moves a note so its icon is centred on x, y (top-left page units), as insertAnnotByPos places it */
	public static void updateAnnotRect(long doc, long annot, int index, float x, float y) {
		PDRectangle r = rect(annot(annot).dict);
		updateImageRect(doc, annot, index, x - r.getWidth() / 2, y - r.getHeight() / 2);
	}

	/** moves the annotation's top-left corner to x, y (top-left page units), keeping its size */
	public static void updateImageRect(long doc, long annot, int index, float x, float y) {
		AnnotRef ref = annot(annot);
		PDRectangle r = rect(ref.dict), box = ref.page.page.getCropBox();
		ref.dict.setItem(COSName.RECT, new PDRectangle(box.getLowerLeftX() + x, box.getUpperRightY() - y - r.getHeight(),
				r.getWidth(), r.getHeight()).getCOSArray());
		ref.dict.setString(COSName.M, now());
	}

	/** draws the annotation anew from vector (as insertVectorByPos takes it) */
	public static void updateVector(long doc, long annot, int index, String vector, String style) throws IOException {
		AnnotRef ref = annot(annot);
		drawVector(ref.page, ref.dict, vector, ref.dict.containsKey(VECTOR_DATA));
		ref.dict.setString(COSName.M, now());
	}

	/** deletes every annotation of the subtype in the document */
	public static void deleteImage(long doc, String subType) {
		deleteAnnotWithAuthor(doc, subType, null);
	}

	/** deletes the document's annotations of the subtype by author (all authors when null) */
	public static void deleteAnnotWithAuthor(long doc, String subType, String author) {
		MuPdfDocument d = doc(doc);
		for (int i = 0; i < d.getPageCount(); i++) {
			for (long h : getAllAnnotationsBySubType(d.getPage(i).getPageHandle(), subType)) {
				if (author == null || author.equals(author(annot(h).dict))) {
					deleteOneImage(h);
				}
			}
		}
	}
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

	/** 0 when a widget of the field is on the page, else 1 */
	public static long hasField(long page, String name) {
		PageRef ref = page(page);
		for (PDTerminalField f : fields(ref.doc)) {
			for (PDAnnotationWidget w : f.getWidgets()) {
				if (f.getFullyQualifiedName().equals(name) && onPage(ref.page, w.getCOSObject())) {
					return 0;
				}
			}
		}
		return 1;
	}

	/** a form field known by one of its widgets */
	static final class FieldRef {
		final PDTerminalField field;
		final PDAnnotationWidget widget;

		FieldRef(PDTerminalField field, PDAnnotationWidget widget) {
			this.field = field;
			this.widget = widget;
		}
	}

	private static final Map<COSDictionary, Long> FIELD_HANDLES = new IdentityHashMap<COSDictionary, Long>();

	private static long fieldHandle(PDTerminalField f, PDAnnotationWidget w) {
		synchronized (FIELD_HANDLES) {
			Long h = FIELD_HANDLES.get(w.getCOSObject());
			if (h == null) {
				h = NEXT.getAndIncrement();
				FIELD_HANDLES.put(w.getCOSObject(), h);
				HANDLES.put(h, new FieldRef(f, w));
			}
			return h;
		}
	}

	private static FieldRef field(long field) {
		Object o = HANDLES.get(field);
		if (!(o instanceof FieldRef)) {
			throw new IllegalArgumentException("no field " + field);
		}
		return (FieldRef) o;
	}

	/** the document's terminal form fields (read without PDFBox's fix-ups, which would change the document) */
	private static List<PDTerminalField> fields(MuPdfDocument d) {
		List<PDTerminalField> list = new ArrayList<PDTerminalField>();
		PDAcroForm form = d.document.getDocumentCatalog().getAcroForm(null);
		if (form != null) {
			for (PDField f : form.getFieldTree()) {
				if (f instanceof PDTerminalField) {
					list.add((PDTerminalField) f);
				}
			}
		}
		return list;
	}

	private static boolean onPage(PDPage page, COSDictionary widget) {
		COSArray array = annots(page);
		for (int i = 0; i < array.size(); i++) {
			if (array.getObject(i) == widget) {
				return true;
			}
		}
		return false;
	}

	/** the field's (first widget's) handle, 1 when the document has no such field */
	public static long hasFieldInDocument(long doc, String name) {
		for (PDTerminalField f : fields(doc(doc))) {
			if (f.getFullyQualifiedName().equals(name) && !f.getWidgets().isEmpty()) {
				return fieldHandle(f, f.getWidgets().get(0));
			}
		}
		return 1;
	}

	/** the widgets on the page of the field name (of all fields when name is empty), as field handles */
	public static long[] getFieldsInPage(long page, String name) {
		PageRef ref = page(page);
		List<Long> found = new ArrayList<Long>();
		for (PDTerminalField f : fields(ref.doc)) {
			for (PDAnnotationWidget w : f.getWidgets()) {
				if ((name == null || name.isEmpty() || f.getFullyQualifiedName().equals(name))
						&& onPage(ref.page, w.getCOSObject())) {
					found.add(fieldHandle(f, w));
				}
			}
		}
		return toArray(found);
	}

	public static long[] getFieldsIndocument(long doc) {
		List<Long> found = new ArrayList<Long>();
		for (PDTerminalField f : fields(doc(doc))) {
			if (!f.getWidgets().isEmpty()) {
				found.add(fieldHandle(f, f.getWidgets().get(0)));
			}
		}
		return toArray(found);
	}

	/** the field whose widget on page index holds x, y (page user space), -1 for none */
	public static long getFieldInRect(long doc, int index, float x, float y) {
		MuPdfDocument d = doc(doc);
		for (PDTerminalField f : fields(d)) {
			for (PDAnnotationWidget w : f.getWidgets()) {
				if (onPage(d.document.getPage(index), w.getCOSObject()) && w.getRectangle().contains(x, y)) {
					return fieldHandle(f, w);
				}
			}
		}
		return -1;
	}

	/** x0, y0, x1, y1 of the widget in page user space */
	public static float[] getFieldRect(long field) {
		if (HANDLES.get(field) instanceof AnnotRef) {
			return getAnnotRect(field); // a signature field, as the signature list shows it
		}
		PDRectangle r = field(field).widget.getRectangle();
		return new float[] { r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY() };
	}

	/** 1 check box, 2 radio button, 3 text, 4 choice, 5 signature, 0 other */
	public static int getFieldType(long field) {
		PDTerminalField f = field(field).field;
		return f instanceof PDCheckBox ? 1 : f instanceof PDRadioButton ? 2 : f instanceof PDTextField ? 3
				: f instanceof PDChoice ? 4 : f instanceof PDSignatureField ? 5 : 0;
	}

	public static String getFieldContent(long field) {
		return field(field).field.getValueAsString();
	}

	/** from the field's format action: 1 number, 2 percent, 3 date, 4 time, 5 special, 0 none */
	public static int getFieldContentType(long field) {
		String format = getFieldContentFormat(field);
		String[] kinds = { "AFNumber_", "AFPercent_", "AFDate_", "AFTime_", "AFSpecial_" };
		for (int i = 0; i < kinds.length; i++) {
			if (format.contains(kinds[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	/** the JavaScript of the field's format action (/AA /F), "" when it has none */
	public static String getFieldContentFormat(long field) {
		COSBase aa = field(field).field.getCOSObject().getDictionaryObject(COSName.AA);
		COSBase f = aa instanceof COSDictionary ? ((COSDictionary) aa).getDictionaryObject(COSName.F) : null;
		String js = f instanceof COSDictionary ? ((COSDictionary) f).getString(COSName.JS) : null;
		return js == null ? "" : js;
	}

	/** sets the value and its appearance; a value the field's font cannot show is set for the viewer to draw */
	public static void setFieldContent(long doc, long field, String content) {
		PDTerminalField f = field(field).field;
		try {
			f.setValue(content);
		} catch (IOException | IllegalArgumentException e) {
			f.getCOSObject().setString(COSName.V, content);
			f.getAcroForm().setNeedAppearances(true);
		}
	}

	public static void setFieldEditContent(long doc, long field, String content, int index) {
		setFieldContent(doc, field, content);
	}

	/** 1 when the check box or radio button is on */
	public static int getCheckFieldState(long field) {
		COSBase state = field(field).widget.getCOSObject().getDictionaryObject(COSName.AS);
		return state instanceof COSName && !"Off".equals(((COSName) state).getName()) ? 1 : 0;
	}

	/** turns the check box or radio button on (check not 0) or off */
	public static void setCheckFieldState(long doc, int check, long field) {
		FieldRef f = field(field);
		String on = "Off";
		for (COSName state : f.widget.getAppearance().getNormalAppearance().getSubDictionary().keySet()) {
			on = "Off".equals(state.getName()) ? on : state.getName();
		}
		try {
			((PDButton) f.field).setValue(check != 0 ? on : "Off");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** the choices a combo or list box offers */
	public static String[] getDataNameArr(long field) {
		return ((PDChoice) field(field).field).getOptionsDisplayValues().toArray(new String[0]);
	}

	/** shows or hides the widgets on page index of the fields of type style (Tx, Btn, Ch, Sig; all when empty) */
	public static void setAllFieldVisibleInPage(long doc, int index, String style, boolean visible) {
		for (long h : getFieldsInPage(doc(doc).getPage(index).getPageHandle(), null)) {
			FieldRef f = field(h);
			if (style == null || style.isEmpty() || style.equals(f.field.getFieldType())) {
				f.widget.setHidden(!visible);
			}
		}
	}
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
					if (getSignature(f) == 0 && near(rect(annot(f).dict), rect)) {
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
			if (rect(annot(field).dict).contains(box.getLowerLeftX() + x, box.getLowerLeftY() + y)) {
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
