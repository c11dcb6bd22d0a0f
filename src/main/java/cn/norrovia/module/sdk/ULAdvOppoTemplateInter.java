/*
 * Shows an OPPO native template interstitial ad inside a full-screen FrameLayout overlay that is
 * added to the game activity. initAdv runs once, after the init state is true and an activity
 * exists: it reads placement config into gravity and margin, builds the NativeTempletAd with its
 * listener, and creates the overlay. Each showAdv checks readiness, stores the show data and
 * starts a fresh load. The listener's onAdSuccess then attaches the first returned view and
 * renders it, while every failure callback notifies the game and skips. Both onAdClose and
 * closeAdv clear the overlay and destroy the template view on the main thread.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

/**
 * oppo原生模板插屏广告
 */
public class ULAdvOppoTemplateInter extends ULAdvObjectBase {

    private static final String OPPO_TAG = "ULAdvOppoTemplateInter";

    /**
     * Created once in initAdv, asked to load on every showAdv, and destroyed in onDisposeModule.
     */
    private NativeTempletAd mNativeTemplateAd;
    /**
     * Full-screen overlay holding at most one template view. Listener callbacks and closeAdv use
     * it without a null check, so initAdv must have run before them.
     */
    private FrameLayout mAdContainer;
    /**
     * First view from the latest successful load. closeTemplate or onDisposeModule destroys it and
     * sets it to null.
     */
    private INativeTempletAdView mTemplateAdView;
    /**
     * Reset to false by each showAdv, so onAdClick reports only the first click of each show.
     */
    private boolean clicked = false;
    //广告重心
    private int gravity = Gravity.CENTER;
    //广告偏移量 坐标--左上右下
    private int[] margin = new int[]{0, 0, 0, 0};

    /**
     * The third argument is the class name, an underscore and the id; for arg "123" that gives
     * "ULAdvOppoTemplateInter_123".
     */
    public ULAdvOppoTemplateInter(String arg) {
        super(arg,
                ULAdvManager.typeExp.template.name(),
                String.format("%s%s%s", ULAdvOppoTemplateInter.class
                        .getSimpleName(), "_", arg));
        setStatisticsAdvertiser("ULOppoAdv");
    }

