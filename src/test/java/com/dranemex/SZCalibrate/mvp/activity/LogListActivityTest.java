/*
 * Tests the log list screen against the file stub server. Each test empties Constant.LOG_PATH,
 * writes two dated logs with set modification times, opens LogListActivity, presses upload and
 * waits on the main looper until the file server holds a committed upload. The first test then
 * opens a listed log in LogShareActivity. The second deletes one log right after pressing upload
 * and checks that the other still goes through.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.AppTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.FileServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LogListActivityTest {
    /**
     * The two names differ only in the date field.
     */
    private static final String OLDER = "深圳签名系统_20261211_Android_张三_a1.log", NEWEST = "深圳签名系统_20261212_Android_张三_a1.log";

    @After
    public void close() {
        Ui.closeAll();
    }

    /** fresh stand-in servers and an empty log folder */
    private static void noLogs() {
        StubServers.start().reset();
        File dir = new File(Constant.LOG_PATH);
        dir.mkdirs();
        // listFiles returns null for a path that isn't a directory; the mkdirs just above is what
        // keeps this loop from throwing.
        for (File f : dir.listFiles()) f.delete();
    }

    private static File log(String name, String text, long modified) throws Exception {
        File f = new File(Constant.LOG_PATH, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The result is asserted so that a file system refusing the time fails here instead of
        // leaving the files' ages unset.
        assertTrue(f.setLastModified(modified));
        return f;
    }

    @Test
    public void uploadSendsTheLogsNotYetUploadedAndAnOpenedLogShowsItsText() throws Exception {
        noLogs();
        long now = System.currentTimeMillis();
        // OLDER is a day old (86,400,000 ms) and NEWEST is one second old.
        File older = log(OLDER, "2026-12-11 09:00:00.000 登录成功\n", now - 86400000L);
        log(NEWEST, "2026-12-12 09:00:00.000 登录成功\n", now - 1000);
        // Only NEWEST gets an upload time, so it shows 已上传 while OLDER shows 未上传.
        AppTools.saveFileUploadTime(RuntimeEnvironment.getApplication(), NEWEST, now); // sent when home opened

        LogListActivity a = Ui.open(LogListActivity.class, new Intent()).get();
        RecyclerView rv = a.findViewById(R.id.recyclerView_log);
        String first = Ui.text(rv.getChildAt(0)), second = Ui.text(rv.getChildAt(1)); // newest first
        assertTrue(first.contains(NEWEST) && first.contains("已上传"));
        assertTrue(second.contains(OLDER) && second.contains("未上传"));

        Ui.click(a.findViewById(R.id.upload));
        FileServer files = StubServers.file();
        // Both a single upload and its committed flag are required, so an upload that has started
        // but not finished doesn't pass.
        Wait.until(() -> files.uploads().size() == 1 && files.uploads().get(0).committed);
        FileServer.Upload sent = files.uploads().get(0);
        assertEquals(OLDER, sent.fileName);
        // The sent bytes must equal the file's content byte for byte.
        assertArrayEquals(Files.readAllBytes(older.toPath()), sent.bytes);
        Wait.until(() -> !Ui.text(rv).contains("未上传")); // the list refreshes every 5 s

        // The second row is OLDER, and clicking its name starts the share screen.
        Ui.click(((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)));
        // Ui.started takes the intent off Robolectric's list, so it is read once here and then
        // handed to open to show the screen.
        Intent share = Ui.started();
        assertEquals(LogShareActivity.class.getName(), share.getComponent().getClassName());
        LogShareActivity shown = Ui.open(LogShareActivity.class, share).get();
        assertEquals("2026-12-11 09:00:00.000 登录成功\n", ((TextView) shown.findViewById(R.id.tv_log)).getText().toString());
    }

    @Test
    public void aLogThatFailsToUploadLeavesTheOthersConfirmed() throws Exception {
        noLogs();
        long now = System.currentTimeMillis();
        log(OLDER, "2026-12-11 09:00:00.000 登录成功\n", now - 86400000L);
        File newest = log(NEWEST, "2026-12-12 09:00:00.000 登录成功\n", now - 1000);

        LogListActivity a = Ui.open(LogListActivity.class, new Intent()).get();
        // A plain performClick doesn't idle the looper, so the upload has not run yet when NEWEST
        // is deleted on the next line.
        a.findViewById(R.id.upload).performClick();
        assertTrue(newest.delete()); // gone before its file part is sent: that upload fails
        FileServer files = StubServers.file();
        // The wait is for any committed upload rather than a count, because the failed upload may
        // or may not appear in the list.
        Wait.until(() -> files.uploads().stream().anyMatch(u -> u.committed));
        FileServer.Upload sent = files.uploads().stream().filter(u -> u.committed).findFirst().get();
        // The committed upload is OLDER, so one log's failure didn't stop the other.
        assertEquals(OLDER, sent.fileName);
    }
}
