package com.almetix.iapppdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.almetix.commonrequestauthority.RegisterServer;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.signature.commen.FileUtils;
import com.almetix.signatureserver.SignatureInfo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	private RegisterServer server;
	private IAppPDFActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new RegisterServer().start();
		// a small report: an A4-ish page and a letter page turned by 90 degrees
		File pdf = tmp.newFile("report.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(new PDRectangle(595, 842)));
			PDPage turned = new PDPage(PDRectangle.LETTER);
			turned.setRotation(90);
			doc.addPage(turned);
			doc.save(pdf);
		}
		activity = open(IAppPDFActivity.class, pdf);
	}

	/** the viewer on the file, set up as the app's screens do it: the PDF view in their content, then started */
	public static <T extends IAppPDFActivity> T open(Class<T> screen, File pdf) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("NEEDCRASH", true);
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		FrameLayout frame = new FrameLayout(controller.get());
		controller.get().setContentView(frame);
		controller.get().initPDFView(frame);
		return controller.start().postCreate(null).resume().visible().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensTheReportAndItsPages() throws Exception {
		PDFEditManager manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
		assertEquals(2, activity.getPageCount());
		assertEquals(new RectF(0, 0, 595, 842), manager.getPageBounds(0));
		// the turned page shows landscape
		assertEquals(new RectF(0, 0, 792, 612), manager.getPageBounds(1));
		assertEquals(90, manager.getPageRotate(1));
		assertTrue(manager.getPageHandle(0) != manager.getPageHandle(1));
	}

	@Test
	public void registrationIsRefused() {
		long end = System.currentTimeMillis() + 10000;
		while (server.requests.isEmpty() && System.currentTimeMillis() < end) {
			SystemClock.sleep(20);
		}
		SystemClock.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.requests.size());
		assertFalse(activity.getSharedPreferences("AppRegister", 0).contains("code_password"));
		assertEquals("", IAppPDFActivity.licType);
	}

	@Test
	public void sealOutsideTheDocumentIsRejected() {
		assertEquals(3001, activity.doSaveKGSignatureByPosInDocument(null, "", "", "seal.png",
				new RectF[] { new RectF(10, 10, 60, 60) }, 3, 3, new SignatureInfo()));
		assertEquals(3003, activity.doSaveKGSignatureByPosInDocument(null, "", "", "seal.png",
				new RectF[] { new RectF(10, 10, 60, 60) }, 1, 2, new SignatureInfo()));
	}

	@Test
	public void licenceRefusalInsertsNoSeal() throws Exception {
		File seal = tmp.newFile("seal.png");
		try (FileOutputStream out = new FileOutputStream(seal)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SignatureInfo info = new SignatureInfo();
		info.setKeySN("KEY-1");
		info.setSignSN("SEAL-1");
		int result = activity.doSaveKGSignatureByPosInDocument(null, "", "", seal.getPath(),
				new RectF[] { new RectF(10, 10, 60, 60) }, 1, 1, info);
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
		assertFalse(pad.canSave());
		assertFalse(FileUtils.savePdfWriteImage(pad, path));
		long t = SystemClock.uptimeMillis();
		pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
		pad.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
		assertTrue(pad.canSave());
		assertTrue(FileUtils.savePdfWriteImage(pad, path));
		assertTrue(new File(path).length() > 0);
		pad.doClearHandwriteInfo();
		assertFalse(pad.canSave());
	}
}
