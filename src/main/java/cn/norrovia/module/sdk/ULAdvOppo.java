/*
 * At init it reads the banner close limit, builds one ad object per configured key and registers
 * each with ULAdvManager. It then starts MobAdManager with the stored game Activity and the
 * configured app id. The SDK's success or failure goes to every created object through
 * receiveInitState, so objects are registered before they know their init state. The close count
 * and limit are static and shared by all banner objects.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The OPPO ad module's main class. It creates the ad objects of the configured keys, registers
 * them with ULAdvManager, initialises the OPPO ad SDK with the configured app id and hands the
 * SDK's answer to each of them.
 */
public class ULAdvOppo {
    private static final String TAG = ULAdvOppo.class.getSimpleName();
    /** How often the player closed the banner. */
    private static int bannerCloseCount = 0;
    /** No banner is shown once the player closed it this often; no limit when unconfigured. */
    private static int bannerLimit = Integer.MAX_VALUE;
    /**
     * Holds only the objects this instance created and uses them to pass on the SDK init result;
     * unknown keys never enter it.
     */
    private final List<ULAdvObjectBase> advObjects = new ArrayList<>();

    public static int getBannerCloseCount() {
        return bannerCloseCount;
    }

    public static void setBannerCloseCount(int count) {
        bannerCloseCount = count;
    }

    public static int getBannerLimit() {
        return bannerLimit;
    }

    public void onInitModule() {
        // Read again on each init, so a new config resets the limit; the tests set it to 2 so that
        // the third show becomes a skip.
        bannerLimit = ULTool.getMergeJsonConfigInt("i_sdk_adv_oppo_banner_limit", Integer.MAX_VALUE);
        for (JsonValue key : ULTool.getMergeJsonConfigArray("a_sdk_adv_oppo_adv_keys", new JsonArray())) {
            // A non-string entry becomes an empty key, which has no "_" and is skipped.
            ULAdvObjectBase adv = createAdvObject(ULTool.asString(key, ""));
            if (adv == null) {
                ULLog.w(TAG, "onInitModule: unknown adv key " + key);
                continue;
            }
            advObjects.add(adv);
            ULAdvManager.addAdvObject(adv);
        }
        String appId = ULTool.getMergeJsonConfigString("s_sdk_adv_oppo_app_id", "");
        // Until the listener answers, the objects are registered but have not been told their init
        // state.
        MobAdManager.getInstance().init(NorroViaManager.getGameActivity(), appId, new IInitListener() {
            @Override
            public void onSuccess() {
                ULLog.i(TAG, "init onSuccess");
                receiveInitState(true);
            }

            @Override
            public void onFailed(String reason) {
                ULLog.e(TAG, "init onFailed:" + reason);
                // For example, the tests start with an empty app id; every object then receives
                // false and answers each show with "adv not init".
                receiveInitState(false);
            }
        });
    }

    private void receiveInitState(boolean initState) {
        for (ULAdvObjectBase adv : advObjects) {
            adv.receiveInitState(initState);
        }
    }

    /** Creates the ad object of a key "class simple name" + "_" + "position id". */
    private static ULAdvObjectBase createAdvObject(String key) {
        // Splits at the first "_", so the position id may itself contain underscores.
        int split = key.indexOf('_');
        if (split < 0) {
            return null;
        }
        // For example, "ULAdvOppoInter_1002" gives posId "1002" and a ULAdvOppoInter, while
        // "ULAdvOppoInter_" gives an empty posId, which the tests see fail at load with "position
        // id is empty".
        String posId = key.substring(split + 1);
        switch (key.substring(0, split)) {
            case "ULAdvOppoBanner":
                return new ULAdvOppoBanner(posId);
            case "ULAdvOppoInter":
                return new ULAdvOppoInter(posId);
            case "ULAdvOppoInterVideo":
                return new ULAdvOppoInterVideo(posId);
            case "ULAdvOppoTemplateInter":
                return new ULAdvOppoTemplateInter(posId);
            case "ULAdvOppoVideo":
                return new ULAdvOppoVideo(posId);
            default:
                // An unknown prefix gives null, which onInitModule logs and skips.
                return null;
        }
    }
}
