// Stand-in for AppLovin MAX: a rewarded ad, one shared instance per ad unit (see FullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
        this.adUnitId = adUnitId;
    }

    /**
     * The context is ignored here, unlike the real SDK, which uses it to build the ad.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        instances.remove(adUnitId);
    }
}
