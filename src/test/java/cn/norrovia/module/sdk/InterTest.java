/*
 * Checks the interstitial: a show, two taps that count as one click, the player's close, and a
 * second show that loads again. Also checks that an interstitial video pauses the game's sound
 * until the player closes it.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** Interstitial and interstitial video. */
public class InterTest extends AdvTestBase {

    @Test
    public void interShowSucceedsReportsOneClickAShowAndThePlayersClose() {
        String key = "ULAdvOppoInter_1002";
        start();
        show(key);
        tap("AD");
        tap("AD");
        tap("Close");
        assertEquals(0, shown("AD").size());
        show(key);
        tap("AD");
        assertEquals(Arrays.asList("onAdvRequest", "onAdvRequestSuccess", "onAdvShow", "onAdvSuccess", "onAdvClick",
                "onAdvClose", "onAdvRequest", "onAdvRequestSuccess", "onAdvShow", "onAdvSuccess", "onAdvClick"),
                events(key));
    }

    @Test
    public void interVideoPausesTheGameSoundUntilThePlayersClose() {
        start();
        show("ULAdvOppoInterVideo_1003");
        // Index 2 follows onAdvRequest and onAdvRequestSuccess, so the pause comes before
        // onAdvShow.
        assertEquals("pauseSound", got.get(2).getString("event", null));
        tap("Close");
        // resumeSound arrives just before the final onAdvClose.
        assertEquals("resumeSound", got.get(got.size() - 2).getString("event", null));
        assertEquals("onAdvClose", got.get(got.size() - 1).getString("event", null));
    }
}
