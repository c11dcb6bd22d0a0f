/*
 * Drives ExampleGameActivity through its lifecycle under Robolectric and shows each selected ad
 * key through ULAdvManager, while the game's listener prints the messages it receives. It then
 * tears the Activity down. The main looper is idled after setup, after each show and after
 * destroy, so everything posted runs before the next step.
 */
package cn.norrovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric: shows the ads whose keys are given in the system
 * property "keys" (comma separated; default: every key of the shipped config) and prints what
 * the game gets back. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        System.out.println("start");
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // setup runs onCreate, which starts the framework; idling lets anything that start posted
        // to the main looper run before the first show.
        shadowOf(Looper.getMainLooper()).idle();
        // Read after setup because only the Activity's init loads the config; before that, the
        // empty default array would come back.
        JsonArray keys = ULTool.getMergeJsonConfigArray("a_sdk_adv_oppo_adv_keys", new JsonArray());
        String given = System.getProperty("keys", "");
        if (!given.isEmpty()) {
            keys = new JsonArray();
            // For example, -Dkeys="ULAdvOppoBanner_1001, ULAdvOppoVideo_1005" gives two keys once
            // each piece is trimmed.
            for (String key : given.split(",")) {
                keys.add(key.trim());
            }
        }
        for (JsonValue key : keys) {
            System.out.println("show " + key.asString());
            ULAdvManager.showAdv(key.asString(), new JsonObject().add("from", "example"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("destroy");
        // pause, stop and destroy follow the normal exit order; destroy reaches onDestroy and so
        // NorroViaManager.destroy.
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
