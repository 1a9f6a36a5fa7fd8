/*
 * Covers LoginActivity against the platform stub server. The system and area spinners write a
 * platform id and a sign mode into LoginSp. The tests also cover phone validation and the code
 * request, the server's error messages, and a successful login that stores the user and writes a
 * log file. The update check and the forced-exit intent are covered as well. open waits for the
 * GetAppVersion request the screen sends on start, so later request checks do not race with it.
 * server is fetched after each reset in @Before and read by the helpers and tests.
 */
package com.dranemex.SZCalibrate.mvp.activity.login;

import static com.dranemex.SZCalibrate.Ui.click;
import static com.dranemex.SZCalibrate.Ui.dialogText;
import static com.dranemex.SZCalibrate.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.application.CrachHandler;
import com.dranemex.SZCalibrate.mvp.activity.ProtocolActivity;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.PlatformServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138001";
    /**
     * Records the instruction names it received, the codes it issued per phone, and the version it
     * answers with.
     */
    private PlatformServer server;

    @Before
    public void servers() {
        StubServers.start().reset();
        server = StubServers.platform();
    }

    private LoginActivity open(Intent intent) {
        // visible() attaches the views, so clicks and spinner selections act as they would on
        // screen.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        Wait.until(() -> server.instructs().contains("GetAppVersion"));
        return activity;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Spinner selection reaches its listener through the main looper, so idling is needed before
     * LoginSp reflects the choice.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemAndAreaSetPlatformAndSignMode() {
        LoginActivity a = open(new Intent());
        Spinner system = a.findViewById(R.id.spinner_project);
        Spinner area = a.findViewById(R.id.spinner_area);
        View areaRow = a.findViewById(R.id.layout_area);

        // Position 1 selects platform "4" with sign mode 0 and leaves one area.
        select(system, 1); // 评标系统
        assertEquals("4", LoginSp.get(Constant.PT_ID));
        assertEquals(0, LoginSp.getInt(Constant.SIGN_MODE));
        assertEquals(1, area.getCount());

        // Position 0 selects platform "3"; choosing the second of its two areas sets sign mode 2.
        select(system, 0); // 定标系统: two areas, the second switches to sign mode 2
        assertEquals("3", LoginSp.get(Constant.PT_ID));
        assertEquals(2, area.getCount());
        select(area, 1);
        assertEquals(2, LoginSp.getInt(Constant.SIGN_MODE));

        // Position 2 hides the area row, keeps platform "3" and uses sign mode 1.
        select(system, 2); // 网签合同: no area, the virtual-box certificate platform
        assertEquals(View.GONE, areaRow.getVisibility());
        assertEquals("3", LoginSp.get(Constant.PT_ID));
        assertEquals(1, LoginSp.getInt(Constant.SIGN_MODE));
    }

    @Test
    public void requestCodeChecksThePhoneAndShowsTheReply() {
        LoginActivity a = open(new Intent());
        TextView getCode = a.findViewById(R.id.tv_get_code);

        // Ten digits, one short of an eleven-digit number, show the inline warning, and no code
        // request is sent.
        type(a, R.id.edit_phone_num, "1380013800");
        click(getCode);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_warn_phone).getVisibility());
        assertFalse(server.instructs().contains("GetVerificationCode"));

        type(a, R.id.edit_phone_num, PHONE);
        click(getCode);
        Wait.until(() -> dialogText().contains("验证码已发送到您的手机"));
        // The server issued a six-digit code to this phone.
        assertTrue(server.lastCode(PHONE).matches("\\d{6}"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_warn_phone).getVisibility());
        // The button turns into a countdown ending in "(s)" and stays unclickable until it runs
        // out.
        assertTrue(getCode.getText().toString().endsWith("(s)"));
        assertFalse(getCode.isClickable());

        type(a, R.id.edit_phone_num, "13900000000");
        // Submitting with the code field empty shows the code warning instead of calling the
        // server.
        click(a.findViewById(R.id.btn_submit)); // empty code
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_warn_code).getVisibility());
    }

    @Test
    public void unknownPhoneAndWrongCodeShowTheServersMessage() {
        LoginActivity a = open(new Intent());
        // For a phone the server does not know, its message appears in the dialog.
        type(a, R.id.edit_phone_num, "13900000000");
        click(a.findViewById(R.id.tv_get_code));
        Wait.until(() -> dialogText().contains("该手机号未注册"));

        type(a, R.id.edit_phone_num, PHONE);
        // A wrong code leaves no stored user and starts no screen.
        type(a, R.id.edit_code_num, "000000");
        click(a.findViewById(R.id.btn_submit));
        Wait.until(() -> dialogText().contains("验证码错误"));
        assertTrue(UserUtils.getPhoneNum().isEmpty());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        LoginActivity a = open(new Intent());
        type(a, R.id.edit_phone_num, PHONE);
        click(a.findViewById(R.id.tv_get_code));
        // The code is taken from what the server issued, so the submit below uses the exact
        // expected value.
        Wait.until(() -> server.lastCode(PHONE) != null);

        type(a, R.id.edit_code_num, server.lastCode(PHONE));
        click(a.findViewById(R.id.btn_submit));
        Wait.until(a::isFinishing);

        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, UserUtils.getPhoneNum());
        assertEquals("张三", UserUtils.getUserName());
        assertEquals("440301199001011234", UserUtils.getUserCardNo());
        assertEquals("建设分公司定标系统", LoginSp.get("area_sys"));
        // The login writes a log file into Constant.LOG_PATH whose name holds the app prefix and
        // the user's name; exactly one must exist and it must not be empty.
        File[] logs = new File(Constant.LOG_PATH).listFiles((dir, name) -> name.startsWith("深圳签名系统_") && name.contains("_张三_"));
        assertEquals(1, logs.length);
        assertTrue(logs[0].length() > 0);
        // Logging in installs CrachHandler as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrachHandler);
    }

    @Test
    public void contractPlatformLoginReadsTheCodeShapedReply() {
        LoginActivity a = open(new Intent());
        // The contract system's login reply has a different shape, yet the user's name and the
        // area label are still stored from it.
        select(a.findViewById(R.id.spinner_project), 2); // 网签合同
        type(a, R.id.edit_phone_num, "13800138002");
        click(a.findViewById(R.id.tv_get_code));
        Wait.until(() -> server.lastCode("13800138002") != null);
        type(a, R.id.edit_code_num, server.lastCode("13800138002"));
        click(a.findViewById(R.id.btn_submit));
        Wait.until(a::isFinishing);
        assertEquals("李四", UserUtils.getUserName());
        assertEquals("网签合同", LoginSp.get("area_sys"));
    }

    @Test
    public void aNewerForcedVersionBlocksTheScreen() {
        // Publishing "9.9.9" with flag "1" makes the startup check answer with a newer forced
        // version. That dialog cannot be cancelled, and its negative button exits the app.
        server.publishVersion("9.9.9", "1");
        open(new Intent());
        Wait.until(() -> dialogText().contains("9.9.9"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出应用", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void forcedExitClosesTheOtherScreens() {
        // Another screen is opened first; starting login with "activity_destory" true finishes it
        // and sends the "activity_destory_pdf" broadcast.
        ProtocolActivity other = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        open(new Intent().putExtra("activity_destory", true));
        assertTrue(other.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "activity_destory_pdf".equals(i.getAction())));
    }
}
