/*
 * Wraps a banner ad from the BannerAd SDK for one placement id and keeps it docked at the bottom
 * of the game activity. Once init succeeds, or a version arrives, initAdv builds the ad, attaches
 * its listener and adds its view to the activity inside a RelativeLayout container. showAdv turns
 * a show request into either a fresh load or just making the existing container visible again,
 * chosen by the closed flag. The listener callbacks move the shared state (closed, isFirstShow,
 * clicked, opened, preload state) and report each stage to ULAdvManager. closeAdv only hides the
 * container; onDisposeModule destroys the ad on the UI thread.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class ULAdvOppoBanner extends ULAdvObjectBase {
    private final static String TAG = ULAdvOppoBanner.class.getSimpleName();
    private BannerAd mBannerAd;
    //广告容器
    private RelativeLayout mBannerContainer;
    /**
     * Starts true so the first showAdv loads an ad; onAdReady sets it false and a user close in
     * onAdClose sets it true again, so it records whether a new load is needed.
     */
    private boolean closed = true;
    /**
     * Reset by each showAdv, so only the first click of each show is reported.
     */
    private boolean clicked = false;
    /**
     * Set when showAdv starts a load, so that the next onAdShow reveals the container exactly
     * once.
     */
    private boolean isFirstShow = false;

    public ULAdvOppoBanner(String posId) {

        // The third argument is the ad key; for posId "123" it becomes "ULAdvOppoBanner_123".
        super(posId, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvOppoBanner.class.getSimpleName(), "_", posId));
        setStatisticsAdvertiser("ULOppoAdv");
    }

    //加载广告
    @Override
    protected void loadAdv() {
        // Assumes mBannerAd exists; it is only called from showAdv after the isInit check, and
        // isInit is set only after the ad was created.
        mBannerAd.loadAd();
    }

    @Override
    public String getMainClassName() {
        return ULAdvOppo.class.getSimpleName();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void showAdv(JsonObject content) {
        if (!isInit) {
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(content, "adv not init");
            return;
        }
        //用户关闭次数达到上限，不再进行展示
        if (ULAdvOppo.getBannerCloseCount() >= ULAdvOppo.getBannerLimit()) {
            ULLog.e(TAG, "用户关闭banner已达到" + ULAdvOppo.getBannerCloseCount() + "次，不再展示banner");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "用户关闭banner已达到" + ULAdvOppo.getBannerCloseCount() + "次，不再展示banner");
            advSkip(content, "用户关闭banner已达到" + ULAdvOppo.getBannerCloseCount() + "次，不再展示banner");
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
            // After a failed load, objects that are missing are rebuilt; initAdv itself returns
            // early while isInit is still true.
            if (mBannerAd == null || mBannerContainer==null){
                initAdv();
            }
        } else {
            setShowData(content);
            clicked = false;
            // Show data is stored first, so that listener callbacks fired by the load report
            // against this request.
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"showAdv", getArg()));
            ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());

            // A banner the user dismissed has to be loaded again; the container is then revealed
            // from onAdShow and not here.
            if (closed){
                isFirstShow = true;
                loadAdv();
            }else {

                // The banner is still loaded but only hidden by closeAdv, so it is shown again
                // without a new load.
                showBanner();
            }

        }
    }


    //接收Oppo初始化状态
    @Override
    public void receiveInitState(boolean initState) {
        this.initState = initState;
        // A false state is stored but builds nothing, so a later true call can still create the
        // ad.
        if (initState) initAdv();
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    // 初始化广告
    @Override
    protected void initAdv() {
        // The guards make initAdv idempotent: it returns with no activity, no SDK init, or an ad
        // that is already built.
        final Activity ac = NorroViaManager.getGameActivity();
        if (ac == null) return;
        if (!initState) return;
        if (isInit) return;

        //设置广告初始化信息
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"initAdv",  getArg()));
        ULLog.e(TAG,"initAdv");

            mBannerAd = new BannerAd(ac, getArg());
            mBannerAd.setAdListener(new IBannerAdListener() {
                @Override
                public void onAdReady() {
                    ULLog.i(TAG, "onAdReady");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdReady", getArg()));
                    // Marks the ad as ready and reports request success once per open cycle;
                    // repeat ready events while it is not closed only refresh the preload state.
                    setPreLoadState(1);
                    if (closed) {
                        closed = false;
                        ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                    }
                }

                @Override
                public void onAdClose() {
                    ULLog.i(TAG, "onAdClose");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClose", getArg()));
                    closed = true;
                    // The close count is kept through ULAdvOppo and compared with its limit at the
                    // top of showAdv.
                    ULAdvOppo.setBannerCloseCount(ULAdvOppo.getBannerCloseCount() + 1);

                    setOpened(false);
                    ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                }

                @Override
                public void onAdShow() {
                    ULLog.i(TAG, "onAdShow");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));

                    // Only the onAdShow that follows a load started by showAdv reveals the
                    // container; later show events leave the view alone.
                    if (isFirstShow){
                        ULLog.i(TAG, "onAdShow:isFirstShow:"+isFirstShow);
                        isFirstShow =false;
                        showBanner();

                    }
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
                    // A failure while the banner is open is only recorded, so the visible banner
                    // stays up; otherwise the pending request is skipped and the container hidden.
                    if (!isOpened()) {
                        advSkip(getShowData(), onLoadFailMsg);
                        dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
                        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errMsg);
                        hideBanner();

                    }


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

            // 广告控件 获取View
            View bannerAdView = mBannerAd.getAdView();
            // If the SDK returns no view, isInit stays false, so the next initAdv call builds the
            // ad again.
            if (bannerAdView != null) {

                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                mBannerContainer = new RelativeLayout(NorroViaManager.getGameActivity());

                mBannerContainer.addView(bannerAdView, adViewParams);


                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // In landscape the container takes half the screen width, for example 2400 px wide
                // gives 1200 px, and it is centered horizontally.
                if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {
                    //横屏时宽度为屏幕宽度的一半
                    containerParams = new FrameLayout.LayoutParams(ULTool.getScreenWidth(NorroViaManager.getGameActivity()) / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                //indicate its alignment
                containerParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                //add it to activity root view.
                NorroViaManager.getGameActivity().addContentView(mBannerContainer, containerParams);

                // isInit is set only after the view has been attached, so showBanner can rely on
                // mBannerContainer being non-null.
                isInit = true;
                setPreLoadState(1);
            }

    }

    //关闭广告
    @Override
    public void closeAdv(JsonValue adv) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG,"closeAdv", getArg()));

        // closed is not changed here, so the next showAdv reuses the loaded banner through
        // showBanner and does not start a new load.
        hideBanner();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        //关闭广告
        ULAdvManager.responseCloseAdvResult(adv, 1, "关闭广告");

    }

    private void hideBanner(){
        // The null check lets failure callbacks call this before a container exists.
        if (mBannerContainer!=null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    private void showBanner(){
        // bringToFront keeps the banner above views added to the content later.
        mBannerContainer.bringToFront();
        mBannerContainer.setVisibility(View.VISIBLE);
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
        ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
    }

    private void removeBanner() {

        // Views and the SDK object are released on the UI thread, because onDisposeModule may be
        // called from another thread.
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                    mBannerAd = null;
                    // Resetting isInit lets initAdv build a new ad later.
                    isInit = false;
                }

                if (mBannerContainer != null) {
                        // Child views are removed, but the container itself stays attached to the
                        // activity.
                        mBannerContainer.removeAllViews();
                        mBannerContainer.removeAllViewsInLayout();

                }

            }
        });
    }

    @Override
    public void onDisposeModule() {
        removeBanner();
    }

    @Override
    public void onInitModule() {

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
