/*
 * Base of every ad object. It holds the arg, type and advKey fixed at construction, plus state
 * that subclasses drive: the init flags, the preload state, the current show's data and whether
 * the ad is open. Subclasses implement loading, showing, closing and the module lifecycle. The
 * base adds helpers that log statistics and send fail and skip messages to the game, either
 * directly or through ULAdvManager.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad of one type and position. The module creates it, ULAdvManager hands it the game's
 * show and close, and it reports its outcomes to the game through ULAdvManager.
 */
public abstract class ULAdvObjectBase {
    private static final String TAG = ULAdvObjectBase.class.getSimpleName();
    private final String arg;
    private final String type;
    private final String advKey;
    /**
     * Neither flag is read here; the tests show a disposed object answering shows with "adv not
     * init" until receiveInitState(true) arrives.
     */
    protected boolean isInit = false;
    protected boolean initState = false;
    /** 1 ready, 2 loading, 3 load failed. */
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";
    private String statisticsAdvertiser = "";
    /**
     * Starts equal to type and can be replaced, for instance with an oldTypeExp name such as
     * fullscreen, so statistics can carry a different label.
     */
    private String statisticsType;
    /**
     * Stored by setShowData and returned by getShowData, so a show's data outlives the showAdv
     * call that brought it.
     */
    private JsonObject showData;
    private boolean opened = false;

    public ULAdvObjectBase(String arg, String type, String advKey) {
        this.arg = arg;
        this.type = type;
        this.advKey = advKey;
        this.statisticsType = type;
    }

    public String getArg() {
        return arg;
    }

    public String getAdvKey() {
        return advKey;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public void statisticVideoPlayStart() {
        statistic("videoPlayStart");
    }

    public void statisticVideoPlayComplete() {
        statistic("videoPlayComplete");
    }

    private void statistic(String event) {
        // Statistics are only logged, as one line with advertiser, type and key; the advertiser
        // stays empty until it is set.
        ULLog.i(TAG, "statistic:" + event + ":" + statisticsAdvertiser + ":" + statisticsType + ":" + advKey);
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    /** This module loads at show time, so preloading only marks the object ready. */
    public void preLoadAdv() {
        setPreLoadState(1);
    }

    /** Tells the game, under the given event name, why this ad could not be shown. */
    public void dispatchFailMsgToMc(String event, String msg) {
        // Unlike the ULAdvManager messages, this one uses the caller's event name and carries no
        // showData; the tests see it as eventShowOppoAdvCallBack just before the advSkip.
        NorroViaManager.sendMessageToGame(event, new JsonObject().add("advKey", advKey).add("msg", msg));
    }

    /** Tells the game that this show is over without an ad. */
    public void advSkip(JsonObject showData, String msg) {
        // Delegates, so the skip carries this object's advKey.
        ULAdvManager.advSkip(advKey, showData, msg);
    }

    protected abstract void loadAdv();

    protected abstract void initAdv();

    public abstract void showAdv(JsonObject showData);

    public abstract void closeAdv(JsonValue closeData);

    public abstract String getMainClassName();

    /**
     * ULAdvOppo calls this with the SDK init result; the tests also call it directly to ready a
     * disposed object again.
     */
    public abstract void receiveInitState(boolean initState);

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract void onInitModule();

    /**
     * NorroViaManager.destroy calls this after the object has left the registry; in the tests it
     * removes any shown ad view.
     */
    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String json);

    public abstract String onJsonRpcCall(String json);

    public abstract JsonObject onResultChannelInfo(JsonObject json);
}
