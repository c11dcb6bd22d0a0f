/*
 * Runs the module over all five ad types. A normal start readies every configured key, while an
 * empty app id fails the SDK init so every show is skipped as "adv not init". Keys with empty
 * position ids fail at load, and destroy removes every shown view. A disposed object stays
 * unusable until it receives a successful init state again.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The start, a failed start, a failed load and the destroy, over all five ad types. */
public class ModuleTest extends AdvTestBase {
    /**
     * One key of each type, all of which the shipped config registers, as the first test confirms.
     */
    private static final List<String> KEYS = Arrays.asList("ULAdvOppoBanner_1001", "ULAdvOppoInter_1002",
            "ULAdvOppoInterVideo_1003", "ULAdvOppoTemplateInter_1004", "ULAdvOppoVideo_1005");

    @Test
    public void startReadiesEveryConfiguredAdAndAnUnknownKeyIsSkipped() {
        start();
        for (String key : KEYS) {
            show(key);
            assertEquals(key, Arrays.asList("onAdvRequest", "onAdvRequestSuccess", "onAdvShow"),
                    events(key).subList(0, 3));
        }
        // Position 9 is not configured, so the registry lookup fails and ULAdvManager answers with
        // a skip.
        show("ULAdvOppoInter_9");
        assertEquals("adv not found", msg("advSkip", "ULAdvOppoInter_9"));
    }

    @Test
    public void failedSdkInitAnswersEveryShowAsNotInit() throws Exception {
        start(new JsonObject().add("s_sdk_adv_oppo_app_id", ""));
        for (String key : KEYS) {
            show(key);
            // Only a fail message and a skip, and no request events, when the init has failed.
            assertEquals(key, Arrays.asList("eventShowOppoAdvCallBack", "advSkip"), events(key));
            assertEquals("adv not init", msg("advSkip", key));
        }
    }

    @Test
    public void failedLoadReachesTheGameAsFailMessageAndSkip() throws Exception {
        JsonArray keys = new JsonArray();
        for (String key : KEYS) {
            // For example, "ULAdvOppoInter_1002" becomes "ULAdvOppoInter_", a known type with an
            // empty position id.
            keys.add(key.substring(0, key.indexOf('_') + 1));
        }
        start(new JsonObject().add("a_sdk_adv_oppo_adv_keys", keys));
        for (JsonValue value : keys) {
            String key = value.asString();
            show(key);
            List<String> events = events(key);
            assertTrue(key + events, events.contains("onAdvRequestFailed")
                    && events.contains("eventShowOppoAdvCallBack") && events.contains("advSkip"));
            assertTrue(key, msg("onAdvRequestFailed", key).contains("position id is empty"));
        }
        assertEquals(0, shown("AD").size());
    }

    @Test
    public void destroyDisposesEveryAd() {
        start();
        for (String key : KEYS) {
            show(key);
        }
        // All five types leave a view with the text AD on screen at the same time.
        assertEquals(5, shown("AD").size());
        NorroViaManager.destroy();
        idle();
        assertEquals(0, shown("AD").size());
    }

    @Test
    public void showAfterDisposeIsSkippedUntilInitBuildsTheAdAgain() {
        start();
        // The objects are removed first, so the shows below go straight to each object and not
        // through ULAdvManager's lookup.
        for (ULAdvObjectBase adv : ULAdvManager.removeAllAdvObjects()) {
            String key = adv.getAdvKey();
            adv.onDisposeModule();
            idle();
            adv.showAdv(new JsonObject());
            idle();
            assertEquals(key, "adv not init", msg("advSkip", key));
            // A successful init state is enough for the object to load again; the next show
            // reaches onAdvShow.
            adv.receiveInitState(true);
            adv.showAdv(new JsonObject());
            idle();
            assertTrue(key + events(key), events(key).contains("onAdvShow"));
        }
    }
}
