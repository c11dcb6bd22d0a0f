/*
 * Wraps a rewarded-video ad SDK as one ad object of the game's ad framework. initAdv runs once the
 * game activity exists and init has succeeded; it builds the RewardVideoAd with a listener and a
 * ULAdvTimeOut helper. showAdv checks state, resets the per-show flags and starts a fetch; the
 * fetch-success callback shows the ad at once, so every show does its own load. Timeout tasks are
 * keyed by the ad key plus a request serial number, and onAdTimeOut simply loads again. Listener
 * callbacks report lifecycle events to ULAdvManager and ULAdvRecord, and a close, from either the
 * video or the landing page, is settled once in doClose.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvITimeOut;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.adv.ULAdvTimeOut;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * Implements ULAdvITimeOut so the ULAdvTimeOut built in initAdv can call onAdTimeOut back on this
 * object.
 */
public class ULAdvOppoVideo extends ULAdvObjectBase implements ULAdvITimeOut {

    private static final String OPPO_TAG = ULAdvOppoVideo.class.getSimpleName();
    /**
     * Passed to setFetchTimeout in milliseconds, so each fetch is capped at 3000 ms, that is 3
     * seconds.
     */
    private static final long VIDEO_FETCH_TIME = 3000; // oppo激励视频单次拉取时间

    private RewardVideoAd mRewardVideoAd;
    /**
     * Created only at the end of initAdv; loadAdv and the listener callbacks dereference it, so
     * they depend on initAdv having completed.
     */
    private ULAdvTimeOut timeOut;
    /**
     * Grows by one on every load; the timeout task key is ad key + "_" + serial, e.g. the second
     * load registers "<key>_2", and the success and failure callbacks destroy the task under the
     * current serial.
     */
    private int loadRequestSerialNum; // 请求序列号

    /**
     * These three flags are reset in showAdv for each show; clicked limits the click report to one
     * per show.
     */
    private boolean clicked = false;
    /**
     * Set by onReward or onVideoPlayComplete and read by doClose to choose between the success and
     * the failure report.
     */
    private boolean completed = false;
    /**
     * Makes doClose run only once per show even if both onVideoPlayClose and onLandingPageClose
     * fire.
     */
    private boolean closed = false;

    /**
     * @param posId 广告位id
     */
    public ULAdvOppoVideo(String posId) {
        // The third argument is the ad key, e.g. posId "123" gives "ULAdvOppoVideo_123"; the type
        // is the video entry of typeExp.
        super(posId, ULAdvManager.typeExp.video.name(),
                String.format("%s%s%s", ULAdvOppoVideo.class.getSimpleName(), "_", posId));
        setStatisticsAdvertiser("ULOppoAdv"); // 设置统计归属渠道
    }

    @Override
    protected void loadAdv() {
        // 请注意：单次拉取耗时，最长不超过3秒。
        RewardVideoAdParams rewardVideoAdParams =
                new RewardVideoAdParams.Builder().setFetchTimeout(VIDEO_FETCH_TIME).build();

        // Load first, then bump the serial and register the timeout, so the task key matches the
        // serial the callbacks later destroy.
        mRewardVideoAd.loadAd(rewardVideoAdParams);
        loadRequestSerialNum = loadRequestSerialNum + 1;
        timeOut.createTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
    }

    @Override
    public String getMainClassName() {
        // Reports ULAdvOppo's simple name as the main class name, not this class's.
        return ULAdvOppo.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject jsonData) {

        // 未初始化完成不给调用
        if (!isInit) {
            ULLog.e(OPPO_TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(jsonData, "adv not init");
            return;
        }

        // State 2 is reported with the fixed text "adv is loading", while state 3 reports the last
        // message stored by onAdFailed.
        if (preLoadState == 2) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            advSkip(jsonData, "adv is loading");
            return;
        }

        if (preLoadState == 3) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            advSkip(jsonData, onLoadFailMsg);
            return;
        }

