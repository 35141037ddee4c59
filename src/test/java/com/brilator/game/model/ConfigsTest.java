/*
 * Checks Configs gates and RecommendReward conversion by setting their fields directly.
 */
package com.brilator.game.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {
    @Test
    public void configEdges() {
        Configs c = new Configs();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // From and To both at the current hour make a range that contains now; To one below From
        // makes it fail, and a range starting one hour later excludes now.
        c.aWeakUpHourFrom = c.aWeakUpHourTo = hour;
        assertTrue(c.inWeakUpTimeRange());
        c.aWeakUpHourTo = hour - 1;
        assertFalse(c.inWeakUpTimeRange());
        c.aWeakUpHourFrom = hour + 1;
        c.aWeakUpHourTo = 23;
        assertFalse(c.inWeakUpTimeRange());
        // Repeated so ratio 0 must fail and ratio 100 must pass on every call, not only once.
        for (int i = 0; i < 500; i++) {
            c.aPopVideoIconRatio = 0;
            assertFalse(c.showPopVideoIcon());
            c.aPopVideoIconRatio = 100;
            assertTrue(c.showPopVideoIcon());
        }
        assertFalse(c.isAudit());
        c.aIsAudit = 1;
        assertTrue(c.isAudit());
    }

    @Test
    public void rewardYuanByType() {
        RecommendReward r = new RecommendReward();
        r.reward_amount = 2500;
        // No reward_type or "coin" counts as 0; "point" turns 2500 into 0.25 yuan (divided by
        // 10000) and "money" into 25 (divided by 100).
        assertEquals(0, r.getRewardYuan(), 0);
        r.reward_type = "coin";
        assertEquals(0, r.getRewardYuan(), 0);
        r.reward_type = "point";
        assertEquals(0.25, r.getRewardYuan(), 1e-6);
        r.reward_type = "money";
        assertEquals(25, r.getRewardYuan(), 1e-6);
    }
}
