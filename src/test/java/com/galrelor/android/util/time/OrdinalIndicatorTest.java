/*
 * Checks that OrdinalDateResources points at the same array id as R, and that getOrdinalIndicator
 * reads the day's text from it. Day 1 gives "1st" and day 22 gives "22nd".
 */
package com.galrelor.android.util.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrdinalIndicatorTest {
    @Test
    public void readsTheDayFromThePinnedArrayAndRefusesDaysOutsideTheMonth() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(app.ui.resources.OrdinalDateResources.dates_with_ordinal_indicators,
                app.ui.resources.R.array.dates_with_ordinal_indicators);
        assertEquals("1st", OrdinalIndicator.getOrdinalIndicator(context, 1));
        assertEquals("22nd", OrdinalIndicator.getOrdinalIndicator(context, 22));
        // Days 0 and 32 lie outside any month, so both must come back as null.
        assertNull(OrdinalIndicator.getOrdinalIndicator(context, 0));
        assertNull(OrdinalIndicator.getOrdinalIndicator(context, 32));
    }
}
