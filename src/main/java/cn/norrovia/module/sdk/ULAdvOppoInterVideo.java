/*
 * Wraps one placement of the SDK's InterstitialVideoAd behind the shared ad-object base, so the ad
 * manager can drive it by its advKey. The SDK ad is created once initAdv finds an activity and a
 * true initState, and it shares one listener for all callbacks. showAdv records the show data and
 * then only requests a load; the ad is actually displayed from onAdReady. The later callbacks
 * report show, click, close and failure back to ULAdvManager with the stored show data.
 * onDisposeModule destroys the SDK ad so that the next initAdv can rebuild it.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * 广告对象【插屏视频广告】
 */
public class ULAdvOppoInterVideo extends ULAdvObjectBase {
    /**
     * Used both as the log tag and as the label in every ULAdvRecord entry.
     */
    private final static String OPPO_TAG = "ULAdvOppoInterVideo";
    /**
     * This is null until initAdv builds it and again after onDisposeModule, which is why onAdReady
     * checks it before calling showAd.
     */
    private InterstitialVideoAd mInterstitialVideoAd;

    /**
     * This flag is reset at each showAdv, so a click is reported to the manager at most once per
     * show even if the SDK calls onAdClick repeatedly.
     */
    private boolean clicked = false; //当前广告是否点击过

    //构造函数
    public ULAdvOppoInterVideo(String posId) {
        // For example, position id "1" gives the key "ULAdvOppoInterVideo_1".
        super(
                posId,
                ULAdvManager.typeExp.interVideo.name(),
                String.format("%s%s%s", ULAdvOppoInterVideo.class.getSimpleName(), "_", posId)
        );
        setStatisticsAdvertiser("ULOppoAdv");
        // Statistics use the older fullscreen type, while the type passed to super is interVideo.
        setStatisticsType(ULAdvManager.oldTypeExp.fullscreen.name());
    }

    /**
     * 加载广告
     */
    @Override
    protected void loadAdv() {
        // This needs mInterstitialVideoAd from initAdv; showAdv guarantees that by checking isInit
        // first.
        mInterstitialVideoAd.loadAd();
    }

    /**
     * 此主类的名字
     *
     * @return 主类的名字
     */
    @Override
    public String getMainClassName() {
        return ULAdvOppo.class.getSimpleName();
    }

    /**
     * 展示广告的流程
     * 先检查广告状态,状态可用时再加载广告,加载就绪后展示
     *
     * @param showData 广告展示时附带的数据
     */
    @Override
    public void showAdv(JsonObject showData) {
        if (!isInit) {
            ULLog.e(OPPO_TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(showData, "adv not init");
            return;
        }

        // Preload state 2 is reported as "adv is loading", while state 3 reports onLoadFailMsg,
        // the last error text stored by onAdFailed.
        if (preLoadState == 2) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            advSkip(showData, "adv is loading");
            return;
        } else if (preLoadState == 3) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            advSkip(showData, onLoadFailMsg);
            return;
        }

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                .getRecordFormat(OPPO_TAG, "showAdv", getArg()));

        // This opens the request lifecycle, which is closed by onAdvObjectLifeCycleRequestSuccess
        // in onAdReady or by RequestFailed in onAdFailed.
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        clicked = false;
        // The callbacks read this show data back through getShowData, so it must be stored before
        // loadAdv starts.
        setShowData(showData);
        setOpened(true);
        loadAdv();
    }

    @Override
    public String onJsonAPI(String jsonAPI) {
        // No JSON API is handled here, and neither RPC nor channel info is handled below; each
        // returns null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String request) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject json) {
        return null;
    }

    @Override
    public void closeAdv(JsonValue showData) {
    }

    @Override
    public void onInitModule() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void receiveInitState(boolean initState) {
        // The flag is stored first because initAdv checks it and returns without it.
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void receiveSetVersion() {
        // This gives the ad another chance to be created if the earlier call to initAdv returned
        // before the activity was available.
        initAdv();
    }

    /**
     * 初始化广告对象
     */
    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (this.isInit) {
            return;
        }
        // Setting the flag before construction makes any repeated call from receiveInitState or
        // receiveSetVersion return early instead of building a second ad.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                .getRecordFormat(OPPO_TAG, "initAdv", getArg()));
        //实例化
        mInterstitialVideoAd = new InterstitialVideoAd(activity, getArg(), new IInterstitialVideoAdListener() {
            @Override
            public void onVideoPlayComplete() {
                ULLog.i(OPPO_TAG, "onVideoPlayComplete");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(OPPO_TAG, "initAdv", "onVideoPlayComplete", getArg()));
            }

            @Override
            public void onAdReady() {
                ULLog.i(OPPO_TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(OPPO_TAG, "initAdv", "onAdReady", getArg()));
                // A ready ad counts as a successful request and is shown at once, so every load
                // started by showAdv leads straight to display.
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                if (mInterstitialVideoAd != null) {
                    mInterstitialVideoAd.showAd();
                } else {
                    setOpened(false);
                    dispatchFailMsgToMc("eventShowOppoAdvCallBack", "mInterstitialVideoAd is Destroyed");
                    advSkip(getShowData(), "mInterstitialVideoAd is Destroyed");
                }
            }

            @Override
            public void onAdClose() {
                ULLog.i(OPPO_TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(OPPO_TAG, "initAdv", "onAdClose", getArg()));
                // This undoes the pauseSound done in onAdShow.
                ULAdvManager.resumeSound();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onAdShow() {
                ULLog.i(OPPO_TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(OPPO_TAG, "initAdv", "onAdShow", getArg()));
                ULAdvManager.pauseSound();
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                // Both the show event and a success event with no extra data are reported at the
                // moment the ad appears.
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onAdFailed(String s) {
                ULLog.e(OPPO_TAG, "onAdFailed(string)");
            }

            @Override
            public void onAdFailed(int i, String errorMsg) {
                // For example, code 5 with message "no fill" gives "errCode=5;errMsg=no fill".
                String errorStr = "errCode=" + i + ";errMsg=" + errorMsg;
                ULLog.e(OPPO_TAG, "onAdFailed(int,String):" + errorStr);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(OPPO_TAG, "initAdv", "onAdFailed", getArg(), errorStr));
                // This keeps the error for later, so a show attempt made while preload state is 3
                // reports it.
                onLoadFailMsg = errorStr;
                ULAdvManager.addAdvFailCount(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorStr);
                setOpened(false);
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", errorStr);
                // The manager and the message channel get errorStr with its code, but advSkip
                // receives only the SDK message.
                advSkip(getShowData(), errorMsg);
            }

            @Override
            public void onAdClick() {
                ULLog.i(OPPO_TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                        .getRecordFormat(OPPO_TAG, "initAdv", "onAdClick", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }
        });
        // This is called only after the listener is attached, so any callbacks from the preload
        // reach the handlers above.
        preLoadAdv();
    }

    /**
     * 销毁广告对象并置空
     */
    @Override
    public void onDisposeModule() {
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.destroyAd();
            mInterstitialVideoAd = null;
            // A later show is skipped as not init, and the next initAdv builds the ad again.
            isInit = false;
        }
    }
}
