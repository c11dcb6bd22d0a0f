/*
 * Keeps a static registry from advKey to ad object, routes the game's show and close to the
 * registered object, and turns every lifecycle callback into a message for the game. Each callback
 * goes through sendAdvMessage, which builds a JsonObject with advKey and, when they are non-null,
 * msg, data and showData, then passes it to NorroViaManager.sendMessageToGame under the event
 * name. The module registers objects at init; destroy removes them all at once and resets the fail
 * counts.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of ad objects by advKey, the game's entry to show and close them, and the way
 * every outcome of an ad reaches the game: an event name and a JsonObject.
 */
public class ULAdvManager {
    private static final String TAG = ULAdvManager.class.getSimpleName();

    public enum typeExp {banner, inter, interVideo, template, video}

    /** Ad types as the statistics named them before. */
    public enum oldTypeExp {interstitial, fullscreen}

    /** The fail message of a reward video closed before it was watched to the end. */
    public static final String ADV_VIDEO_PLAY_FAIL_MSG = "video play not complete";

    /**
     * Keeps insertion order, so removeAllAdvObjects returns objects in registration order; a
     * second registration under the same key replaces the first.
     */
    private static final Map<String, ULAdvObjectBase> advObjects = new LinkedHashMap<>();
    /**
     * Failed loads counted per key; the count only grows until removeAllAdvObjects clears it.
     */
    private static final Map<String, Integer> advFailCounts = new HashMap<>();

    public static void addAdvObject(ULAdvObjectBase adv) {
        advObjects.put(adv.getAdvKey(), adv);
    }

    /** Empties the registry and returns what it held. */
    public static List<ULAdvObjectBase> removeAllAdvObjects() {
        // Copied before the clear, so callers can dispose each object after the registry is
        // already empty.
        List<ULAdvObjectBase> removed = new ArrayList<>(advObjects.values());
        advObjects.clear();
        advFailCounts.clear();
        return removed;
    }

    /** The game's show of the ad under advKey; an unknown key is answered as a skip. */
    public static void showAdv(String advKey, JsonObject showData) {
        ULAdvObjectBase adv = advObjects.get(advKey);
        if (adv == null) {
            ULLog.e(TAG, "showAdv: no adv " + advKey);
            // The skip carries msg "adv not found" and the caller's showData, so the game can tie
            // the answer to its request.
            advSkip(advKey, showData, "adv not found");
            return;
        }
        adv.showAdv(showData);
    }

    /** The game's close of the ad under advKey; an unknown key is answered as a failed close. */
    public static void closeAdv(String advKey, JsonValue closeData) {
        ULAdvObjectBase adv = advObjects.get(advKey);
        if (adv == null) {
            ULLog.e(TAG, "closeAdv: no adv " + advKey);
            // Answered with code 0, and the game's closeData is echoed back.
            responseCloseAdvResult(closeData, 0, "adv not found");
            return;
        }
        adv.closeAdv(closeData);
    }

    /**
     * Package-private; ad objects reach it through ULAdvObjectBase.advSkip.
     */
    static void advSkip(String advKey, JsonObject showData, String msg) {
        sendAdvMessage("advSkip", advKey, msg, null, showData);
    }

    /**
     * The request events carry only advKey, plus msg on failure, and never showData.
     */
    public static void onAdvObjectLifeCycleRequest(String advKey) {
        sendAdvMessage("onAdvRequest", advKey, null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
        sendAdvMessage("onAdvRequestSuccess", advKey, null, null, null);
    }

    public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
        sendAdvMessage("onAdvRequestFailed", advKey, msg, null, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject showData) {
        sendAdvMessage("onAdvShow", advKey, msg, null, showData);
    }

    public static void onAdvObjectLifeCycleSuccess(String advKey, String msg, JsonObject data, JsonObject showData) {
        sendAdvMessage("onAdvSuccess", advKey, msg, data, showData);
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        sendAdvMessage("onAdvFail", advKey, msg, null, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject data, JsonObject showData) {
        sendAdvMessage("onAdvClick", advKey, msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        sendAdvMessage("onAdvClose", advKey, null, null, showData);
    }

    /** Counts the failed loads of a key. */
    public static void addAdvFailCount(String advKey) {
        Integer count = advFailCounts.get(advKey);
        // A missing entry counts as 0, so the first failure stores 1 and the third stores 3.
        advFailCounts.put(advKey, count == null ? 1 : count + 1);
        ULLog.w(TAG, "addAdvFailCount:" + advKey + ":" + advFailCounts.get(advKey));
    }

    public static void pauseSound() {
        // Sent with an empty object and no advKey; in the tests, an interstitial video sends
        // pauseSound on show and resumeSound just before its close event.
        NorroViaManager.sendMessageToGame("pauseSound", new JsonObject());
    }

    public static void resumeSound() {
        NorroViaManager.sendMessageToGame("resumeSound", new JsonObject());
    }

    /** Answers the game's close: code 1 closed, 0 not. */
    public static void responseCloseAdvResult(JsonValue closeData, int code, String msg) {
        // A null closeData is sent as JSON null, so the key is always present; a successful close
        // of {by:"game"} gives closeData {by:"game"} and code 1.
        NorroViaManager.sendMessageToGame("responseCloseAdvResult", new JsonObject()
                .add("closeData", closeData == null ? Json.NULL : closeData)
                .add("code", code)
                .add("msg", msg));
    }

    private static void sendAdvMessage(String event, String advKey, String msg, JsonObject data, JsonObject showData) {
        // advKey is always present and the other keys appear only when non-null; for example,
        // onAdvClose gives {advKey, showData} and onAdvRequest gives {advKey} alone.
        JsonObject message = new JsonObject().add("advKey", advKey);
        if (msg != null) {
            message.add("msg", msg);
        }
        if (data != null) {
            message.add("data", data);
        }
        if (showData != null) {
            message.add("showData", showData);
        }
        NorroViaManager.sendMessageToGame(event, message);
    }
}
