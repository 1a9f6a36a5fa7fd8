/*
 * Opens the user agreement screen, checks its title and that the agreement text is among the
 * visible text of its content layout, then taps back and expects the screen to finish.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    @After
    public void close() {
        Ui.closeAll();
    }

    @Test
    public void showsTheAgreementAndBackCloses() {
        ProtocolActivity a = Ui.open(ProtocolActivity.class, new Intent()).get();
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.tv_title_center)).getText().toString());
        // This uses contains, not equals, because Ui.text joins the visible TextViews under the
        // layout with newlines.
        assertTrue(Ui.text(a.findViewById(R.id.activity_handBid_ll)).contains(a.getString(R.string.protocol_content)));
        Ui.click(a.findViewById(R.id.rela_back));
        assertTrue(a.isFinishing());
    }
}
