/*
 * Base for the ad tests. Each test gets a fresh Robolectric Activity as the game, a listener that
 * records every message, and helpers that start the framework, show an ad by key, run the main
 * looper, and find or tap visible views by their text. Messages are stored flat, with the event
 * name beside the data's own fields, so events(key) and msg(event, key) can filter them by advKey.
 * endGame destroys the framework after every test, so registrations do not carry into the next
 * one.
 */
package cn.norrovia.module.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays the game: starts the framework, shows ads by key and taps the stand-in's placeholders. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdvTestBase {
    protected Activity game;
    /** Every message the game got, its event name under "event". */
    protected final List<JsonObject> got = new ArrayList<>();
    /**
     * merge copies the data's members after event, so onAdvShow for key K is stored as
     * {event:"onAdvShow", advKey:K, ...}.
     */
    private final NorroViaManager.IGameListener listener = (event, data) ->
            got.add(new JsonObject().add("event", event).merge(data));

    @Before
    public void newGame() {
        // The close count is static in ULAdvOppo and would otherwise carry over from an earlier
        // test.
        ULAdvOppo.setBannerCloseCount(0);
        // setup takes the Activity through create, start and resume, so its window can host ad
        // views.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void endGame() {
        NorroViaManager.destroy();
        // Idling after destroy lets anything the disposal posted finish before the next test.
        idle();
    }

    /** Starts as the game does, with the shipped config. */
    protected void start() {
        NorroViaManager.init(game, listener);
        idle();
    }

    /** Starts with the shipped config, its entries replaced by the given ones. */
    protected void start(JsonObject changes) throws Exception {
        // Reads the same resource as init, then merge overwrites top-level entries; for example,
        // changing a_sdk_adv_oppo_adv_keys replaces the whole key list.
        JsonObject config = Json.parse(new InputStreamReader(
                getClass().getResourceAsStream(NorroViaManager.CONFIG_FILE), "UTF-8")).asObject();
        NorroViaManager.init(game, listener, config.merge(changes));
        idle();
    }

    protected void show(String key) {
        ULAdvManager.showAdv(key, new JsonObject());
        idle();
    }

    protected static void idle() {
        // Runs everything already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper's clock forward so that delayed tasks, such as timeouts, come due and
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The event names the game got for this key, in order. */
    protected List<String> events(String key) {
        List<String> events = new ArrayList<>();
        for (JsonObject message : got) {
            // Messages without advKey, such as pauseSound, are left out.
            if (key.equals(message.getString("advKey", null))) {
                events.add(message.getString("event", null));
            }
        }
        return events;
    }

    /** The msg of the last message of this event and key. */
    protected String msg(String event, String key) {
        String msg = null;
        for (JsonObject message : got) {
            if (event.equals(message.getString("event", null)) && key.equals(message.getString("advKey", null))) {
                // Each later match overwrites the earlier one, so the last wins; the result is
                // null when nothing matches.
                msg = message.getString("msg", null);
            }
        }
        return msg;
    }

    /** The shown views with this text. */
    protected List<View> shown(String text) {
        List<View> found = new ArrayList<>();
        find(game.getWindow().getDecorView(), text, found);
        return found;
    }

    private static void find(View view, String text, List<View> found) {
        // isShown also rules out views whose parent is hidden, so removed or hidden ads are not
        // counted.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The player's tap on the only shown view with this text. */
    protected void tap(String text) {
        List<View> found = shown(text);
        if (found.size() != 1) {
            // No match or several matches fail the test, so a tap never picks one view among many.
            throw new AssertionError(found.size() + " shown views say " + text);
        }
        found.get(0).performClick();
        // Idles so the click's posted work and messages arrive before the assertions.
        idle();
    }
}
