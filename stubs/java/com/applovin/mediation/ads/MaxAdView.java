// Stand-in for AppLovin MAX: a banner that loads at once; the placeholder is a plain blue box marked "Ad".
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
        setText("Ad");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF2E6DB4);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!destroyed) {
                listener.onAdLoaded(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }

    /**
     * Empty here, so the banner never refreshes, unlike the real view, which reloads on its own
     * refresh timer that this call resumes.
     */
    public void startAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
    }
}
