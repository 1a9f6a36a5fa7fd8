/*
 * Tests the report signing screen over a generated two-page PDF while the stub servers and the
 * register server run. open() builds the intent the report list would: a sign mode in LoginSp, a
 * report detail parsed from JSON with a sign location on pages 1–2, the PDF as data, and the
 * signer's name, phone and id number as extras. The tests check which buttons the sign mode and
 * sign result show, that a broadcast closes the screen, how far signing gets, and that a sealing
 * attempt adds no seal annotation.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almetix.commonrequestauthority.RegisterServer;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.utils.CFCAUtil;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.google.gson.Gson;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.cert.X509Certificate;

import stubserver.SealServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started before each test and stopped after it, so no register server outlives its test.
     */
    private RegisterServer register;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        StubServers.start().reset();
        register = new RegisterServer().start();
        pdf = tmp.newFile("report.pdf");
        // PDFBox writes a real two-page file, giving the viewer pages to count and draw.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
    }

    @After
    public void tearDown() {
        register.stop();
    }

    /** the report screen as the report list opens it (sign mode from the login, a report not yet signed unless signed) */
    private SignActivity open(int signMode, String signResult, String idNo) {
        LoginSp.saveInt(Constant.SIGN_MODE, signMode);
        // Gson reads the unquoted keys and single-quoted strings. Sign_Result_Id '0' is used for a
        // report not yet signed and '1' for a signed one.
        GetSignReportDetailResult bean = new Gson().fromJson("{Response_Obj:{Report_Name:'评标报告',Proj_Code:'P-1',"
                + "Proj_Name:'一号项目',Sign_Result_Id:'" + signResult + "',Sign_Location:[{Page_Start:'1',Page_End:'2',"
                + "X:'100',Y:'100',Width:'120',Height:'60'}]}}", GetSignReportDetailResult.class);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("bean", bean)
                .putExtra("userName", "张三").putExtra("phoneNum", "13800138001").putExtra("idNo", idNo);
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheReportAndClosesOnTheBroadcast() {
        SignActivity a = open(0, "0", "110101199001011234");
        // Both blank pages must be loaded from the file written in setUp.
        assertEquals(2, a.getPageCount());
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals("评标报告", ((TextView) a.findViewById(R.id.tv_report_name)).getText().toString());
        // Sign mode 0 with an unsigned report shows the sign button and hides the sign-position
        // control.
        assertEquals(View.VISIBLE, shown(a, R.id.rala_sign));
        assertEquals(View.GONE, shown(a, R.id.tv_sign_pos));
        // book_frame having children shows that the page view was attached.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.book_frame)).getChildCount() > 0);
        a.sendBroadcast(new Intent("activity_destory_pdf"));
        // The receiver only runs once the looper is idled, so isFinishing is checked after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void signModeAndSignResultChooseTheButtons() {
        // Mode 1 shows the sign-position control and hides the report name; result 1 hides both
        // signing controls.
        SignActivity manual = open(1, "0", "110101199001011234");
        assertEquals(View.VISIBLE, shown(manual, R.id.tv_sign_pos));
        assertEquals(View.GONE, shown(manual, R.id.tv_report_name));
        SignActivity signed = open(0, "1", "110101199001011234");
        assertEquals(View.GONE, shown(signed, R.id.rala_sign));
        assertEquals(View.GONE, shown(signed, R.id.sign_types));
    }

    @Test
    public void signGetsACertificateAndStopsAtTheBlankDocumentHash() {
        // The id ends in nanoTime % 10000 so it differs from run to run, for example
        // 11010119900101 followed by 4821.
        String idNo = "11010119900101" + System.nanoTime() % 10000;
        SignActivity a = open(0, "0", idNo);
        SealServer seal = StubServers.seal();
        // The count taken before the click marks where this test's certificate will land in the
        // issued list.
        int issued = seal.issued().size();
        a.findViewById(R.id.rala_sign).performClick();
        // the blanked digest leaves the hash null; signDocumentInfo takes its bytes
        NullPointerException stop = assertThrows(NullPointerException.class, () -> Wait.until(() -> false));
        // Wait.until(() -> false) only runs the looper, so apart from its time-out the way out is
        // an exception from the signing work, and the top frame names the method that threw it.
        assertEquals("signDocumentInfo", stop.getStackTrace()[0].getMethodName());
        // The certificate issued for this click is the first one past the earlier count, and its
        // subject carries the id number as OU.
        X509Certificate cert = seal.issued().get(issued);
        assertTrue(cert.getSubjectX500Principal().getName().contains("OU=" + idNo));
        assertTrue(cert.getSubjectX500Principal().getName().contains("CN=张三")); // the signer, not the viewer's user "admin"
        // The certificate the app keeps for the id must have the same serial, compared as the
        // lower-case hex that BigInteger.toString(16) produces.
        assertEquals(cert.getSerialNumber().toString(16), CFCAUtil.getInstance().getCertByIdNo(idNo).getSerialNumber());
        // No signed data reached the seal server.
        assertTrue(seal.signedData().isEmpty());
    }

    @Test
    public void sealAtTheServersPlaceIsRefusedByTheLicence() {
        SignActivity a = open(0, "0", "110101199001011234");
        // the handwriting screen returns its signature (签名 itself stops at the hash before opening it)
        a.onActivityResult(1, Activity.RESULT_OK, new Intent());
        // Delivering the handwriting result by hand, with request code 1 and an empty intent, runs
        // the sealing attempt; it ends in the 签名失败 toast.
        assertEquals("签名失败", ShadowToast.getTextOfLatestToast());
        // A separate PDFEditManager over the same intent and controller reads the pages to look
        // for seal annotations.
        PDFEditManager manager = new PDFEditManager(a.getIntent(), a, a.getController());
        for (int page = 0; page < 2; page++) {
            // Neither page 0 nor page 1 may carry an annotation of the GoldGrid:AddSeal subtype.
            assertEquals(0, MuPdfDocument.getAllAnnotationsBySubType(manager.getPageHandle(page), "GoldGrid:AddSeal").length);
        }
        assertEquals(View.VISIBLE, shown(a, R.id.rala_sign));
        // The screen must end unlocked, with the sign button still shown.
        assertFalse(a.isLocked);
    }
}