        // 统计
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "showAdv", getArg()));

        // 声明这个广告被调用了一次
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        // Opened flag and show data are set before loading because the listener callbacks read
        // getShowData when reporting.
        setOpened(true);
        setShowData(jsonData);
        clicked = false;
        completed = false;
        closed = false;
        // Starts a fresh fetch; the ad is actually displayed later, in onAdSuccess.
        loadAdv();
    }

    @Override
    public void receiveInitState(boolean isSuc) {
        // Only stores the result; initAdv still needs an activity and an unset isInit before it
        // builds anything.
        initState = isSuc;
        if (isSuc) {
            initAdv();
        }
    }

    @Override
    protected void receiveSetVersion() {
        // Gives initAdv another attempt; the guards make repeat calls harmless once init has been
        // done.
        initAdv();
    }

    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getGameActivity();
        if (null == activity) {
            return;
        }

        if (!initState) {
            return;
        }

        if (isInit) {
            return;
        }
        // Set before the SDK object is built so later calls return early; only onDisposeModule
        // clears it.
        isInit = true;
        // 统计
		ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", getArg()));
        mRewardVideoAd = new RewardVideoAd(activity, getArg(), new IRewardVideoAdListener() {
            @Override
            public void onReward(Object... objects) {
                completed = true;
                ULLog.i(OPPO_TAG, "onReward: " + mRewardVideoAd.getRewardScene());
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onReward", getArg()));
            }

            @Override
            public void onAdSuccess() {
                ULLog.i(OPPO_TAG, "onAdSuccess: ");
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onAdSuccess", getArg()));
                // 统计报告请求成功
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                // The timeout task is cancelled before showing, so onAdTimeOut does not start
                // another load for this request.
                timeOut.destroyTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
                // 在接收到广告拉取成功的回调后调用 showAd 接口
                if (null != mRewardVideoAd) {
                    mRewardVideoAd.showAd(); // 调用展示广告接口
                } else {
                    // Treated like a failed show: the caller gets a fail message and the ad is
                    // skipped with the stored show data.
                    setOpened(false);
                    dispatchFailMsgToMc("eventShowOppoAdvCallBack", "mRewardVideoAd is Destroyed");
                    advSkip(getShowData(), "mRewardVideoAd is Destroyed");
                }
            }

            @Override
            public void onAdFailed(String s) {
                // This overload only logs; the state changes and reports happen in the (int,
                // String) overload.
                ULLog.e(OPPO_TAG, "onAdFailed(String): " + s);
            }

            @Override
            public void onAdFailed(int i, String s) {
                String errorMsg = "errCode=" + i + ";errMsg=" + s;
                ULLog.e(OPPO_TAG, "onAdFailed(int,String):" + errorMsg);
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onAdFailed", getArg(), errorMsg));
                // Kept for showAdv, which reports it while preLoadState is 3, and reused just
                // below, e.g. "errCode=40;errMsg=x".
                onLoadFailMsg = errorMsg; // 记录广告加载失败信息

                ULAdvManager.addAdvFailCount(getAdvKey());
                // 统计报告请求失败
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorMsg);
                // 关闭展示
                setOpened(false);
                // 返回给JS函数展示失败
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
                // 不能展示广告，作为完成关闭广告
                advSkip(getShowData(), onLoadFailMsg);
                // The task is removed last, after the fail count and the reports have been
                // updated.
                timeOut.destroyTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
            }

            @Override
            public void onAdClick(long l) {
                ULLog.i(OPPO_TAG, "onAdClick: " + l);
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onAdClick", getArg()));
                // 统计报告广告点击
                if (!clicked) {
                    // Only the first click of a show is reported, since the SDK may call this more
                    // than once.
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onVideoPlayStart() {
                ULLog.i(OPPO_TAG, "onVideoPlayStart: ");
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onVideoPlayStart", getArg()));
                // 暂停声音
                ULAdvManager.pauseSound();
                // 统计报告广告展示
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                // 统计展示广告数量
                statisticVideoPlayStart();
            }

            @Override
            public void onVideoPlayComplete() {
                ULLog.i(OPPO_TAG, "onVideoPlayComplete: ");
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onVideoPlayComplete", getArg()));
                completed = true;
            }

            @Override
            public void onVideoPlayError(String s) {
                ULLog.e(OPPO_TAG, "onVideoPlayError: " + s);
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onVideoPlayError", getArg()));
                // 恢复声音
                ULAdvManager.resumeSound();
                // The error path reports and skips directly without going through doClose, so the
                // closed flag is left unchanged.
                setOpened(false);
                // 返回给JS函数展示失败
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", s);
                advSkip(getShowData(), s);
            }

            @Override
            public void onVideoPlayClose(long l) {
                ULLog.i(OPPO_TAG, "onVideoPlayClose: " + l);
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onVideoPlayClose", getArg()));
                // Whichever close callback arrives first runs doClose; the later one only logs and
                // records.
                if (!closed) {
                    closed = true;
                    doClose();
                }
            }

            @Override
            public void onLandingPageOpen() {
                ULLog.i(OPPO_TAG, "onLandingPageOpen: ");
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onLandingPageOpen", getArg()));
            }

            @Override
            public void onLandingPageClose() {
                ULLog.i(OPPO_TAG, "onLandingPageClose: ");
                // 统计
				ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG,
						"initAdv", "onLandingPageClose", getArg()));
                if (!closed) {
                    closed = true;
                    doClose();
                }
            }
        });

        // The timeout value comes from merged config under this key, with 0 passed as the fallback
        // argument.
        int timeout = ULTool.getMergeJsonConfigInt("i_sdk_adv_oppo_video_timeout", 0);
        timeOut = new ULAdvTimeOut(timeout, this);
        // Marks the object's preload state as 1 once the SDK object and the timeout helper both
        // exist.
        setPreLoadState(1);
    }

    /**
     * Not completed leads to a play-failure report; completed leads to a success report plus the
     * full-play count. Sound is resumed and the close is reported in both cases.
     */
    private void doClose() {
        // 统计报告广告展示结果
        if (!completed) {
            ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG, getShowData());
        } else {
            // 返回给JS函数展示成功
            ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            // 统计完整播放广告数量
            statisticVideoPlayComplete();
        }
        // 恢复声音
        ULAdvManager.resumeSound();
        setOpened(false);
        // 统计
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
    }

    /**
     * Left empty; the ad closes only through the SDK's own close callbacks.
     */
    @Override
    public void closeAdv(JsonValue jv) {

    }

    @Override
    public void onDisposeModule() {
        // Destroys the SDK object and clears isInit, so a later initAdv call can build a new one.
        if (null != mRewardVideoAd) {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
            isInit = false;
        }
    }

    @Override
    public void onInitModule() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void onAdTimeOut() {
        // Retries by loading again; the serial grows, so the new timeout task gets a new key.
        loadAdv();
    }

    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject data) {
        return null;
    }

    @Override
    public String onJsonAPI(String data) {
        return null;
    }
}
