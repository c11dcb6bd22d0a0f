/*
 * Hands its own Activity and a listener that prints each message to NorroViaManager.init in
 * onCreate, and calls NorroViaManager.destroy in onDestroy, so the framework runs for as long as
 * this Activity does.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.os.Bundle;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;

/**
 * Plays the game's part: starts the framework with itself and a listener that prints every
 * message the game gets, and destroys the framework on exit.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorroViaManager.init(this, new NorroViaManager.IGameListener() {
            @Override
            public void onMessage(String event, JsonObject data) {
                System.out.println("  game got " + event + " " + data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroy runs before super.onDestroy, so the ad objects are disposed while the framework
        // still holds this Activity.
        NorroViaManager.destroy();
        super.onDestroy();
    }
}
