/*
 * Decides when an interstitial ad is shown and schedules when ads may return. initAds must run
 * first with the ADMOB type, since that branch alone creates the interstitial that showAdMob and
 * displayAdFromWidget use. The ZALDENIA and MOPUB types do nothing. showAds checks this object's
 * running and rater flags together with several shared-preference flags, and then starts a load.
 * The AdListener shows the ad once it has loaded, records in preferences that it was shown, and
 * sets a 12-hour alarm. A widget-screen load is kept back instead, and displayAdFromWidget shows
 * it later.
 */
package com.yalantis.myday.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.b.a.a;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.myday.App;
import com.yalantis.myday.Constants;
import com.yalantis.myday.Constants.ADS_TYPE;
import com.yalantis.myday.receivers.AdsBroadCastReceiver;
import com.yalantis.myday.utils.AnalycsUtils;
import com.yalantis.myday.utils.Logit;

public class AdsManager {

    /**
     * Created only by initAdMob. It stays null until initAds is called with ADMOB.
     */
    InterstitialAd mInterstitialAdMob;

    private Context mContext;
    /**
     * True while the pending load was asked for by the widget screen. onAdLoaded then skips the
     * automatic show and resets this to false.
     */
    boolean displayFromWidgetConfig;

    /**
     * Set through setMainActivityRunning. showAds starts a load only while this is true.
     */
    private boolean mIsRunning = false;
    private boolean mIsDisplayAdsDueToRater = true;

    /**
     * The network is chosen by comparing ordinals. The context is stored here because initAdMob
     * and the alarm scheduling both need it.
     */
    public void initAds(Context context, Constants.ADS_TYPE adsType) {
        this.mContext = context;

        if (adsType.ordinal() == Constants.ADS_TYPE.ZALDENIA.ordinal()) {
            initZaldeNia();
        } else if(adsType.ordinal() == ADS_TYPE.ADMOB.ordinal()) {
            initAdMob();
        } else if(adsType.ordinal() == ADS_TYPE.MOPUB.ordinal()) {
        }
    }

    /**
     * All seven conditions must hold before a load starts. For example, notShownDaysCount 1 makes
     * isAdsShownFirstTime false, so the else branch runs instead. The foreground flag is cleared
     * whichever branch runs.
     */
    public void showAds(Constants.ADS_TYPE adsType, int notShownDaysCount, boolean isTodayFirstNotification) {
        boolean isAdsShownFirstTime = notShownDaysCount == 0;
        // Ads must be enabled in preferences and not already marked shown. onAdOpened sets that
        // mark.
        boolean isEnabled = App.sharedPrefManager.isAdsEnabled() && !App.sharedPrefManager.isAdsAlreadyShown();
        boolean isDisplayDueToSession = isDisplayAdsDueToSession();
        boolean isShowAdsByPeriod = App.sharedPrefManager.showAdsByPeriod();

        if (mIsDisplayAdsDueToRater && mIsRunning && isTodayFirstNotification && isEnabled &&
                isAdsShownFirstTime && isDisplayDueToSession && isShowAdsByPeriod) {
            if (adsType.ordinal() == Constants.ADS_TYPE.ZALDENIA.ordinal()) {
                showZaldeNia();
            } else if(adsType.ordinal() == ADS_TYPE.ADMOB.ordinal()) {
                showAdMob(false);
            } else if(adsType.ordinal() == ADS_TYPE.MOPUB.ordinal()) {
            }
        } else {
            // When any condition fails, the already-shown mark is cleared, so isEnabled can pass
            // on a later call.
            App.sharedPrefManager.setAdsAlreadyShown(false);
        }

        App.sharedPrefManager.setIsAppGoToForeground(false);
    }

