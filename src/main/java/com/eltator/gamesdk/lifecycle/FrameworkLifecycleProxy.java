/*
 * Forwards payment milestones to Boom.put under the "pay" category, with the intention's object
 * serialized to JSON as the payload. There is a single eager instance.
 */
package com.eltator.gamesdk.lifecycle;

import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.utils.JsonUtils;
import com.hardy.boom.Boom;

/**
 * 支付流程节点交给事件追踪：onCheckout打开收银台，onPurchase支付成功（ext为支付渠道）。
 */
public class FrameworkLifecycleProxy {
    private static final FrameworkLifecycleProxy instance = new FrameworkLifecycleProxy();

    public static FrameworkLifecycleProxy of() {
        return instance;
    }

    public void onCheckout(Intention intention) {
        Boom.put("pay", "checkout", JsonUtils.toJson(intention.getObj()));
    }

    public void onPurchase(Intention intention) {
        // The key joins "purchase:" with ext, so ext "X" gives "purchase:X" and a null ext gives
        // "purchase:null".
        Boom.put("pay", "purchase:" + intention.getExt(), JsonUtils.toJson(intention.getObj()));
    }
}
