/*
 * Checks how a template interstitial is placed and dimmed from a position config. One helper
 * starts the module with three template keys and a position map. Another shows one key and returns
 * the view that holds its "AD" placeholder. The first test reads the gravity and margins for each
 * key, closing each ad and idling before the next show. The second test checks that a close issued
 * by the game clears the dimmed, clickable backdrop.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;

public class TemplateInterTest extends AdvTestBase {

    private void startWithPositions() throws Exception {
        // Key 1 names opposite sides with four offsets, and key 2 names centre and top with no
        // offset. Key 3 has no entry of its own, so it falls to the "*" entry, whose offset has
        // only two values.
        start(new JsonObject()
                .add("a_sdk_adv_oppo_adv_keys", Json.array("ULAdvOppoTemplateInter_1", "ULAdvOppoTemplateInter_2",
                        "ULAdvOppoTemplateInter_3"))
                .add("o_sdk_adv_oppo_template_ad_position", Json.parse("{"
                        + "\"1\":{\"position\":[\"left\",\"right\"],\"offset\":[0.1,0.2,0.3,0.4]},"
                        + "\"2\":{\"position\":[\"center\",\"top\"]},"
                        + "\"*\":{\"position\":[\"bottom\"],\"offset\":[0.5,0.5]}}")));
    }

    /** The shown template's container, after a show of the key. */
    private View showTemplate(String key) {
        show(key);
        // Checking the last event first makes a failed show stop here, with the key as the
        // assertion message, rather than at the view lookup below.
        assertEquals(key, "onAdvSuccess", events(key).get(events(key).size() - 1));
        // The "AD" text is a child of the placeholder, so its parent is the placeholder view whose
        // layout params the module sets.
        return (View) shown("AD").get(0).getParent();
    }

    @Test
    public void positionConfigGivesGravityAndMargins() throws Exception {
        startWithPositions();
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // Left and right together are expected to give Gravity.CENTER. Offsets are read as left,
        // top, right and bottom fractions, using widths for the side margins and heights for the
        // others. For example, on a 1080x1920 screen, 0.1 and 0.2 give 108 and 384 pixels, with
        // the (int) cast truncating.
        FrameLayout.LayoutParams opposite = (FrameLayout.LayoutParams) showTemplate("ULAdvOppoTemplateInter_1")
                .getLayoutParams();
        assertEquals(Gravity.CENTER, opposite.gravity);
        assertEquals((int) (0.1 * screen.widthPixels), opposite.leftMargin);
        assertEquals((int) (0.2 * screen.heightPixels), opposite.topMargin);
        assertEquals((int) (0.3 * screen.widthPixels), opposite.rightMargin);
        assertEquals((int) (0.4 * screen.heightPixels), opposite.bottomMargin);
        // Each ad is closed and the looper idled before the next key is shown, so shown("AD") at
        // index 0 belongs to the new template.
        ULAdvManager.closeAdv("ULAdvOppoTemplateInter_1", null);
        idle();

        FrameLayout.LayoutParams centreTop = (FrameLayout.LayoutParams) showTemplate("ULAdvOppoTemplateInter_2")
                .getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, centreTop.gravity);
        ULAdvManager.closeAdv("ULAdvOppoTemplateInter_2", null);
        idle();

        // Key 3 has no entry, so the "*" entry applies; its two-value offset is expected to leave
        // the margins at zero.
        FrameLayout.LayoutParams fallback = (FrameLayout.LayoutParams) showTemplate("ULAdvOppoTemplateInter_3")
                .getLayoutParams();
        assertEquals(Gravity.BOTTOM, fallback.gravity);
        assertEquals(0, fallback.leftMargin + fallback.topMargin);
    }

    @Test
    public void gameCloseOfACentredAdLeavesNoDimmedOverlay() throws Exception {
        startWithPositions();
        // Two levels up from the "AD" text is the backdrop the module puts behind a template.
        // 0x66000000 is black at alpha 0x66, which is 102 of 255.
        View container = (View) showTemplate("ULAdvOppoTemplateInter_1").getParent();
        assertTrue(container.isClickable());
        assertEquals(0x66000000, ((ColorDrawable) container.getBackground()).getColor());

        // A close from the game, not from the placeholder's Close button, must still make the
        // backdrop stop taking touches and turn transparent. It must also report onAdvClose as the
        // fifth event, at index 4.
        ULAdvManager.closeAdv("ULAdvOppoTemplateInter_1", null);
        idle();
        assertFalse(container.isClickable());
        assertEquals(0, ((ColorDrawable) container.getBackground()).getColor());
        assertEquals(0, shown("AD").size());
        assertEquals("onAdvClose", events("ULAdvOppoTemplateInter_1").get(4));
    }
}
