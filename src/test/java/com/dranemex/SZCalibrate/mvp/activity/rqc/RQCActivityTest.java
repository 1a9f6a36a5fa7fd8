/*
 * Feeds QR texts to RQCActivity by calling onScanQRCodeSuccess directly in place of the camera,
 * then follows the screen it starts. QrServer creates login and sign sessions by guid and builds
 * the QR text that refers to them. It also keeps each session's status and extras, so a confirmed
 * login can be checked afterwards. ScanLoginActivity is opened with the scanner's started intent
 * to check its success and failure states. @Before resets the servers, logs in and grants all
 * permissions so the scanner opens without asking; closeAll runs after each test.
 */
package com.dranemex.SZCalibrate.mvp.activity.rqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.SignActivity;
import com.dranemex.SZCalibrate.mvp.activity.scanlogin.ScanLoginActivity;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.QrServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RQCActivityTest {
    private QrServer qr;

    @Before
    public void logIn() {
        StubServers.start().reset();
        qr = StubServers.qr();
        Ui.logIn("3", 0);
        Ui.grantAll();
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    /** scans the QR text and returns the screen that follows */
    private static Intent scan(RQCActivity scanner, String qrText) {
        // The scan is answered after a server round trip, so the helper waits for the started
        // intent. The one-element array lets the lambda hand the intent out, since a lambda cannot
        // assign a local variable.
        scanner.onScanQRCodeSuccess(qrText);
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = Ui.started()) != null);
        return next[0];
    }

    private static RQCActivity scanner() {
        return Ui.open(RQCActivity.class, new Intent()).get();
    }

    @Test
    public void loginQrOpensTheConfirmScreenWhoseConfirmLogsThePcIn() {
        RQCActivity scanner = scanner();
        String guid = qr.newLoginGuid();
        // A fresh login session from the server, encoded with a second argument of "1".
        Intent next = scan(scanner, qr.qrText(guid, "1"));
        assertEquals(ScanLoginActivity.class.getName(), next.getComponent().getClassName());
        // A known login guid gives success true, and the scanner closes itself.
        assertTrue(next.getBooleanExtra("success", false));
        assertTrue(scanner.isFinishing());

        ScanLoginActivity confirm = Ui.open(ScanLoginActivity.class, next).get();
        TextView login = confirm.findViewById(R.id.tv_login);
        assertEquals("确认登录", login.getText().toString());
        assertEquals("扫码成功", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming moves the session to status "2" and stores the user's name, card number and
        // role id "1" in its extras.
        Ui.click(login);
        Wait.until(confirm::isFinishing);
        QrServer.Session s = qr.session(guid);
        assertEquals("2", s.status);
        assertEquals(Ui.NAME, s.ext.get("User_Name").getAsString());
        assertEquals(Ui.CARD, s.ext.get("IDCardNo").getAsString());
        assertEquals("1", s.ext.get("Role_Id").getAsString());
    }

    @Test
    public void signQrOpensItsReportOnTheSignScreen() {
        RQCActivity scanner = scanner();
        // A sign session for report "RPT-0001": the scanner fetches that report and starts
        // SignActivity with its detail in "bean" and the card number in "idNo".
        String guid = qr.newSignGuid("1", "U-0001", "SR-0001", "BP-0001", "RPT-0001");
        Intent sign = scan(scanner, qr.qrText(guid, "1"));
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("RPT-0001", ((GetSignReportDetailResult) sign.getSerializableExtra("bean")).getResponse_Obj().getReport_Guid());
        assertEquals(Ui.CARD, sign.getStringExtra("idNo"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void unknownQrShowsAFailedScanWhoseButtonJustCloses() {
        RQCActivity scanner = scanner();
        // A guid the server never issued leads to the failure screen, whose button only closes it.
        Intent next = scan(scanner, qr.qrText("no-such-guid", "1"));
        assertFalse(next.getBooleanExtra("success", true));
        assertTrue(scanner.isFinishing());

        ScanLoginActivity failed = Ui.open(ScanLoginActivity.class, next).get();
        assertEquals("扫码失败", ((TextView) failed.findViewById(R.id.tv_msg)).getText().toString());
        TextView again = failed.findViewById(R.id.tv_login);
        assertEquals("重新扫描", again.getText().toString());
        Ui.click(again);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void aWebLinkQrShowsAFailedScan() {
        RQCActivity scanner = scanner();
        // A plain web link is not one of the app's codes and gives the same failure screen.
        Intent next = scan(scanner, "https://www.example.com/");
        assertEquals(ScanLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("success", true));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aSignQrOfAReportTheServerLacksShowsItsAnswer() {
        RQCActivity scanner = scanner();
        // The session points at report "RPT-0009", which the server lacks; its answer shows as a
        // toast and nothing is started.
        scanner.onScanQRCodeSuccess(qr.qrText(qr.newSignGuid("1", "U-0001", "SR-0009", "BP-0009", "RPT-0009"), "1"));
        Wait.until(() -> Ui.toast().equals("报表详情异常: 报表不存在"));
        assertNull(Ui.started());
    }
}
