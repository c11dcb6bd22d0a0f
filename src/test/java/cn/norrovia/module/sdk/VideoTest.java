/*
 * Drives a reward video through the module against the stub, whose play lasts
 * RewardVideoAd.PLAY_MILLIS, and checks the event sequence for a full watch and an early close; it
 * also checks ULAdvTimeOut on its own.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvTimeOut;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;

import org.junit.Test;

import java.util.Arrays;

/** Reward video and the timeout it loads under. */
public class VideoTest extends AdvTestBase {
    private static final String KEY = "ULAdvOppoVideo_1005";

    @Test
    public void watchedToTheEndThenClosedSucceeds() {
        start();
        show(KEY);
        // Idling the full 15000 ms runs the stub's delayed completion and reward, so the close
        // that follows counts as watched.
        idleFor(RewardVideoAd.PLAY_MILLIS);
        tap("Close");
        assertEquals(Arrays.asList("onAdvRequest", "onAdvRequestSuccess", "onAdvShow", "onAdvSuccess", "onAdvClose"),
                events(KEY));
        // resumeSound is expected as the second-to-last message sent.
        assertEquals("resumeSound", got.get(got.size() - 2).getString("event", null));
    }

    @Test
    public void closedEarlyFailsWithThePlayFailMessage() {
        start();
        show(KEY);
        // At 7500 ms the completion has not run yet; the close cancels it, so the module reports
        // onAdvFail before onAdvClose.
        idleFor(RewardVideoAd.PLAY_MILLIS / 2);
        tap("Close");
        assertEquals(Arrays.asList("onAdvRequest", "onAdvRequestSuccess", "onAdvShow", "onAdvFail", "onAdvClose"),
                events(KEY));
        assertEquals(ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG, msg("onAdvFail", KEY));
    }

    @Test
    public void timeOutFiresOnceUnlessItsTaskIsDestroyed() {
        // A one-element array lets the lambda count its calls.
        int[] fired = {0};
        ULAdvTimeOut timeOut = new ULAdvTimeOut(1000, () -> fired[0]++);
        timeOut.createTimeOutTask("late");
        timeOut.createTimeOutTask("answered");
        // Destroying "answered" leaves only "late" to fire: nothing fires by 999 ms, and exactly
        // one call follows once the 1000 ms delay has passed.
        timeOut.destroyTimeOutTask("answered");
        idleFor(999);
        assertEquals(0, fired[0]);
        idleFor(5000);
        assertEquals(1, fired[0]);
    }
}
