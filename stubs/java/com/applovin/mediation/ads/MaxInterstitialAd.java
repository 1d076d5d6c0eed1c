// Stand-in for AppLovin MAX: an interstitial (see FullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {

    /**
     * The context is ignored here, unlike the real class.
     */
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
