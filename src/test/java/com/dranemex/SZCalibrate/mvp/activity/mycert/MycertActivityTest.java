/*
 * Opens MycertActivity for a logged-in user, waits for the certificate list from the platform
 * stub, and checks its validity range and install state. It then taps the first row and opens
 * CertDetailActivity with the intent that tap started, so the detail screen gets the same extras.
 * The install date is checked against the stub record's Cert_Download_Time in milliseconds,
 * formatted in the default time zone. The test therefore holds whatever zone it runs in.
 */
package com.dranemex.SZCalibrate.mvp.activity.mycert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.certdetail.CertDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MycertActivityTest {

    @After
    public void close() {
        // Finishes every screen opened here, so the next test starts with none.
        Ui.closeAll();
    }

    private static String text(CertDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDownloadedCertificatesAndOpensOne() {
        StubServers.start().reset();
        Ui.logIn("3", 0);
        MycertActivity list = Ui.open(MycertActivity.class, new Intent()).get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_cert);
        // The list fills after an asynchronous request, so the test waits until the user's name
        // appears before reading rows.
        Wait.until(() -> Ui.text(rv).contains(Ui.NAME));
        assertTrue(Ui.text(rv).contains("2024年01月01日 - 2026年01月01日"));
        // No certificate is installed on the test device, so the row shows the not-installed
        // label.
        assertTrue(Ui.text(rv).contains("未安装")); // no certificate on this phone

        Ui.click(rv.getChildAt(0));
        // The tap's started intent is reused as is, so the detail screen reads the selected row's
        // extras.
        Intent next = Ui.started();
        assertEquals(CertDetailActivity.class.getName(), next.getComponent().getClassName());
        CertDetailActivity detail = Ui.open(CertDetailActivity.class, next).get();
        assertEquals("2F0A11C3", text(detail, R.id.tv_cert_code));
        assertEquals("SM2", text(detail, R.id.tv_cert_type));
        assertEquals("2024-01-01", text(detail, R.id.tv_start_date));
        assertEquals("2026-01-01", text(detail, R.id.tv_end_date));
        assertEquals("CN=Stub Seal CA", text(detail, R.id.tv_cert_org));
        // The expected install time comes from the first certificate record the stub holds,
        // formatted with the same pattern the screen uses.
        long downloaded = Long.parseLong(StubServers.platform().certRecords().get(0).get("Cert_Download_Time").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(downloaded)), text(detail, R.id.tv_install_date));
    }
}
