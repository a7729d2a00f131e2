/*
 * Checks two rules outside any screen: StoreCatalog's number formatting and the tab indicator's
 * interpolators. The formatting test fixes the default locale first, because grouping separators
 * depend on it.
 */
package com.zennorel.expeditiousvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.zennorel.expeditiousvpn.Utils.StoreCatalog;
import com.zennorel.expeditiousvpn.Utils.TabUtils.Library.TabInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatNumberGroupsUpToTenMillionThenCountsCrores() {
        // The US locale makes grouping use commas, so the expected strings hold on any machine.
        Locale.setDefault(Locale.US);
        StoreCatalog catalog = StoreCatalog.getInstance();
        assertEquals("999", catalog.formatNumber(999));
        assertEquals("9,999,999", catalog.formatNumber(9999999));
        // 25,000,000 divided by 10,000,000 is 2.5, printed with two decimals as "2.50 Cr".
        assertEquals("2.50 Cr", catalog.formatNumber(25000000));
    }

    @Test
    public void tabInterpolatorsMoveTheIndicatorsEdges() {
        assertSame(TabInterpolator.ACCELERATE, TabInterpolator.forId(0));
        assertSame(TabInterpolator.LINEAR, TabInterpolator.forId(1));
        // Only ids 0 and 1 map to an interpolator; any other id throws.
        assertThrows(IllegalArgumentException.class, () -> TabInterpolator.forId(2));

        TabInterpolator smart = TabInterpolator.ACCELERATE;
        // The expected values equal 0.5^6 = 0.015625 and 1 - 0.5^6 = 0.984375.
        assertEquals(0.0156f, smart.getInInterpolation(0.5f), 0.001f);
        assertEquals(0.9844f, smart.getOutInterpolation(0.5f), 0.001f);
        // 0.51 agrees with 1 / (1 - 0.015625 + 0.984375) ≈ 0.508 within the 0.01 tolerance, and at
        // offset 0 the same form gives 1.
        assertEquals(0.51f, smart.getScale(0.5f), 0.01f);
        assertEquals(1f, smart.getScale(0f), 0.0001f);
        assertEquals(0.3f, TabInterpolator.LINEAR.getInInterpolation(0.3f), 0f);
        // The linear interpolator passes the offset through and never changes the scale.
        assertEquals(1f, TabInterpolator.LINEAR.getScale(0.3f), 0f);
    }
}
