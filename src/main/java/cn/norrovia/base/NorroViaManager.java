/*
 * Holds the game's Activity and listener in static fields, loads the config and starts the ad
 * module; every framework message to the game passes through sendMessageToGame. init must come
 * before any show, because it stores the config in ULTool and creates and registers the ad
 * objects. destroy disposes those objects and clears the static state, after which messages are
 * only logged.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.module.sdk.ULAdvOppo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The game's entry to the framework. The game starts it from its Activity with a listener for the
 * messages sent to it, and destroys it when the Activity goes away.
 */
public class NorroViaManager {
    private static final String TAG = NorroViaManager.class.getSimpleName();
    /** The config shipped with the module, a class path resource. */
    public static final String CONFIG_FILE = "/norrovia_config.json";

    /** Receives every message that the framework sends to the game. */
    public interface IGameListener {
        void onMessage(String event, JsonObject data);
    }

    /**
     * Static, so there is one game at a time; the module reads it through getGameActivity when it
     * initialises the SDK.
     */
    private static Activity gameActivity;
    private static IGameListener gameListener;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /** Starts the framework with the shipped config. */
    public static void init(Activity activity, IGameListener listener) {
        // The resource is read as UTF-8 and try-with-resources closes the reader; an IOException
        // while reading becomes an IllegalStateException, so the start fails at once.
        try (Reader reader = new InputStreamReader(
                NorroViaManager.class.getResourceAsStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
            init(activity, listener, Json.parse(reader).asObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    /** Starts the framework with the given config: the game's Activity and listener are kept and the module is started. */
    public static void init(Activity activity, IGameListener listener, JsonObject config) {
        // Activity and listener are stored before the module starts, because
        // ULAdvOppo.onInitModule passes getGameActivity() to the SDK init.
        gameActivity = activity;
        gameListener = listener;
        // The config replaces the previous one as a whole; nothing is merged here.
        ULTool.setMergeJsonConfig(config);
        // Every init builds a new module; its objects are registered under their keys and replace
        // any object already registered under the same key.
        new ULAdvOppo().onInitModule();
    }

    /** Disposes every registered ad object and forgets the game. */
    public static void destroy() {
        // removeAllAdvObjects empties the registry before any object is disposed, so a show that
        // arrives during disposal is answered with "adv not found".
        for (ULAdvObjectBase adv : ULAdvManager.removeAllAdvObjects()) {
            adv.onDisposeModule();
        }
        gameActivity = null;
        gameListener = null;
    }

    /** Sends one message to the game's listener. */
    public static void sendMessageToGame(String event, JsonObject data) {
        ULLog.i(TAG, "sendMessageToGame:" + event + ":" + data);
        // Before init or after destroy the listener is null, and the message is only logged.
        if (gameListener != null) {
            gameListener.onMessage(event, data);
        }
    }
}
