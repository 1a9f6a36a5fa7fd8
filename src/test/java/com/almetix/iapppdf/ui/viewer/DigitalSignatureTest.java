/*
 * Builds a one-page report with two empty signature fields, a blank PNG seal and a PKCS#12 file
 * holding a self-signed RSA key, then drives the viewer activity's signing, listing, verifying and
 * deleting calls against that report. setUp runs before every test: it starts the RegisterServer,
 * writes the three files into the temporary folder and opens the activity on the report. Each
 * signing callback appends a "success:message" string to the shared finished list, and signByPos
 * waits until that list grows, so tests read results by index in call order. The saved file is
 * also loaded with PDFBox to check what was actually written.
 */
package com.almetix.iapppdf.ui.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.almetix.commonrequestauthority.RegisterServer;
import com.almetix.iapppdf.IAppPDFActivityTest;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.pdfservice.KGSignature;
import com.dranemex.SZCalibrate.Wait;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

// PKCS#7 signatures of the component (doSaveDigSignByPos/ByField, doSaveDigitallySign, getSignatures,
// verifySignature, deleteSignature) on a report with empty signature fields "sign1" and "sign2", made here
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DigitalSignatureTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private RegisterServer server;
	private IAppPDFActivity activity;
	private File pdf, seal, pfx;
	/**
	 * Holds one "success:message" entry per signing callback; its size is what signByPos waits on,
	 * so entries are in the order the signings finished.
	 */
	private final List<String> finished = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new RegisterServer().start();
		pdf = tmp.newFile("report.pdf");
		try (PDDocument doc = new PDDocument()) {
			// 595 x 842 points is an A4 page, and its 842 height is what the later top-left rect
			// assertions are converted against.
			PDPage page = new PDPage(new PDRectangle(595, 842));
			doc.addPage(page);
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			for (int i = 1; i <= 2; i++) {
				PDSignatureField field = new PDSignatureField(form);
				field.setPartialName("sign" + i);
				// Field i sits at x = i*200, 150 wide and 80 high from y 100, so sign1 spans x
				// 200..350 and sign2 400..550; measured from the top, y 100..180 becomes 842-180 =
				// 662 to 742, the values later asserted for both fields.
				field.getWidgets().get(0).setRectangle(new PDRectangle(i * 200, 100, 150, 80));
				field.getWidgets().get(0).setPage(page);
				// The widget goes into the page's annotations as well as into the form, so the
				// field appears on the page and not only in the form's field list.
				page.getAnnotations().add(field.getWidgets().get(0));
				form.getFields().add(field);
			}
			doc.save(pdf);
		}
		seal = tmp.newFile("seal.png");
		try (FileOutputStream out = new FileOutputStream(seal)) {
			Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pfx = tmp.newFile("signer.pfx");
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair pair = g.generateKeyPair();
		X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
		cert.setSerialNumber(BigInteger.TEN);
		cert.setIssuerDN(new X500Principal("CN=Test Signer"));
		cert.setSubjectDN(new X500Principal("CN=Test Signer"));
		cert.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		cert.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		cert.setPublicKey(pair.getPublic());
		cert.setSignatureAlgorithm("SHA256WithRSAEncryption");
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		// Key entry and store both use the password secret, which signByPos passes in the passing
		// tests; wrongPasswordSignsNothing relies on any other password failing.
		store.setKeyEntry("signer", pair.getPrivate(), "secret".toCharArray(), new Certificate[] { cert.generate(pair.getPrivate()) });
		try (FileOutputStream out = new FileOutputStream(pfx)) {
			store.store(out, "secret".toCharArray());
		}
		activity = open();
	}

	/**
	 * Opens a fresh activity on the current report file; used in setUp and again to show a
	 * signature is still found after reopening.
	 */
	private IAppPDFActivity open() {
		return IAppPDFActivityTest.open(IAppPDFActivity.class, pdf);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Signs page 0 in a 120 x 60 box at (x, 50) with the pfx and seal, then blocks until the
	 * callback has added an entry; comparing against the size taken beforehand lets one test sign
	 * several times.
	 */
	private void signByPos(String password, float x) {
		int before = finished.size();
		activity.doSaveDigSignByPos(pfx.getPath(), password, seal.getPath(), 0, x, 50, 120, 60,
				(success, message) -> finished.add(success + ":" + message));
		Wait.until(() -> finished.size() > before);
	}

	@Test
	public void pfxSignatureIsListedAndVerifies() throws Exception {
		signByPos("secret", 50);
		assertEquals("true:null", finished.get(0));
		ArrayList<KGSignature> signatures = activity.getSignatures(-1);
		assertEquals(1, signatures.size());
		assertTrue(signatures.get(0).getVaild());
		assertTrue(signatures.get(0).getCertInfo().startsWith("subject=CN=Test Signer\n"));
		assertEquals(1, signatures.get(0).getPageNo());
		assertTrue(open().getSignatures(0).get(0).getVaild()); // the report opened again
		// the file carries it: PDFBox finds it over the whole file, with the rect given in top-left page units
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getSignatureDictionaries().size());
			int[] range = doc.getLastSignatureDictionary().getByteRange();
			// The second byte range ends exactly at the file's end, so the signature covers every
			// byte outside its own contents gap.
			assertEquals(pdf.length(), range[2] + range[3]);
			// Fields 0 and 1 are sign1 and sign2 from setUp, so index 2 is the field the signing
			// added.
			PDRectangle rect = doc.getSignatureFields().get(2).getWidgets().get(0).getRectangle();
			// The 120 x 60 box placed 50 from the top becomes y = 842-50-60 = 732 up to 842-50 =
			// 792 in PDF's bottom-up coordinates, with x running 50 to 170.
			assertArrayEquals(new float[] { 50, 732, 170, 792 }, new float[] { rect.getLowerLeftX(), rect.getLowerLeftY(),
					rect.getUpperRightX(), rect.getUpperRightY() }, 0.01f);
		}
	}

	@Test
	public void wrongPasswordSignsNothing() {
		signByPos("wrong", 50);
		// A failed signing still calls back exactly once, with false and a failure message, and
		// leaves no signature behind.
		assertEquals("false:签名失败", finished.get(0));
		assertTrue(activity.getSignatures(-1).isEmpty());
	}

	@Test
	public void changedFileNoLongerVerifies() throws Exception {
		signByPos("secret", 50);
		try (RandomAccessFile file = new RandomAccessFile(pdf, "rw")) {
			// Writing one byte at offset 20, inside the signed first byte range, changes the data
			// the signature's digest was made over.
			file.seek(20);
			file.write('#');
		}
		activity.verifySignature(0); // marks it invalid in the open document
		assertFalse(activity.getSignatures(-1).get(0).getVaild());
	}

	@Test
	public void onlyTheLastSignatureIsDeleted() throws Exception {
		long original = pdf.length();
		signByPos("secret", 50);
		long first = pdf.length();
		signByPos("secret", 250);
		List<String> deleted = new ArrayList<String>();
		activity.setOnSignatureListener(new IAppPDFActivity.OnSignatureListener() {
			public void onDelete(boolean isDeleteSuccess, int code) {
				deleted.add(isDeleteSuccess + ":" + code);
			}

			public void onClickDelBtn(String strText, long animetationId) {
			}
		});
		PDFEditManager manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
		long[] fields = manager.getSignatureFieldInPage(0);
		assertEquals(4, fields.length); // sign1, sign2 (empty) and the two signed ones
		// The first delete targets the earlier of the two signatures and is refused with code 1;
		// only the later one is then removed, with code 0.
		activity.deleteSignature(fields[2]);
		activity.deleteSignature(fields[3]);
		assertEquals("[false:1, true:0]", deleted.toString());
		// Removing the last signature brings the file back to exactly its length after the first
		// signing, and the remaining signature still verifies.
		assertEquals(first, pdf.length());
		assertEquals(1, activity.getSignatures(-1).size());
		assertTrue(activity.getSignatures(-1).get(0).getVaild());
		// With one signature left it is now the last one, so index 2 again names a deletable field
		// and the file returns to its unsigned length.
		activity.deleteSignature(manager.getSignatureFieldInPage(0)[2]);
		assertEquals(original, pdf.length());
	}

	@Test
	public void fieldsAreSignedWithThePfxOrTheDevice() throws Exception {
		Bitmap image = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		activity.doSaveDigSignByField(pfx.getPath(), "secret", "none", image, (success, message) -> finished.add(success + ":" + message));
		// An unknown field name fails at once, so its entry is already in the list without
		// waiting.
		assertEquals("[false:该文档没有签名域]", finished.toString());
		activity.doSaveDigSignByField(pfx.getPath(), "secret", "sign1", image, (success, message) -> finished.add(success + ":" + message));
		Wait.until(() -> finished.size() == 2);
		assertEquals("true:null", finished.get(1));
		// a Bluetooth key (not here: its stand-in's own key and certificate)
		activity.doSaveDigitallySign(seal.getPath(), "sign2", "key-1", "pin");
		// The device signing takes no callback, so the test polls the signature list until the
		// second signature appears.
		Wait.until(() -> activity.getSignatures(0).size() == 2);
		PDFEditManager manager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
		long[] fields = manager.getSignatureFieldInPage(0);
		// Signing into existing fields adds no new ones: page 0 still has only sign1 and sign2.
		assertEquals(2, fields.length);
		ArrayList<KGSignature> signatures = activity.getSignatures(0);
		// The signatures are listed in signing order: the pfx one first, then the device one.
		assertTrue(signatures.get(0).getVaild() && signatures.get(1).getVaild());
		assertTrue(signatures.get(0).getCertInfo().startsWith("subject=CN=Test Signer\n"));
		assertTrue(signatures.get(1).getCertInfo().startsWith("subject=CN=iAppSignature BLE device\n"));
		// each in its field's own rect (top-left page units)
		assertArrayEquals(new float[] { 200, 662, 350, 742 }, manager.getFieldRect(fields[0]), 0.01f);
		assertArrayEquals(new float[] { 400, 662, 550, 742 }, manager.getFieldRect(fields[1]), 0.01f);
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(2, doc.getSignatureFields().size());
			assertEquals(2, doc.getSignatureDictionaries().size());
		}
	}
}
