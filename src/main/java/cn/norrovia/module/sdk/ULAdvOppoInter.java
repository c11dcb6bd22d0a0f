/*
 * Shows an interstitial ad from the InterstitialAd SDK for one placement id, loading a fresh ad on
 * every show request. initAdv creates the ad and its listener once, when init succeeds or a
 * version arrives. showAdv checks init and preload state, stores the request, marks the ad opened
 * and starts a load; onAdReady then shows the ad at once. Listener callbacks report ready, show,
 * click, close and failure to ULAdvManager, clearing the opened flag on close or failure.
 * onDisposeModule destroys the ad and clears isInit, so it can be built again.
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
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class ULAdvOppoInter extends ULAdvObjectBase {
    private final static String TAG = ULAdvOppoInter.class.getSimpleName();
    private InterstitialAd mInterstitialAd;
    /**
     * Reset by each showAdv, so only the first click of each show is reported.
     */
    private boolean clicked = false;

    public ULAdvOppoInter(String posId) {
        // The statistics type is set to the interstitial name, separate from the inter type used
        // for the ad key.
        super(posId, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvOppoInter.class.getSimpleName(), "_", posId));
        setStatisticsAdvertiser("ULOppoAdv");
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    //加载广告
    @Override
    protected void loadAdv() {
        // Assumes mInterstitialAd exists; showAdv calls it only after the isInit check.
        mInterstitialAd.loadAd();
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public String getMainClassName() {
        return ULAdvOppo.class.getSimpleName();
    }

    //显示广告
    @Override
    public void showAdv(JsonObject content) {
        // isInit is set as soon as initAdv passes its guards, so this only rejects calls made
        // before init.
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(content, "adv not init");
            return;
        }
        //预加载中
        if (preLoadState == 2) {
            //如果预加载状态
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            advSkip(content, "adv is loading");
        } else if(preLoadState == 3){
            //如果预加载状态
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            advSkip(content, onLoadFailMsg);
        }else {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
            ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
            clicked = false;
            //设置展示对象

            setShowData(content);
            // The ad is marked opened before loading; onAdClose or onAdFailed clears the flag
            // again.
            setOpened(true);
            loadAdv();
        }
    }

    //接收Oppo初始化状态
    @Override
    public void receiveInitState(boolean initState) {
        this.initState = initState;
        if (initState) initAdv();
    }

    @Override
    protected void initAdv() {
        final Activity ac = NorroViaManager.getGameActivity();
        if (ac == null) return;
        if (!initState) return;
        if (isInit) return;
        // Set before the ad is created, so a repeated call never creates a second ad object.
        isInit = true;
        //设置广告初始化信息

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        mInterstitialAd = new InterstitialAd(ac, getArg());
        mInterstitialAd.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady", getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                // The field may have been cleared by onDisposeModule before this callback arrives;
                // in that case the request is reported as skipped.
                if (mInterstitialAd != null) {
                    mInterstitialAd.showAd();
                } else {
                    setOpened(false);
                    String msg = "mInterstitialVideoAd is Destroyed";
                    dispatchFailMsgToMc("eventShowOppoAdvCallBack", msg);
                    advSkip(getShowData(), msg);
                }
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClose", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());

            }

            @Override
            public void onAdFailed(String message) {
                ULLog.e(TAG, "onAdFailed(String):" + message);
            }

            @Override
            public void onAdFailed(int i, String message) {
                String errMsg = "errCode=" + i + ";" + "errMsg=" + message;
                ULLog.e(TAG, "onAdFailed(int,String):" + errMsg);

                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdFailed", getArg(), errMsg));
                onLoadFailMsg = errMsg;
                // Each failure clears the opened flag, skips the stored request and adds to the
                // failure count, whether or not the ad was shown.
                setOpened(false);
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", errMsg);
                advSkip(getShowData(), errMsg);
                ULAdvManager.addAdvFailCount(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errMsg);
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClick", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }
        });
        // The preload state is set right after the ad is created; no ad is fetched until showAdv
        // calls loadAdv.
        setPreLoadState(1);

    }

    @Override
    public void onDisposeModule() {
        // Resetting isInit lets a later initAdv call build a new ad.
        if (mInterstitialAd!=null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd=null;
            isInit = false;
        }
    }

    @Override
    public void onInitModule() {
    }

    //关闭广告
    @Override
    public void closeAdv(JsonValue adv) {
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject json) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    public String onJsonAPI(String json) {
        return null;
    }
}
