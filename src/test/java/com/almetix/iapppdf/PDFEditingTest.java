/*
 * Robolectric tests that drive the viewer's editing calls on a generated PDF. Page 1 holds a text
 * field and a check box, page 2 holds the text Tender no. 7, and an outline item points to page 2.
 * Results are checked both through the viewer and PDFEditManager and through PDFBox after saving.
 * The viewer is opened with IAppPDFActivityTest.open, and a RegisterServer runs around each test
 * just as in that class.
 */
package com.almetix.iapppdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.commonrequestauthority.RegisterServer;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.Attachment;
import com.dranemex.SZCalibrate.Wait;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The component's editing calls on a report with a text field and a check box, as a viewer subclass uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFEditingTest {
	/** the app's viewers extend IAppPDFActivity and reach its protected calls this way */
	public static class Viewer extends IAppPDFActivity {
		/**
		 * Passes the type straight through to the protected getAnnotationList; the text-note test
		 * uses type 2.
		 */
		public ArrayList<Annotation> list(int type) {
			return getAnnotationList("", type);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private RegisterServer server;
	private File pdf;
	private Viewer activity;
	private PDFEditManager manager;

	@Before
	public void setUp() throws Exception {
		// The viewer is opened against this server, and it is stopped in tearDown.
		server = new RegisterServer().start();
		pdf = tmp.newFile("form.pdf");
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(new PDRectangle(595, 842));
			doc.addPage(page);
			PDPage second = new PDPage(new PDRectangle(595, 842));
			doc.addPage(second);
			try (PDPageContentStream text = new PDPageContentStream(doc, second)) {
				text.beginText();
				text.setFont(PDType1Font.HELVETICA, 12);
				text.newLineAtOffset(100, 400);
				text.showText("Tender no. 7");
				text.endText();
			}
			PDDocumentOutline outline = new PDDocumentOutline();
			PDOutlineItem bid = new PDOutlineItem();
			bid.setTitle("Bid");
			bid.setDestination(second);
			outline.addLast(bid);
			doc.getDocumentCatalog().setDocumentOutline(outline);
			// The form's default resources register Helvetica as Helv so that the default
			// appearance string can name it.
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 10 Tf 0 g");
			PDTextField name = new PDTextField(form);
			PDCheckBox agree = new PDCheckBox(form);
			// The check box gets Yes and Off normal appearance states and starts in Off, so its
			// checked value is Yes.
			COSDictionary states = new COSDictionary();
			states.setItem("Yes", new PDAppearanceStream(doc));
			states.setItem("Off", new PDAppearanceStream(doc));
			agree.getWidgets().get(0).setAppearance(new PDAppearanceDictionary());
			agree.getWidgets().get(0).getAppearance().getCOSObject().setItem(COSName.N, states);
			agree.getWidgets().get(0).getCOSObject().setName(COSName.AS, "Off");
			name.setPartialName("name");
			agree.setPartialName("agree");
			float top = 700;
			// The two widgets go on page 1 at y 700 and y 650, each 200 x 20. Because both are
			// page annotations, any annotation added later on page 1 comes at index 2 or after.
			for (PDTerminalField field : new PDTerminalField[] { name, agree }) {
				PDAnnotationWidget widget = field.getWidgets().get(0);
				widget.setRectangle(new PDRectangle(100, top, 200, 20));
				widget.setPage(page);
				page.getAnnotations().add(widget);
				form.getFields().add(field);
				top -= 50;
			}
			doc.save(pdf);
		}
		// The manager is built after the viewer is open because it takes the viewer's intent and
		// controller.
		activity = IAppPDFActivityTest.open(Viewer.class, pdf);
		manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** a stroke from 40, 40 over 120, 90 to 150, 100 with a 6 px pen */
	private PDFHandWriteView drawnPad() {
		PDFHandWriteView pad = new PDFHandWriteView(activity);
		pad.setPenInfo(6, 0xff000000, 0);
		// The pad must be opened as a handwriting annotation before strokes are drawn on it.
		activity.openHandwriteAnnotation(new View(activity), pad);
		long t = SystemClock.uptimeMillis();
		pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 100, 0));
		return pad;
	}

	@Test
	public void handwritingIsSavedAndFoundAfterReopening() throws Exception {
		PDFHandWriteView pad = drawnPad();
		// Saving posts work to the main looper, so the next line idles it before the document is
		// saved.
		activity.doSaveHandwriteInfo(true, true, pad);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.saveDocument());
		try (PDDocument doc = PDDocument.load(pdf)) {
			List<PDAnnotation> stamps = new ArrayList<PDAnnotation>();
			for (PDAnnotation a : doc.getPage(0).getAnnotations()) {
				if ("Stamp".equals(a.getSubtype())) {
					stamps.add(a);
				}
			}
			// Only one annotation on page 1 is a Stamp, because the form widgets have a different
			// subtype, and its T entry is the current user name.
			assertEquals(1, stamps.size());
			assertEquals(IAppPDFActivity.userName, stamps.get(0).getCOSObject().getString(COSName.T));
			// the appearance draws the handwriting image
			assertTrue(stamps.get(0).getNormalAppearanceStream().getResources().getXObjectNames().iterator().hasNext());
		}
	}

	@Test
	public void vectorHandwritingIsSavedAndReadBack() throws Exception {
		activity.isVectorSign = true;
		activity.doSaveHandwriteInfo(true, true, drawnPad());
		shadowOf(Looper.getMainLooper()).idle();
		// listed by author: the pad's vectors are saved as a Stamp
		String[] saved = activity.getVectorData(IAppPDFActivity.userName).get(0).split(";");
		assertEquals("1", saved[1]);
		// the written area (pen and 1 px margin, kept inside the pad, which is not laid out) is 36..153 x 36..103 px;
		// the first point lies 4 px right of and 63 px above its lower left, in page units of the annotation's width
		// over 117 px
		float unit = Float.parseFloat(saved[4]) / 117;
		String[] first = saved[6].split("\n")[5].split(" ");
		assertEquals(4 * unit, Float.parseFloat(first[0]), 0.01f);
		assertEquals(63 * unit, Float.parseFloat(first[1]), 0.01f);
		assertTrue(activity.saveDocument());
		try (PDDocument doc = PDDocument.load(pdf)) {
			// Index 2 follows the two form widgets, and the saved KGVectorData must equal the
			// vector data read back before saving.
			PDAnnotation sign = doc.getPage(0).getAnnotations().get(2);
			assertEquals("Stamp", sign.getSubtype());
			assertEquals(saved[6], sign.getCOSObject().getString(COSName.getPDFName("KGVectorData")));
		}
	}

	@Test
	public void erasingWhereNothingIsWrittenEnds() {
		// The erase area 30..160 x 380..440 holds no handwriting, and the call must still remove
		// its progress spinner.
		activity.doDeletePostilByErase(30, 380, 160, 440);
		View spinner = activity.insert_progress;
		// the erase's progress spinner is taken off the page once it is done
		Wait.until(() -> ((View) spinner.getParent()).getParent() == null);
	}

	@Test
	public void erasingOverHandwritingDeletesIt() {
		activity.isVectorSign = true;
		activity.doSaveHandwriteInfo(true, true, drawnPad());
		shadowOf(Looper.getMainLooper()).idle();
		// The vector stroke must exist before the erase for the empty result to mean anything.
		assertEquals(1, activity.getVectorData(IAppPDFActivity.userName).size());
		// the eraser passes over the stroke's start at 40, 40
		activity.doDeletePostilByErase(30, 30, 60, 60);
		View spinner = activity.insert_progress;
		Wait.until(() -> ((View) spinner.getParent()).getParent() == null);
		assertTrue(activity.getVectorData(IAppPDFActivity.userName).isEmpty());
	}

	@Test
	public void searchAndOutlineGoToTheirPage() throws Exception {
		activity.searchText("Tender", true, 0);
		// The search jumps to page index 1, the page that holds the word.
		assertEquals(1, activity.getController().getDocumentModel().getCurrentDocPageIndex());
		// the word's box on page 2, in fractions of the page: from x 100, baseline 842 - 400 from the top
		RectF hit = activity.getController().getDocumentModel().getPageObject(1).getSearchRects().get(0);
		assertEquals(100f, hit.left * 595, 0.5f);
		// The right edge is the text start plus the word's width, taken from font units per 1000
		// at size 12.
		assertEquals(100 + PDType1Font.HELVETICA.getStringWidth("Tender") * 12 / 1000, hit.right * 595, 0.5f);
		assertEquals(442f, hit.bottom * 842, 0.5f);
		// The top lies more than half the 12-point size above the baseline.
		assertTrue(hit.top * 842 < 442 - 6);
		activity.stopSearchText();
		assertTrue(activity.getController().getDocumentModel().getPageObject(1).getSearchRects().isEmpty());

		activity.getController().jumpToPage(0, 0, 0, false);
		OutlineLink bid = activity.getOutlineList().get(0);
		assertEquals("Bid", bid.title);
		// No outline item is current while page index 0 is shown.
		assertEquals(null, activity.getCurrentOutline());
		activity.gotoOutlineItem(bid);
		assertEquals(1, activity.getController().getDocumentModel().getCurrentDocPageIndex());
		assertEquals("Bid", activity.getCurrentOutline().title);
	}

	@Test
	public void textAnnotationIsInsertedListedUpdatedAndDeleted() {
		Annotation note = new Annotation();
		note.setAuthorName("Alice");
		note.setAnnoContent("check page 1");
		activity.insertPageNo = 0;
		// Page 0 becomes the target page, and the tap is at 200, 300 in view terms.
		activity.doSaveTextAnnot(note, 200, 300);
		ArrayList<Annotation> notes = activity.list(2);
		assertEquals(1, notes.size());
		Annotation listed = notes.get(0);
		assertEquals("check page 1", listed.getAnnoContent());
		assertEquals("Alice", listed.getAuthorName());
		assertEquals("1", listed.getPageNo());
		// the note icon (18 x 20) is centred on the tap; its lower left in page space
		assertEquals(191f, Float.parseFloat(listed.getX()), 0.01f);
		assertEquals(532f, Float.parseFloat(listed.getY()), 0.01f);

		listed.setAnnoContent("checked");
		activity.doUpdateTextAnnotation(listed);
		assertEquals("checked", activity.list(2).get(0).getAnnoContent());
		// The update shows both in the viewer's list and in the manager's content for the same
		// handle.
		assertEquals("checked", manager.getAnnotContent(listed.getAnnotHandle()));

		activity.doDeleteTextAnnotation(listed);
		assertTrue(activity.list(2).isEmpty());
		// After the delete, no annotation is found at the tap point in page space, 200 and 842 −
		// 300 = 542.
		assertEquals(-1, manager.getAnnotHandle(0, 200, 542));
	}

	@Test
	public void formFieldsAreFilledAndReadBack() throws Exception {
		assertTrue(activity.hasFieldInDocument("name"));
		assertFalse(activity.hasFieldInDocument("nothing"));
		long name = manager.hasFieldInDocument("name");
		long agree = manager.hasFieldInDocument("agree");
		assertEquals(3, manager.getFieldType(name));
		assertEquals(1, manager.getFieldType(agree));
		// The field rectangle is 100 + 200 by 700 + 20.
		assertArrayEquals(new float[] { 100, 700, 300, 720 }, manager.getFieldRect(name), 0.01f);
		// a tap inside the box finds the field (page space, y from the bottom)
		assertEquals(name, manager.getFieldInRect(0, 150, 710));
		assertEquals(-1, manager.getFieldInRect(0, 50, 50));

		manager.setFieldContent(name, "Zhang San");
		assertEquals("Zhang San", manager.getFieldContent(name));
		assertFalse(manager.getCheckFieldState(agree));
		// Setting state 1 checks the box, and once saved it is written as the box's Yes state.
		manager.setCheckFieldState(1, agree);
		assertTrue(manager.getCheckFieldState(agree));

		assertTrue(activity.saveDocument());
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			assertEquals("Zhang San", form.getField("name").getValueAsString());
			assertEquals("Yes", form.getField("agree").getValueAsString());
		}
	}

	@Test
	public void attachmentsAreAddedListedAndDeleted() throws Exception {
		activity.addAttachment("minutes".getBytes("UTF-8"), "minutes.txt");
		activity.addAttachment(new byte[] { 1, 2, 3 }, "bid.bin");
		List<Attachment> files = activity.getAttachments();
		assertEquals(2, files.size());
		// The bytes come back unchanged, and bid.bin is listed at index 0 ahead of minutes.txt.
		assertEquals("bid.bin", files.get(0).getFileName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, files.get(0).getData());
		assertEquals("minutes", new String(files.get(1).getData(), "UTF-8"));

		// Index 0 is bid.bin, so only minutes.txt stays embedded after saving.
		activity.deleteAttachment(0);
		assertTrue(activity.saveDocument());
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals("[minutes.txt]",
					doc.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().keySet().toString());
		}
	}

	@Test
	public void aChangedDocumentIsSavedAsAnEncryptedCopy() throws Exception {
		// isDocumentModified reports 0 before the blank page is added and 1 after.
		assertEquals(0, manager.isDocumentModified());
		activity.addBlankPage(1);
		assertEquals(1, manager.isDocumentModified());
		File copy = new File(tmp.getRoot(), "copy.pdf");
		// saveAsDocument returns 0 when it writes the three-page copy.
		assertEquals(0, manager.saveAsDocument(copy.getPath()));
		try (PDDocument doc = PDDocument.load(copy)) {
			assertEquals(3, doc.getNumberOfPages());
		}

		activity.encryptionDocument("secret");
		File locked = new File(tmp.getRoot(), "locked.pdf");
		assertEquals(0, manager.saveAsDocument(locked.getPath()));
		// After encryptionDocument, a copy can't be opened without the password and opens with it,
		// still holding three pages.
		try (PDDocument doc = PDDocument.load(locked)) {
			fail("opened without the password");
		} catch (InvalidPasswordException expected) {
		}
		try (PDDocument doc = PDDocument.load(locked, "secret")) {
			assertTrue(doc.isEncrypted());
			assertEquals(3, doc.getNumberOfPages());
		}
		// the report itself is still the unchanged original
		try (PDDocument doc = PDDocument.load(pdf)) {
			// saveAsDocument wrote only to the other files, so the report keeps its two pages.
			assertEquals(2, doc.getNumberOfPages());
		}
	}
}