    @Override
    protected void initAdv() {
        final Activity activity = NorroViaManager.getGameActivity();
        // The guards run in a fixed order: an activity is required, then a true initState from
        // receiveInitState. isInit makes any later call from receiveSetVersion or receiveInitState
        // a no-op.
        if (activity == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;
        // Runs before the ad object exists, so gravity and margin are already set when show()
        // places the view.
        initPosition(activity);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", getArg()));
        //实例化广告对象
        mNativeTemplateAd = new NativeTempletAd(activity, getArg(), null, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                ULLog.i(OPPO_TAG, "onAdSuccess");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdSuccess", getArg()));
                // An empty result counts as a load failure: it raises the fail count, reports
                // request failure, notifies the game and skips this show.
                if (list == null || list.isEmpty()) {
                    onLoadFailMsg = "ad list is null";
                    //加载失败处理
                    ULAdvManager.addAdvFailCount(getAdvKey());
                    ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), onLoadFailMsg);
                    setOpened(false);
                    //通知游戏侧广告没有准备就绪
                    dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告未加载就绪");
                    advSkip(getShowData(), "adv not ready");
                } else {
                    // Only the first view is used. Request success is reported before its view is
                    // checked, so a missing view still skips the show.
                    mTemplateAdView = list.get(0);
                    ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                    View adView = null;
                    if (null != mTemplateAdView) {
                        adView = mTemplateAdView.getAdView();
                    }
                    if (null == adView) {
                        ULLog.e(OPPO_TAG, "onAdSuccess:广告未加载就绪,直接跳过当前广告展示");
                        setOpened(false);
                        //通知游戏侧广告没有准备就绪
                        dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告未加载就绪");
                        advSkip(getShowData(), "adv not ready");
                        return;
                    }
                    // Attaches the view and calls render; onAdShow fires only after it is actually
                    // displayed.
                    show(mTemplateAdView, adView);
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                String errorMsg = getErrorMsg(error);
                ULLog.e(OPPO_TAG, "onAdFailed:" + errorMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdFailed", errorMsg, getArg()));
                // Kept for showAdv, which reports this text when preLoadState is 3.
                onLoadFailMsg = errorMsg;
                //加载失败处理
                ULAdvManager.addAdvFailCount(getAdvKey());
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorMsg);
                setOpened(false);

                //通知游戏侧广告没有准备就绪
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告未加载就绪");

                //跳过广告
                advSkip(getShowData(), "adv not ready");
            }

            @Override
            public void onAdClose(INativeTempletAdView view) {
                ULLog.i(OPPO_TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClose", getArg()));
                //关闭广告处理, 这次广告的回调即告结束，请开始下一次的拉取
                mAdContainer.setClickable(false);
                mAdContainer.setBackgroundColor(Color.TRANSPARENT);
                closeTemplate();
                setOpened(false);
                //广告已关闭
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onAdShow(INativeTempletAdView view) {
                ULLog.i(OPPO_TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdShow", getArg()));
                // 广告已曝光回调, 只有成功展现广告才会回调该方法
                if (gravity == Gravity.CENTER) {
                    mAdContainer.setClickable(true);
                    mAdContainer.setBackgroundColor(0x66000000);
                }
                // Raises the overlay above views added to the content after initAdv.
                mAdContainer.bringToFront();
                // A single exposure reports both show and success for the current show data.
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", getShowData());
                ULAdvManager.onAdvObjectLifeCycleSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onAdClick(INativeTempletAdView view) {
                ULLog.i(OPPO_TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onAdClick", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击成功", null, getShowData());
                }
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView view) {
                ULLog.i(OPPO_TAG, "onRenderSuccess");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onRenderSuccess", getArg()));
                // 模板广告渲染成功, 该回调表示广告在UI上展示成功
            }

            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView view) {
                // 模板广告渲染失败
                ULLog.e(OPPO_TAG, "onRenderFailed" + error);
                // Unlike a load failure, a render failure does not raise the fail count or set
                // onLoadFailMsg.
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "initAdv", "onRenderFailed", getArg()));
                setOpened(false);
                //通知游戏侧广告没有准备就绪
                dispatchFailMsgToMc("eventShowOppoAdvCallBack", "onRenderFailed");

                //跳过广告
                advSkip(getShowData(), "onRenderFailed");
            }
        });
        mAdContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(mAdContainer, params);
        setPreLoadState(1);
    }

    /**
     * 初始化位置信息
     */
    private void initPosition(Activity activity) {
        // Placement comes from the entry keyed by this ad's id, with the "*" entry as a fallback,
        // e.g. {"123":{"position":["top","center"],"offset":[0,0.05,0,0]}}.
        JsonObject configObject = ULTool.getMergeJsonConfigObject("o_sdk_adv_oppo_template_ad_position", null);
        JsonObject positionObject = ULTool.GetJsonValObject(configObject, getArg(), null);
        if (positionObject == null) {
            positionObject = ULTool.GetJsonValObject(configObject, "*", null);
        }
        if (positionObject == null) {
            ULLog.w(OPPO_TAG, "initPosition:oppo原生模板位置配置读取失败：" + configObject);
            return;
        }
        //Add position info
        JsonArray position = ULTool.GetJsonValArray(positionObject, "position", null);
        // With no position list the method returns before reading offset, so gravity stays CENTER
        // and all margins stay 0.
        if (position == null || position.size() == 0) {
            return;
        }
        JsonArray offset = ULTool.GetJsonValArray(positionObject, "offset", null);
        // Offsets are fractions of the screen size, in the order left, top, right, bottom; for
        // example, 0.1 on a 1080-pixel width gives a 108-pixel left margin. Any length other than
        // 4 keeps zero margins.
        if (offset != null && offset.size() == 4) {
            double left = ULTool.asDouble(offset.get(0), 0.0);
            double top = ULTool.asDouble(offset.get(1), 0.0);
            double right = ULTool.asDouble(offset.get(2), 0.0);
            double bottom = ULTool.asDouble(offset.get(3), 0.0);
            margin[0] = (int) (left * ULTool.getScreenWidth(activity));
            margin[1] = (int) (top * ULTool.getScreenHeight(activity));
            margin[2] = (int) (right * ULTool.getScreenWidth(activity));
            margin[3] = (int) (bottom * ULTool.getScreenHeight(activity));
        }

        // A list of three or more entries changes neither branch, so gravity stays at its CENTER
        // default.
        if (position.size() == 1) {
            // 值只有一个时给出默认填充
            gravity = transformGravity(ULTool.asString(position.get(0), "center"));
        }
        if (position.size() == 2) {
            String v1 = ULTool.asString(position.get(0), "center");
            String v2 = ULTool.asString(position.get(1), "center");
            int position1 = transformGravity(v1);
            int position2 = transformGravity(v2);
            // The two flags are ORed together: "top" with "left" gives TOP|LEFT, and "top" with
            // "center" gives TOP|CENTER_HORIZONTAL, which is top-centered.
            gravity = position1 | position2;
            // 左右或上下相反时居中
            if (gravity == Gravity.FILL_HORIZONTAL || gravity == Gravity.FILL_VERTICAL) {
                gravity = Gravity.CENTER;
            }
        }
    }

    /**
     * 线上配置对应Gravity
     */
    private int transformGravity(String positionStr) {
        // Any string other than the five listed maps to CENTER, the same as "center".
        int p = 0;
        switch (positionStr) {
            case "top":
                p = Gravity.TOP;
                break;
            case "bottom":
                p = Gravity.BOTTOM;
                break;
            case "left":
                p = Gravity.LEFT;
                break;
            case "center":
                p = Gravity.CENTER;
                break;
            case "right":
                p = Gravity.RIGHT;
                break;
            default:
                p = Gravity.CENTER;
                break;
        }
        return p;
    }

    private static String getErrorMsg(NativeAdError error) {
        // A null error becomes a fixed text, so the log, record and onLoadFailMsg always receive a
        // string.
        return error != null ? error.toString() : "未知错误";
    }

    @Override
    protected void loadAdv() {
        // mNativeTemplateAd exists only after initAdv, which showAdv checks through isInit before
        // calling this.
        mNativeTemplateAd.loadAd();
    }


    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    public String getMainClassName() {
        // Groups this ad type under the ULAdvOppo main module.
        return ULAdvOppo.class.getSimpleName();
    }

    @Override
    public void showAdv(final JsonObject showData) {
        // Before initAdv has finished, a show request is answered at once with a failure and a
        // skip, and nothing loads.
        if (!isInit) {
            ULLog.e(OPPO_TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            //通知游戏侧广告没有准备就绪
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");

            //跳过广告
            advSkip(showData, "adv not init");
            return;
        }
        // preLoadState 2 or 3 blocks the show, and 3 reports the last load error. Any other value,
        // including the 1 set by initAdv, continues to a load.
        if (preLoadState == 2) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            //通知游戏侧广告没有准备就绪
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", "adv is loading");
            //跳过广告
            advSkip(showData, "adv is loading");
            return;
        } else if (preLoadState == 3) {
            ULLog.e(OPPO_TAG, "广告未加载就绪,直接跳过当前广告展示");
            //通知游戏侧广告没有准备就绪
            dispatchFailMsgToMc("eventShowOppoAdvCallBack", onLoadFailMsg);
            //跳过广告
            advSkip(showData, onLoadFailMsg);
            return;
        }

        // The order matters here. The listener callbacks read getShowData, so the data must be
        // stored before loadAdv starts. clicked is reset so this show can report its own click.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                .getRecordFormat(OPPO_TAG, "showAdv", getArg()));
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        setOpened(true);
        setShowData(showData);
        clicked = false;

        loadAdv();
    }

    private void show(INativeTempletAdView adView, View templateView) {
        // Removes the previous ad's view so the overlay never holds two templates.
        if (mAdContainer.getChildCount() > 0) {
            mAdContainer.removeAllViews();
        }
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Places the wrap-content view using the gravity and pixel margins from initPosition.
        params.gravity = gravity;
        params.setMargins(margin[0], margin[1], margin[2], margin[3]);
        mAdContainer.addView(templateView, params);
        // 调用render方法后sdk才会开始展示广告
        adView.render();
    }

    /**
     * 关闭模板广告
     */
    private void closeTemplate() {
        // Posted to the main looper, so removal and destroy run after the current callback
        // returns. mTemplateAdView is nulled so a second close does not destroy it twice.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                mAdContainer.removeAllViews();
                if (mTemplateAdView != null) {
                    mTemplateAdView.destroy();
                    mTemplateAdView = null;
                }
            }
        });
    }

    @Override
    public void receiveInitState(boolean initState) {
        // A false value is only stored, so initAdv keeps returning early until a true value
        // arrives.
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void closeAdv(JsonValue arg) {
        // Does the same teardown as onAdClose, then answers the caller with code 1 and starts the
        // next preload.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(OPPO_TAG, "closeAdv", getArg()));
        //关闭广告处理, 这次广告的回调即告结束，请开始下一次的拉取
        mAdContainer.setClickable(false);
        mAdContainer.setBackgroundColor(Color.TRANSPARENT);
        closeTemplate();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(arg, 1, "关闭广告");
        preLoadAdv();
    }

    @Override
    public void onDisposeModule() {
        // Cleanup is posted to the main thread. isInit is reset only when an ad object existed,
        // which lets a later initAdv build everything again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTemplateAdView != null) {
                    mTemplateAdView.destroy();
                    mTemplateAdView = null;
                }
                if (mNativeTemplateAd != null) {
                    mNativeTemplateAd.destroyAd();
                    mNativeTemplateAd = null;
                    isInit = false;
                }
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                    mAdContainer = null;
                }
            }
        });
    }

    /**
     * This module handles no JSON API, RPC or channel-info requests; each of these three methods
     * returns null.
     */
    @Override
    public String onJsonAPI(String input) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject appChannelInfo) {
        return null;
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public String onJsonRpcCall(String input) {
        return null;
    }
}