    private void initAdMob() {
        // Relies on mContext, which initAds has just set.
        mInterstitialAdMob = new InterstitialAd(mContext);
        mInterstitialAdMob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // A load started by showAds is shown at once, unless the app is paused. In that
                // case it stays loaded and is not shown here. A widget-screen load is only cached,
                // and the flag is reset for the next load.
                if (!displayFromWidgetConfig) {
                    // Marks an ad as pending. onAdClosed clears this mark again.
                    App.sharedPrefManager.setIsAdsPreShowState(true);
                    if (!App.sharedPrefManager.isApplicationPause()) {
                        mInterstitialAdMob.show();
                    }
                } else {
                    displayFromWidgetConfig = false;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                App.sharedPrefManager.setIsAdsPreShowState(false);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Only the error code is logged. No new load is tried.
                Logit.d(AdsManager.class, i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app through the ad counts as a click. It is reported to analytics
                // and recorded for the current session.
                AnalycsUtils.sendEventReport("Ad clicked", "button_press");
                App.sharedPrefManager.setIsAdsClickedOnCurrentSession(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                // These marks make both isEnabled and isDisplayAdsDueToSession false, so showAds
                // will not load another ad until they are reset.
                App.sharedPrefManager.setAdsAlreadyShown(true);
                App.sharedPrefManager.setIsLaunchAppirater(false);
                App.sharedPrefManager.setIsAdsShown(true);

                // Turns off by-period display, then schedules the 12-hour alarm.
                App.sharedPrefManager.setShowAdsByPeriod(false);

                startAdsPeriodBroadCast();
            }
        });
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm that fires AdsBroadCastReceiver 43,200,000 ms (12 ×
     * 3,600,000) from now. The request code and flags are fixed, so repeated calls give an equal
     * PendingIntent, and AlarmManager.set replaces the earlier alarm instead of adding a second
     * one.
     */
    public void startAdsPeriodBroadCast() {
        Intent alarmIntent;
        alarmIntent = new Intent(mContext, AdsBroadCastReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 234324243,
                alarmIntent, 0);
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        // ads may be shown again after 12 hours
        long nextUpdateTimeMillis = currentTimeMillis + 43200000L;
        manager.set(AlarmManager.RTC_WAKEUP, nextUpdateTimeMillis, pendingIntent);
    }

    private void initZaldeNia() {
    }

    /**
     * Only starts a load; the listener decides whether to show it. The widget flag is stored
     * before loadAd so that onAdLoaded reads the value for this load.
     */
    private void showAdMob(boolean checkWidgetFrom) {
        displayFromWidgetConfig = checkWidgetFrom;
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }


    private void showZaldeNia() {
    }

    public void setMainActivityRunning(boolean state) {
        mIsRunning = state;
    }

    /**
     * Whatever the preferences hold, this leaves mIsDisplayAdsDueToRater true. It then sets
     * launch-appirater to true and clears the opened-from-push flag.
     */
    public void showRater() {
        if (!(App.sharedPrefManager.isLaunchAppirater() && !App.sharedPrefManager.isAppOpenedFromPush())) {
            mIsDisplayAdsDueToRater = true;
        } else {
            mIsDisplayAdsDueToRater = true;
            if (!mIsDisplayAdsDueToRater) {
                App.sharedPrefManager.setIsAppiraterShownOnCurrentSession(true);
            }
        }

        App.sharedPrefManager.setIsLaunchAppirater(true);
        App.sharedPrefManager.setIsAppOpenedFromPush(false);
    }

    public void hideRater() {
        a.a();
    }

    /**
     * True only when no ad has been shown, the rater has not been shown in this session, and no ad
     * was clicked in the previous session.
     */
    private boolean isDisplayAdsDueToSession() {
        boolean isRaterShownOnCurrentSession = App.sharedPrefManager.isAppiraterShownOnCurrentSession();
        boolean isAdsClickOnPrevSession = App.sharedPrefManager.isAdsClickOnPrevSession();
        return !App.sharedPrefManager.isAdsShown() && !isRaterShownOnCurrentSession && !isAdsClickOnPrevSession;
    }

    /**
     * Preloads only when the rater is disabled. Passing true keeps onAdLoaded from showing the ad
     * automatically.
     */
    public void prepareADForWidgetScreen(boolean isRaterDisable) {
        if (isRaterDisable) {
            showAdMob(true);
        }
    }

    /**
     * Shows the ad only if it exists and has finished loading. Otherwise nothing happens, and no
     * new load is started.
     */
    public void displayAdFromWidget() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            AnalycsUtils.sendEventReport("Received ad from widget", "button_press");
            mInterstitialAdMob.show();
        }
    }
}
