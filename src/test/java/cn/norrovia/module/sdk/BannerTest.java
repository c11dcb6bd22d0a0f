/*
 * Checks the banner: a show loads the ad and reveals a view centred at the bottom, and the game's
 * close hides it and answers code 1. A later show then reveals it again without a new load. A
 * second test sets the player's close limit to 2 and checks that the third show is skipped and no
 * view appears.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import java.util.Arrays;

public class BannerTest extends AdvTestBase {
    private static final String KEY = "ULAdvOppoBanner_1001";

    @Test
    public void showRevealsTheBottomBannerAndTheGameCloseHidesIt() {
        start();
        show(KEY);
        assertEquals(Arrays.asList("onAdvRequest", "onAdvRequestSuccess", "onAdvShow", "onAdvSuccess"), events(KEY));
        // The text view's grandparent is the container added to the Activity, and its gravity
        // places the banner.
        View container = (View) shown("AD").get(0).getParent().getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);

        ULAdvManager.closeAdv(KEY, new JsonObject().add("by", "game"));
        assertEquals(0, shown("AD").size());
        assertEquals("onAdvClose", events(KEY).get(4));
        // The close answer is the last message, after onAdvClose.
        JsonObject answer = got.get(got.size() - 1);
        assertEquals("responseCloseAdvResult", answer.getString("event", null));
        assertEquals(1, answer.getInt("code", 0));
        assertEquals("game", answer.get("closeData").asObject().getString("by", null));

        show(KEY);
        assertEquals(1, shown("AD").size());
        // Still one request success: after the game's close, the second show reveals the banner
        // without loading again.
        assertEquals(1, events(KEY).stream().filter("onAdvRequestSuccess"::equals).count());
    }

    @Test
    public void theShowAtThePlayersCloseLimitIsRefused() throws Exception {
        start(new JsonObject().add("i_sdk_adv_oppo_banner_limit", 2));
        for (int i = 0; i < 2; i++) {
            show(KEY);
            tap("Close");
        }
        // After each of the player's closes the next show loads anew, which gives two request
        // successes.
        assertEquals(2, events(KEY).stream().filter("onAdvRequestSuccess"::equals).count());
        assertEquals(2, ULAdvOppo.getBannerCloseCount());
        show(KEY);
        assertEquals("advSkip", events(KEY).get(events(KEY).size() - 1));
        assertEquals(0, shown("AD").size());
    }
}
