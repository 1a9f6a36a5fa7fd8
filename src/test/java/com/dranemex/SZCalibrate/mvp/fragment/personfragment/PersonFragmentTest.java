/*
 * Robolectric tests of the home screen's profile tab, run as a logged-in user with the third
 * bottom tab selected. They check the shown name and the masked card number, which activity each
 * row starts, that logout reaches the server and clears the stored phone number, and that the
 * title needs two taps. Setup resets the platform server before logging in, so the Logout
 * instruction found later comes from this test.
 */
package com.dranemex.SZCalibrate.mvp.fragment.personfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.CancellationActivity;
import com.dranemex.SZCalibrate.mvp.activity.LogListActivity;
import com.dranemex.SZCalibrate.mvp.activity.ProtocolActivity;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.mvp.activity.mycert.MycertActivity;
import com.dranemex.SZCalibrate.mvp.activity.signrecord.SignRecordActivity;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    private HomeActivity home;

    @Before
    public void openTheProfileTab() {
        StubServers.start().reset();
        Ui.logIn("3", 0);
        home = Ui.open(HomeActivity.class, new Intent()).get();
        // Index 2 of layout_bottom's children is the third tab, and the rows looked up by id below
        // must belong to the screen it shows.
        Ui.click(((ViewGroup) home.findViewById(R.id.layout_bottom)).getChildAt(2));
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    /**
     * Clicks a view and returns whatever Ui.startedClass() gives afterwards; the tests compare it
     * with an activity's class name, and the title test expects null after the first tap.
     */
    private String opens(int row) {
        Ui.click(home.findViewById(row));
        return Ui.startedClass();
    }

    @Test
    public void showsTheUserAndEachRowOpensItsScreen() {
        assertEquals(Ui.NAME, ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        // The card number is expected as eighteen characters, the last six shown as asterisks.
        assertEquals("440301199001******", ((TextView) home.findViewById(R.id.tv_user_card_num)).getText().toString());
        // All four rows are clicked in turn on the same home instance, and each assertion reads
        // the class named after its own click.
        assertEquals(MycertActivity.class.getName(), opens(R.id.layout_my_cert));
        assertEquals(SignRecordActivity.class.getName(), opens(R.id.layout_sign_record));
        assertEquals(ProtocolActivity.class.getName(), opens(R.id.layout_protocol));
        assertEquals(CancellationActivity.class.getName(), opens(R.id.layout_cancel));
    }

    @Test
    public void logoutTellsTheServerDropsTheUserAndReturnsToLogin() {
        Ui.click(home.findViewById(R.id.tv_logout));
        // Waits for home to be finishing before checking the started screen, the stored phone
        // number and the server's instructions.
        Wait.until(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), Ui.startedClass());
        // An empty phone number is what the test takes as the user being dropped.
        assertEquals("", UserUtils.getPhoneNum());
        assertTrue(StubServers.platform().instructs().contains("Logout"));
    }

    @Test
    public void twoQuickTapsOnTheTitleOpenTheLogs() {
        // The first tap on the title must open nothing and the second must open the log list, so
        // the two calls have to stay back to back.
        assertNull(opens(R.id.tv_title));
        assertEquals(LogListActivity.class.getName(), opens(R.id.tv_title));
    }
}
