/*
 * Checks SignRecordActivity for a user on platform "4". Only signed reports are listed, and
 * tapping one opens SignRecordDetailActivity, whose fields are compared with the stub's report.
 * The second test feeds onGetReportList a hand-built result with missing fields and expects both
 * rows to render. Each test resets the servers and logs in on its own, and closeAll finishes the
 * screens afterwards.
 */
package com.dranemex.SZCalibrate.mvp.activity.signrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.recorddetail.SignRecordDetailActivity;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SignRecordActivityTest {

    @After
    public void close() {
        Ui.closeAll();
    }

    /**
     * Reads a detail TextView's text by id.
     */
    private static String text(SignRecordDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSignedReportsAndOpensOne() {
        StubServers.start().reset();
        Ui.logIn("4", 0); // 评标系统: the signed 评标报告
        SignRecordActivity list = Ui.open(SignRecordActivity.class, new Intent()).get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_signrecord);
        Wait.until(() -> Ui.text(rv).contains("项目名称:南山区学校建设工程"));
        // That project's report is not yet signed, so it stays off the list.
        assertFalse(Ui.text(rv).contains("宝安区体育中心工程")); // not signed yet

        Ui.click(rv.getChildAt(0));
        // The row tap's intent is reused, so the detail screen shows the row that was tapped.
        Intent next = Ui.started();
        assertEquals(SignRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        SignRecordDetailActivity detail = Ui.open(SignRecordDetailActivity.class, next).get();
        assertEquals("南山区学校建设工程", text(detail, R.id.tv_record_project_name));
        assertEquals("SZ2024-002", text(detail, R.id.tv_record_project_num));
        assertEquals("评标报告", text(detail, R.id.tv_record_project_type));
        assertEquals("签名完成", text(detail, R.id.tv_record_sign_result));
        // The expected date is report RPT-0002's Sign_End_Timestamp, formatted in the default zone
        // with the pattern the screen uses.
        long signed = Long.parseLong(StubServers.platform().report("RPT-0002").get("Sign_End_Timestamp").getAsString());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(signed)), text(detail, R.id.tv_record_sign_date));
    }

    @Test
    public void aRecordWithoutSignResultOrBeginTimeStillShows() {
        StubServers.start().reset();
        Ui.logIn("4", 0);
        SignRecordActivity list = Ui.open(SignRecordActivity.class, new Intent()).get();
        RecyclerView rv = list.findViewById(R.id.recyclerview_signrecord);
        // Waits for the server's list first, so that load cannot arrive after the injected one.
        Wait.until(() -> Ui.text(rv).contains("南山区学校建设工程"));
        // Gson reads this loosely written JSON with unquoted keys and single quotes. The first row
        // has no Sign_Begin_Timestamp, and the second has no Sign_Result_Id.
        list.onGetReportList(new Gson().fromJson("{Is_Success:'true',Response_Obj:[{Proj_Name:'罗湖区公园工程',Sign_Result_Id:'0'},"
                + "{Proj_Name:'盐田区港口工程',Sign_Begin_Timestamp:'" + System.currentTimeMillis() + "'}]}", GetSignReportListResult.class));
        // Both rows appear with their label prefix, so neither missing field stops a row from
        // showing.
        Wait.until(() -> Ui.text(rv).contains("项目名称:罗湖区公园工程") && Ui.text(rv).contains("项目名称:盐田区港口工程"));
    }
}
