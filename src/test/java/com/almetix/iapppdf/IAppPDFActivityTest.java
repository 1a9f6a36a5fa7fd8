/*
 * Robolectric tests of the PDF viewer activity. Before each test, a local RegisterServer is
 * started, PDFBox writes a two-page report into a temporary folder, and open() starts the viewer
 * on it. The tests check page geometry, the registration request, seal and handwriting handling,
 * thumbnails and document handles, reading saved files back with PDFBox where needed. The server
 * is stopped after each test.
 */
package com.almetix.iapppdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.almetix.commonrequestauthority.RegisterServer;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.signature.commen.FileUtils;
import com.almetix.signatureserver.SignatureInfo;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

// the plain Application: these tests need none of the app's own start-up
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IAppPDFActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The tests read the requests this server receives to see the viewer's registration call.
	 */
	private RegisterServer server;
	private IAppPDFActivity activity;
	private File pdf;

	@Before
	public void setUp() throws Exception {
		server = new RegisterServer().start();
		// a small report: an A4-ish page and a letter page turned by 90 degrees
		pdf = tmp.newFile("report.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(new PDRectangle(595, 842)));
			PDPage turned = new PDPage(PDRectangle.LETTER);
			turned.setRotation(90);
			doc.addPage(turned);
			doc.save(pdf);
		}
		// Each test gets a new viewer on the freshly written report.
		activity = open(IAppPDFActivity.class, pdf);
	}

	/** the viewer on the file, set up as the app's screens do it: the PDF view in their content, then started */
	public static <T extends IAppPDFActivity> T open(Class<T> screen, File pdf) {
		// The file is passed as the intent's data Uri with the NEEDCRASH extra set.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("NEEDCRASH", true);
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		FrameLayout frame = new FrameLayout(controller.get());
		controller.get().setContentView(frame);
		// initPDFView needs the created activity and a frame that is already its content, so it
		// runs before start, postCreate, resume and visible. The method is public and static so
		// PDFEditingTest can open its own viewer subclass the same way.
		controller.get().initPDFView(frame);
		return controller.start().postCreate(null).resume().visible().get();
	}

	@After
	public void tearDown() {
		// Stopping the server keeps it from outliving the test.
		server.stop();
	}

	@Test
	public void opensTheReportAndItsPages() throws Exception {
		PDFEditManager manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
		assertEquals(2, activity.getPageCount());
		// Page 1 keeps its 595 x 842 size.
		assertEquals(new RectF(0, 0, 595, 842), manager.getPageBounds(0));
		// the turned page shows landscape
		assertEquals(new RectF(0, 0, 792, 612), manager.getPageBounds(1));
		// Turning the 612 x 792 letter page by 90 degrees swaps its width and height.
		assertEquals(90, manager.getPageRotate(1));
		assertTrue(manager.getPageHandle(0) != manager.getPageHandle(1));
	}

	@Test
	public void registrationIsRefused() {
		// Polls every 20 ms, for up to 10 s, until the viewer's first request reaches the server.
		// It then waits 200 ms more and idles the main looper so the viewer can handle the reply.
		long end = System.currentTimeMillis() + 10000;
		while (server.requests.isEmpty() && System.currentTimeMillis() < end) {
			SystemClock.sleep(20);
		}
		SystemClock.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one request is made, and afterwards neither a stored password nor a licence type
		// is kept.
		assertEquals(1, server.requests.size());
		assertFalse(activity.getSharedPreferences("AppRegister", Context.MODE_PRIVATE).contains("code_password"));
		assertEquals("", IAppPDFActivity.licType);
	}

	@Test
	public void sealOutsideTheDocumentIsRejected() {
		// Only the page arguments differ between these two calls, and each combination gives its
		// own result code.
		assertEquals(3001, activity.doSaveKGSignatureByPosInDocument(null, "", "", "seal.png",
				new RectF[] { new RectF(10, 10, 60, 60) }, 3, 3, new SignatureInfo()));
		assertEquals(3003, activity.doSaveKGSignatureByPosInDocument(null, "", "", "seal.png",
				new RectF[] { new RectF(10, 10, 60, 60) }, 1, 2, new SignatureInfo()));
	}

	@Test
	public void licenceRefusalInsertsNoSeal() throws Exception {
		File seal = tmp.newFile("seal.png");
		try (FileOutputStream out = new FileOutputStream(seal)) {
			// An empty 40 x 40 PNG is enough as the seal image, because the call is expected to
			// stop before using it.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SignatureInfo info = new SignatureInfo();
		info.setKeySN("KEY-1");
		info.setSignSN("SEAL-1");
		int result = activity.doSaveKGSignatureByPosInDocument(null, "", "", seal.getPath(),
				new RectF[] { new RectF(10, 10, 60, 60) }, 1, 1, info);
		// After the -1, page 1 must hold no seal annotation and the document must not be left
		// locked.
		assertEquals(-1, result);
		PDFEditManager manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
		assertEquals(0, MuPdfDocument.getAllAnnotationsBySubType(manager.getPageHandle(0), "GoldGrid:AddSeal").length);
		assertFalse(activity.isLocked);
	}

	@Test
	public void handwritingIsSavedOnlyWhenSomethingIsWritten() throws Exception {
		PDFHandWriteView pad = new PDFHandWriteView(activity);
		pad.setPenInfo(6, 0xff000000, 0);
		String path = tmp.getRoot() + "/handwrite";
		// A pad with no strokes can't be saved, and the save call reports that by returning false.
		assertFalse(pad.canSave());
		assertFalse(FileUtils.savePdfWriteImage(pad, path));
		long t = SystemClock.uptimeMillis();
		// Down, move and up make one stroke from 10, 10 to 90, 50.
		pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
		assertTrue(pad.canSave());
		assertTrue(FileUtils.savePdfWriteImage(pad, path));
		assertTrue(new File(path).length() > 0);
		// Clearing the pad makes it unsavable again.
		pad.doClearHandwriteInfo();
		assertFalse(pad.canSave());
	}

	/** a 40 px red disc on a clear ground */
	private static Bitmap disc() {
		// The ARGB_8888 bitmap starts fully transparent, so only the radius-15 circle is opaque.
		Bitmap seal = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(seal).drawCircle(20, 20, 15, red);
		return seal;
	}

	/** a tap on the placement frame (centred in the upper two thirds of the 320 x 470 view): the menu it opens */
	private PopupWindow tapTheFrame() {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the placement frame be added. It is the last child of the content's
		// first view.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View locate = frame.getChildAt(frame.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		// 160 is half of the 320 px width, and 156 is about half of 470 × 2/3 ≈ 313.
		locate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 156, 0));
		locate.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 160, 156, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aPlacedSealKeepsItsClearGround() throws Exception {
		activity.openLocateSignature(disc());
		// The popup's first child confirms the placement.
		Ui.click(((ViewGroup) tapTheFrame().getContentView()).getChildAt(0)); // 确定
		assertTrue(activity.saveDocument());
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDResources res = doc.getPage(0).getAnnotations().get(0).getNormalAppearanceStream().getResources();
			// The first annotation on page 1 is the placed seal, and its appearance resources hold
			// one image.
			PDImageXObject image = (PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next());
			// the clear ground stays clear: the stamp's image carries its alpha
			assertNotNull(image.getSoftMask());
		}
	}

	@Test
	public void aPerforationSealGoesOnEveryPage() {
		activity.openLocatePerforationSignature(disc());
		// The popup's second child places the seal across several pages on one side.
		Ui.click(((ViewGroup) tapTheFrame().getContentView()).getChildAt(1)); // 单侧多页
		PDFEditManager manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
		// Each of the two pages gets exactly one annotation.
		assertEquals(1, MuPdfDocument.getAllAnnotations(manager.getPageHandle(0)).length);
		assertEquals(1, MuPdfDocument.getAllAnnotations(manager.getPageHandle(1)).length);
	}

	@Test
	public void theThumbnailsNearTheEndStartThreeScreensBeforeTheLastPage() throws Exception {
		File report = tmp.newFile("long.pdf");
		try (PDDocument doc = new PDDocument()) {
			// Twelve small pages, so the last page has index 11.
			for (int i = 0; i < 12; i++) {
				doc.addPage(new PDPage(new PDRectangle(100, 140)));
			}
			doc.save(report);
		}
		IAppPDFActivity viewer = open(IAppPDFActivity.class, report);
		viewer.jumpToPage(11);
		// 200 px thumbnails: 320 / 200 + 2 = 3 a screen, so pages 2 to 11
		viewer.showThumnailsView(200, new ProgressBar(viewer), new View(viewer), 0, 12, true);
		Wait.until(() -> viewer.thumnails != null);
		// 11 minus three screens of 3 gives 2, so the keys run from 2 to 11, which is 10 entries.
		// Wait.until is needed because the map is filled asynchronously and is null until then.
		assertEquals(2, viewer.thumnails.keyAt(0));
		assertEquals(10, viewer.thumnails.size());
	}

	@Test
	public void aClosedDocumentKeepsNoPageHandles() {
		// Making a manager sets the static documentHandle, which the viewer also records in
		// docHandles.
		new PDFEditManager(activity.getIntent(), activity, activity.getController());
		long doc = PDFEditManager.documentHandle;
		assertTrue(IAppPDFActivity.docHandles.containsKey(doc));
		activity.closeDocument(doc);
		assertFalse(IAppPDFActivity.docHandles.containsKey(doc));
	}
}
