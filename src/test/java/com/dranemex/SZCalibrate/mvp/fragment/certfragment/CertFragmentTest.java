/*
 * Tests CertFragment as hosted in HomeActivity. It checks which reports each system lists and the
 * pull and bus refreshes, and that rows with missing fields still show. It also checks that a
 * report opens in SignActivity from a tap or a push, and that an empty download is refused.
 * Ui.logIn takes a platform id and a sign mode, and this choice decides which system the next home
 * screen shows. The helpers read the list text and tag label and count GetSignReportList requests,
 * which is how reloads are detected. server is fetched after each reset and also supplies the
 * expected PDF bytes.
 */
package com.dranemex.SZCalibrate.mvp.fragment.certfragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.SignActivity;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.utils.UserUtils;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.PlatformServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CertFragmentTest {
    private PlatformServer server;

    @Before
    public void servers() {
        StubServers.start().reset();
        server = StubServers.platform();
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    private static HomeActivity open(Intent intent) {
        return Ui.open(HomeActivity.class, intent).get();
    }

    /**
     * All text shown in the report list, rows included.
     */
    private static String list(HomeActivity home) {
        return Ui.text(home.findViewById(R.id.recyclerview_db));
    }

    private static String tag(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_tag)).getText().toString();
    }

    /**
     * Each list load sends one GetSignReportList, so a rising count means the list was reloaded.
     */
    private long listRequests() {
        return server.instructs().stream().filter("GetSignReportList"::equals).count();
    }

    @Test
    public void eachSystemListsItsOwnReports() {
        // Platform "3" with sign mode 0 lists its own unsigned reports under its tag, but not
        // platform "4"'s.
        Ui.logIn("3", 0); // 定标系统
        HomeActivity home = open(new Intent());
        Wait.until(() -> list(home).contains("福田区道路改造工程"));
        assertEquals("定标信息", tag(home));
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.tv_title_center)).getText().toString());
        assertTrue(list(home).contains("未签名"));
        assertFalse(list(home).contains("宝安区体育中心工程"));

        Ui.logIn("4", 0); // 评标系统
        HomeActivity pb = open(new Intent());
        Wait.until(() -> list(pb).contains("宝安区体育中心工程"));
        assertEquals("评标信息", tag(pb));
        assertFalse(list(pb).contains("福田区道路改造工程"));

        // The same platform "3" with sign mode 1 is the contract system: the same reports under a
        // different tag.
        Ui.logIn("3", 1); // 网签合同
        HomeActivity contract = open(new Intent());
        Wait.until(() -> list(contract).contains("福田区道路改造工程"));
        assertEquals("网签信息", tag(contract));
    }

    @Test
    public void pullAndNotifyRefreshReloadAndAnEmptyListShowsNoData() {
        Ui.logIn("4", 0);
        // A phone with no reports on this platform, so the list ends up empty.
        UserUtils.setPhoneNum("13800138002"); // no report on this platform
        HomeActivity home = open(new Intent());
        // Exactly one load before any refresh, so the counts below measure only refreshes.
        Wait.until(() -> listRequests() == 1);
        Wait.until(() -> list(home).contains("暂无数据"));

        ((SmartRefreshLayout) home.findViewById(R.id.refreshlayout)).autoRefresh();
        Wait.until(() -> listRequests() >= 2);
        // The count after the pull is the baseline, so the bus post below must add a request of
        // its own.
        long before = listRequests();
        // Posting true on "notify_refresh" through LiveEventBus also reloads the list.
        LiveEventBus.get("notify_refresh").post(true);
        Wait.until(() -> listRequests() > before);
        assertTrue(list(home).contains("暂无数据"));
    }

    @Test
    public void aRowWithoutSignResultOrBeginTimeStillShows() {
        Ui.logIn("3", 0);
        HomeActivity home = open(new Intent());
        Wait.until(() -> list(home).contains("福田区道路改造工程"));
        // The fragment is looked up among the home screen's fragments, so its callback can be
        // called directly with a hand-built result.
        CertFragment cert = (CertFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CertFragment).findFirst().get();
        // One row lacks Sign_Begin_Timestamp and the other lacks Sign_Result_Id; Gson accepts the
        // loose JSON.
        cert.onGetReportList(new Gson().fromJson("{Is_Success:'true',Response_Obj:[{Proj_Name:'罗湖区公园工程',Sign_Result_Id:'0'},"
                + "{Proj_Name:'盐田区港口工程',Sign_Begin_Timestamp:'" + System.currentTimeMillis() + "'}]}", GetSignReportListResult.class));
        Wait.until(() -> list(home).contains("罗湖区公园工程") && list(home).contains("盐田区港口工程"));
    }

    /**
     * Waits for the started intent, which comes after a download, and checks it targets
     * SignActivity.
     */
    private static Intent signScreen() {
        Intent[] sign = new Intent[1];
        Wait.until(() -> (sign[0] = Ui.started()) != null);
        assertEquals(SignActivity.class.getName(), sign[0].getComponent().getClassName());
        return sign[0];
    }

    /**
     * Checks the detail, the user's name, phone and card in the extras, and that the file at the
     * intent's data path matches the server's PDF byte for byte.
     */
    private void assertOpened(Intent sign, String reportGuid) throws Exception {
        GetSignReportDetailResult bean = (GetSignReportDetailResult) sign.getSerializableExtra("bean");
        assertEquals(reportGuid, bean.getResponse_Obj().getReport_Guid());
        assertEquals(Ui.NAME, sign.getStringExtra("userName"));
        assertEquals(Ui.PHONE, sign.getStringExtra("phoneNum"));
        assertEquals(Ui.CARD, sign.getStringExtra("idNo"));
        assertArrayEquals(server.reportPdf(reportGuid), Files.readAllBytes(new File(sign.getData().getPath()).toPath()));
    }

    @Test
    public void tappingAReportDownloadsItAndOpensTheSignScreen() throws Exception {
        Ui.logIn("3", 0);
        // All permissions are granted before the tap, unlike the list-only tests above.
        Ui.grantAll();
        HomeActivity home = open(new Intent());
        Wait.until(() -> list(home).contains("福田区道路改造工程"));
        RecyclerView rv = home.findViewById(R.id.recyclerview_db);
        Ui.click(rv.getChildAt(0));
        assertOpened(signScreen(), "RPT-0001");
    }

    @Test
    public void aPushOfType7OpensItsReportWithTheSignPlaces() throws Exception {
        Ui.logIn("4", 0);
        Ui.grantAll();
        // The push payload as the home screen reads it from the intent extra: message type "7"
        // with the report, project, record and user ids.
        String push = "{\"message_type_id\":\"7\",\"extras\":{\"File_Type\":\"1\",\"Sign_Report_ID\":\"RPT-0004\","
                + "\"BidProj_Guid\":\"BP-0004\",\"Sign_Record_Guid\":\"SR-0004\",\"User_Guid\":\"U-0001\"}}";
        open(new Intent().putExtra("cn.jpush.android.EXTRA", push));
        Intent sign = signScreen();
        assertOpened(sign, "RPT-0004");
        // For platform "4", sign places are fetched, and the first place's x value "400" is
        // carried in the bean.
        assertTrue(server.instructs().contains("GetSignReportLocationDetail")); // 评标: sign places asked for
        assertEquals("400", ((GetSignReportDetailResult) sign.getSerializableExtra("bean")).getResponse_Obj().getSign_Location().get(0).getX());
    }

    @Test
    public void aPushWithoutExtrasOpensTheListOnly() {
        Ui.logIn("3", 0);
        // "{}" has no extras, so the list loads and no report detail is requested.
        HomeActivity home = open(new Intent().putExtra("cn.jpush.android.EXTRA", "{}")); // a notification sent with no extras
        Wait.until(() -> list(home).contains("福田区道路改造工程"));
        assertFalse(server.instructs().contains("GetSignReportDetail"));
    }

    @Test
    public void anEmptyDownloadIsRefused() throws Exception {
        Ui.logIn("3", 0);
        HomeActivity home = open(new Intent());
        // createTempFile makes a zero-length file; handing it to toPdfActivity gives an
        // invalid-file toast and starts nothing.
        File empty = File.createTempFile("szcalibrate", ".pdf");
        new CertModel().toPdfActivity(empty, home, new GetSignReportDetailResult());
        assertEquals("无效文件", Ui.toast());
        assertNull(Ui.started());
    }
}
