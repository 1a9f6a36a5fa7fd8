/*
 * Walks every field of each nested class in the two committed R classes and checks it against the
 * id the app's resource table gives for the same type and name. A renamed, dropped or renumbered
 * resource therefore fails here rather than at a lookup in the app.
 */
package com.dranemex.SZCalibrate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The committed R copies hold numbers: the app's resource table must give those names the same ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePinsTest {
    @Test
    public void committedRCopiesMatchTheResourceTable() throws Exception {
        Context c = ApplicationProvider.getApplicationContext();
        int n = 0;
        for (Class<?> r : new Class<?>[]{cn.valnetia.liveness.R.class, com.zensatra.base.library.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    // getIdentifier returns 0 for a name the table lacks, so a missing resource
                    // fails as expected-vs-0, with type/name as the message.
                    int id = c.getResources().getIdentifier(f.getName(), type.getSimpleName(), c.getPackageName());
                    assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
                    n++;
                }
            }
        }
        // The total keeps the loops from passing on nothing, for example if a nested class
        // disappears; it must change whenever the copies gain or lose a field.
        assertEquals(79, n);
        assertEquals("深圳签名系统", c.getString(com.zensatra.base.library.R.string.app_name));
    }
}
