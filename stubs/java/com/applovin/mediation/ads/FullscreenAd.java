// Stand-in for AppLovin MAX: a full-screen ad that loads at once and, when shown, is displayed and closed at once.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        ad = new MaxAd(adUnitId, format);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Loading never fails here and onAdLoadFailed is never called, whereas the real SDK reports
     * failed loads through that callback.
     */
    public void loadAd() {
        handler.post(() -> {
            if (!destroyed) {
                ready = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad);
            }
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
