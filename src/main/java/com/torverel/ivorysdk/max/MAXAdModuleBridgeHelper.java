/*
 * Connects the AppLovin MAX SDK to the shared ad-module base class for banners, interstitials and
 * rewarded videos. LoadConfig stores audio, location and banner colour settings, and Initialize
 * (after the GDPR status has resolved) applies them to the SDK and starts it.
 * FinishSDKInitialization then syncs GDPR consent and reports the network as ready. Each Load
 * method creates a MAX ad object and wraps it in a reference that listens to it. The reference
 * then reports the ad's events back through this class's final On* methods to the base class. When
 * debug reporting is active, paid impressions are also sent back as JSON.
 */
package com.torverel.ivorysdk.max;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.torverel.ivorysdk.core.AdModuleBridgeHelper;
import com.torverel.ivorysdk.core.BannerReference;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MAXAdModuleBridgeHelper
        extends AdModuleBridgeHelper
        implements MaxAdRevenueListener
{
    // Customizable variables
    private boolean	_muteAudio = false;
    /**
     * Audio muting and location collection default to off. LoadConfig overwrites them and
     * InitializeAppLovinSDK reads them, so config has to be loaded before Initialize for them to
     * reach the SDK.
     */
    private boolean	_locationCollection = false;
    /**
     * White means no colour is applied. LoadBanner skips setBackgroundColor for it, so a
     * configured opaque white behaves the same as no setting. Unlike the two flags above, it is
     * read each time a banner is created.
     */
    private int     _backgroundColor = Color.WHITE;

    public MAXAdModuleBridgeHelper()
    {

    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////////////////

    private void InitializeAppLovinSDK(Activity activity, String sdkKey)
    {
        // Settings are applied to the activity's SDK instance before initializeSdk runs, so they
        // are in place when the SDK starts. On an already-initialized SDK they are simply updated.
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);

        // Debug
        {
            // Verbose SDK logging follows the platform log level and is on only when that level is
            // All.
            sdk.getSettings().setVerboseLogging(PlatformHelper.Instance.GetLogLevel() == PlatformHelper.LogLevel.All);
        }

        // Config
        {
            sdk.getSettings().setMuted(_muteAudio);
            sdk.getSettings().setLocationCollectionEnabled(_locationCollection);
        }

        sdk.setMediationProvider(AppLovinMediationProvider.MAX);

        // Set App Keywords
        if (Ivory_Java.Instance.Debug.IsEnabled())
        {
            // Registered only in debug builds. Whenever the debug keywords change, the SDK's
            // targeting keywords are replaced with the full current keyword list.
            Ivory_Java.Instance.Events.SystemAddRemovableListener(
                    Ivory_Java.SystemEvents.DEBUG_KeywordsUpdated,
                    (eventName, jsonString) ->
                    {
                        AppLovinSdk keywordsSdk = AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication());
                        keywordsSdk.getTargetingData().setKeywords(Arrays.asList(Ivory_Java.Instance.Debug.GetDebugKeywords()));
                        return false;
                    });
        }

        // Initialize SDK
        if (!AppLovinSdk.getInstance(activity).isInitialized())
        {
            // Both branches end in FinishSDKInitialization. When the SDK is already initialized,
            // it runs right away on the calling thread instead of in the init callback.
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener()
            {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    FinishSDKInitialization();
                }
            });
        }
        else
        {
            FinishSDKInitialization();
        }
    }

    /**
     * Runs once the SDK is ready. It does nothing if there is no live activity, and in that case
     * neither the ad network readiness nor OnSDKInitializedNative is reported. Every call that
     * gets past the activity check registers another lifecycle callback and, for GDPR users,
     * another pair of consent listeners.
     */
    private void FinishSDKInitialization()
    {
        Activity currentActivity = PlatformHelper.Instance.GetActivity();

        // Return if unable to get activity
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        // Register empty Activity lifecycle callbacks
        currentActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });

        // GDPR
        {
            // Consent is pushed to AppLovin only for users subject to GDPR. For example, with
            // status SubjectToGDPR, consent set and consent given, setHasUserConsent(true) is
            // called now. Later consent changes arrive through the two listeners below.
            boolean shouldSubjectUserToGDPR = PlatformHelper.Instance.GetSubjectToGDPRStatus() == PlatformHelper.SubjectToGDPRStatus.SubjectToGDPR;
            boolean isGDPRConsentSet = PlatformHelper.Instance.IsGDPRConsentSet();
            boolean hasGDPRConsent = PlatformHelper.Instance.HasGDPRConsent();

            // Register GDPR listener
            if (shouldSubjectUserToGDPR)
            {
                // Initial status
                if (isGDPRConsentSet)
                {
                    // The initial consent is set only when the user has already made a choice.
                    // Otherwise AppLovin is left untouched until a consent event fires.
                    AppLovinPrivacySettings.setHasUserConsent(hasGDPRConsent, currentActivity);
                }

                // Add Listeners
                {
                    Ivory_Java.Instance.Events.SystemAddRemovableListener(
                            Ivory_Java.SystemEvents.PLATFORM_GDPR_ConsentGiven,
                            (eventName, jsonString) -> {
                                AppLovinPrivacySettings.setHasUserConsent(true, PlatformHelper.Instance.GetApplication());
                                return false;
                            });
                    Ivory_Java.Instance.Events.SystemAddRemovableListener(
                            Ivory_Java.SystemEvents.PLATFORM_GDPR_ConsentRevoked,
                            (eventName, jsonString) -> {
                                AppLovinPrivacySettings.setHasUserConsent(false, PlatformHelper.Instance.GetApplication());
                                return false;
                            });
                }
            }
        }

        // The name passed here is the key the base class uses to mark this network ready. It is
        // passed before the native side is told the SDK is initialized.
        TrySettingAdNetworkInitialized("AppLovin");
        OnSDKInitializedNative();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean LoadConfig(String configJSON)
    {
        // The MAX-specific keys are read only if the base class accepted the config. Otherwise
        // false is returned and all three fields keep their previous values.
        if (super.LoadConfig(configJSON))
        {
            try
            {
                JSONObject configJSONObj = new JSONObject(configJSON);

                // Config
                {
                    // Each key is optional, and a missing key keeps the current value.
                    if (configJSONObj.has("mute_audio")) {
                        _muteAudio = configJSONObj.getBoolean("mute_audio");
                    }
                    if (configJSONObj.has("location_collection")) {
                        _locationCollection = configJSONObj.getBoolean("location_collection");
                    }
                    if (configJSONObj.has("banner_background_color"))
                    {
                        JSONObject backgroundColorJSONObj = configJSONObj.getJSONObject("banner_background_color");
                        // The colour object needs all four channels as numbers in 0..1. If any
                        // channel is missing, getDouble throws, the colour is left unchanged, and
                        // the flags read above keep their new values.
                        _backgroundColor = ARGBtoColorInt(
                                (float)backgroundColorJSONObj.getDouble("a"),
                                (float)backgroundColorJSONObj.getDouble("r"),
                                (float)backgroundColorJSONObj.getDouble("g"),
                                (float)backgroundColorJSONObj.getDouble("b"));
                    }
                }
            }
            catch (JSONException e)
            {
                // A malformed MAX section is only printed. The method still returns true because
                // the base config loaded.
                e.printStackTrace();
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected boolean Initialize(final Activity activity, final String sdkKey)
    {
        // Check if GDPR status is already resolved
        if (PlatformHelper.Instance.GetSubjectToGDPRStatus() == PlatformHelper.SubjectToGDPRStatus.Initializing)
        {
            // Since GDPR status is marked initializing, listen for when GDPR is initialized before initializing AppLovin SDK
            Ivory_Java.Instance.Events.AddOneTimeListener(
                    Ivory_Java.SystemEvents.PLATFORM_GDPR_StatusInitialized,
                    new Ivory_Java.OneTimeListener()
                    {
                        @Override
                        public void invoke(String eventName, String jsonString)
                        {
                            InitializeAppLovinSDK(activity, sdkKey);
                        }
                    });
        }
        else
        {
            InitializeAppLovinSDK(activity, sdkKey);
        }

        return true;
    }

    @Override
    protected void RenderDebug()
    {
        // Each button below applies one setting immediately to the application's SDK instance.
        // Apart from opening the debugger, they only switch things on, and nothing here switches
        // them back off.
        super.RenderDebug();

        // Mediation Debugger
        if (Ivory_Java.Instance.Debug.ImGuiButton("Show Mediation Debugger"))
        {
            AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).showMediationDebugger();
        }

        // Creative Debugger
        if (Ivory_Java.Instance.Debug.ImGuiButton("Enable Creative Debugger"))
        {
            AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).getSettings().setCreativeDebuggerEnabled(true);
        }

        // Enable Verbose Logging
        if (Ivory_Java.Instance.Debug.ImGuiButton("Enable Verbose Logging"))
        {
            AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).getSettings().setVerboseLogging(true);
        }

        // Mute Audio
        if (Ivory_Java.Instance.Debug.ImGuiButton("Mute Audio"))
        {
            AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).getSettings().setMuted(true);
        }

        // Enable Location Collection
        if (Ivory_Java.Instance.Debug.ImGuiButton("Enable Location Collection"))
        {
            AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).getSettings().setLocationCollectionEnabled(true);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Banners
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected BannerReference LoadBanner(Activity activity, String adUnitId, float width, float height, String bidderName, JSONObject bidderParamsJSON)
    {
        // The mediation provider is set again on the SDK instance before each ad object is
        // created. The same call appears in each Load method.
        AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX);

        MaxAdView maxAdView = new MaxAdView(adUnitId, activity);
        // The reference is built before loadAd because its constructor attaches the listener, so
        // the first load result is not missed.
        MAXBannerReference bannerReference = new MAXBannerReference(maxAdView, this);

        // Banner Layout
        int widthPx = (int)(width * _displayDensity);
        int heightPx = (int)(height * _displayDensity);
        FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams(widthPx, heightPx);
        bannerLayout.gravity = Gravity.CENTER;
        maxAdView.setLayoutParams(bannerLayout);

        // Set background color
        if (_backgroundColor != Color.WHITE)
        {
            maxAdView.setBackgroundColor(_backgroundColor);
        }

        // Set revenue listener
        if (Ivory_Java.Instance.UserProfile.IsDebugReportActive())
        {
            // This object receives revenue callbacks only while the debug report is active when
            // the banner is created.
            maxAdView.setRevenueListener(this);
        }

        maxAdView.loadAd();
        maxAdView.startAutoRefresh();

        return bannerReference;
    }

    @Override
    protected boolean ReloadBanner(BannerReference bannerReference)
    {
        // The reference must come from LoadBanner, whose view is a MaxAdView. Any other view fails
        // this cast.
        MaxAdView maxAdView = (MaxAdView)bannerReference.GetBannerView();
        maxAdView.loadAd();
        maxAdView.startAutoRefresh();
        return true;
    }

    @Override
    protected void UnloadBanner(BannerReference bannerReference)
    {
        MaxAdView maxAdView = (MaxAdView)bannerReference.GetBannerView();
        // Destroys the ad view. The reference still holds it, so it should not be reloaded after
        // this.
        maxAdView.destroy();
    }

    /**
     * These banner forwarders take the MAX reference type so the package's listener classes can
     * raise base-class events through the helper.
     */
    protected final void OnBannerLoaded(MAXBannerReference bannerReference)
    {
        super.OnBannerLoaded(bannerReference);
    }

    protected final void OnBannerLoadFailed(MAXBannerReference bannerReference, String error)
    {
        super.OnBannerLoadFailed(bannerReference, error);
    }

    protected final void OnBannerModalShown(MAXBannerReference bannerReference)
    {
        super.OnBannerModalShown(bannerReference);
    }

    protected final void OnBannerModalHidden(MAXBannerReference bannerReference)
    {
        super.OnBannerModalHidden(bannerReference);
    }

    protected final void OnBannerModalClicked(MAXBannerReference bannerReference)
    {
        super.OnBannerModalClicked(bannerReference);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Interstitials
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected Object LoadInterstitial(Activity activity, String adUnitId, String bidderName, JSONObject bidderParamsJSON)
    {
        // Ignore if provided activity is not currentActivity
        if (activity != PlatformHelper.Instance.GetActivity()) {
            return null;
        }

        AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX);

        MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(adUnitId, activity);
        MAXInterstitialReference maxInterstitialReference = new MAXInterstitialReference(maxInterstitialAd, this);

        if (Ivory_Java.Instance.UserProfile.IsDebugReportActive())
        {
            maxInterstitialAd.setRevenueListener(this);
        }

        // Like banners, the reference is created and listening before loadAd.
        maxInterstitialAd.loadAd();
        return maxInterstitialReference;
    }

    @Override
    protected boolean ReloadInterstitial(Object interstitialReferenceObj)
    {
        // The object must be a MAXInterstitialReference returned by LoadInterstitial. Otherwise
        // the cast throws.
        MAXInterstitialReference interstitialReference = (MAXInterstitialReference)interstitialReferenceObj;
        MaxInterstitialAd interstitialAd = interstitialReference.GetInterstitialAd();
        interstitialAd.loadAd();
        return true;
    }

    @Override
    protected void UnloadInterstitial(Object interstitialReferenceObj)
    {
        MAXInterstitialReference interstitialReference = (MAXInterstitialReference)interstitialReferenceObj;
        MaxInterstitialAd interstitialAd = interstitialReference.GetInterstitialAd();
        interstitialAd.destroy();
    }

    @Override
    protected boolean ShowInterstitial(Object interstitialReferenceObj)
    {
        MAXInterstitialReference interstitialReference = (MAXInterstitialReference)interstitialReferenceObj;
        MaxInterstitialAd interstitialAd = interstitialReference.GetInterstitialAd();

        // Shows only when MAX reports the ad as ready. Otherwise it returns false and nothing is
        // shown.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        }

        return false;
    }

    @Override
    protected boolean IsInterstitialLoaded(Object interstitialReferenceObj)
    {
        MAXInterstitialReference interstitialReference = (MAXInterstitialReference)interstitialReferenceObj;
        MaxInterstitialAd interstitialAd = interstitialReference.GetInterstitialAd();
        return interstitialAd.isReady();
    }

    /**
     * Interstitial events are forwarded to the base methods of the same name. The rewarded
     * forwarders further down call the base class's Native-suffixed methods instead.
     */
    protected final void OnInterstitialLoaded(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialLoaded(interstitialReference);
    }

    protected final void OnInterstitialLoadFailed(MAXInterstitialReference interstitialReference, String error)
    {
        super.OnInterstitialLoadFailed(interstitialReference, error);
    }

    protected final void OnInterstitialWillShow(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialWillShow(interstitialReference);
    }

    protected final void OnInterstitialShown(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialShown(interstitialReference);
    }

    protected final void OnInterstitialWillHide(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialWillHide(interstitialReference);
    }

    protected final void OnInterstitialHidden(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialHidden(interstitialReference);
    }

    protected final void OnInterstitialExpired(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialExpired(interstitialReference);
    }

    protected final void OnInterstitialClicked(MAXInterstitialReference interstitialReference)
    {
        super.OnInterstitialClicked(interstitialReference);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Rewarded
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected Object LoadRewardedVideo(String adUnitId)
    {
        // Unlike interstitials, rewarded ads use whatever activity is current rather than a
        // caller-supplied one. They return null only when there is none.
        Activity currentActivity = PlatformHelper.Instance.GetActivity();

        // Ignore if no current activity
        if (currentActivity == null)
        {
            return null;
        }

        AppLovinSdk.getInstance(currentActivity).setMediationProvider(AppLovinMediationProvider.MAX);

        // The rewarded ad is obtained through the SDK's getInstance factory rather than a
        // constructor. The new reference still attaches itself as its listener before loading.
        MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(adUnitId, currentActivity);
        MAXRewardedAdReference maxRewardedAdReference = new MAXRewardedAdReference(maxRewardedAd, this);

        if (Ivory_Java.Instance.UserProfile.IsDebugReportActive())
        {
            maxRewardedAd.setRevenueListener(this);
        }

        maxRewardedAd.loadAd();
        return maxRewardedAdReference;
    }

    @Override
    protected boolean ReloadRewardedVideo(Object rewardedVideoReferenceObj)
    {
        MAXRewardedAdReference rewardedVideoReference = (MAXRewardedAdReference)rewardedVideoReferenceObj;
        MaxRewardedAd rewardedAd = rewardedVideoReference.GetRewardedAd();
        rewardedAd.loadAd();
        return true;
    }

    @Override
    protected void UnloadRewardedVideo(Object rewardedVideoReferenceObj)
    {
        MAXRewardedAdReference rewardedVideoReference = (MAXRewardedAdReference)rewardedVideoReferenceObj;
        MaxRewardedAd rewardedAd = rewardedVideoReference.GetRewardedAd();
        rewardedAd.destroy();
    }

    @Override
    protected boolean ShowRewardedVideo(Object rewardedVideoReferenceObj)
    {
        MAXRewardedAdReference rewardedVideoReference = (MAXRewardedAdReference)rewardedVideoReferenceObj;
        MaxRewardedAd rewardedAd = rewardedVideoReference.GetRewardedAd();

        // Same rule as interstitials: false is returned without showing when the ad is not ready.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            return true;
        }

        return false;
    }

    @Override
    protected boolean IsRewardedVideoLoaded(Object rewardedVideoReferenceObj)
    {
        MAXRewardedAdReference rewardedVideoReference = (MAXRewardedAdReference)rewardedVideoReferenceObj;
        MaxRewardedAd rewardedAd = rewardedVideoReference.GetRewardedAd();
        return rewardedAd.isReady();
    }

    /**
     * Each rewarded event forwards to the matching Native-suffixed base method. Reward events also
     * pass the reward unit string through unchanged.
     */
    protected final void OnRewardedVideoLoading(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoLoadingNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoLoaded(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoLoadedNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoLoadFailed(MAXRewardedAdReference rewardedVideoReference, String error)
    {
        super.OnRewardedVideoLoadFailedNative(rewardedVideoReference, error);
    }

    protected final void OnRewardedVideoWillShow(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoWillShowNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoShown(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoShownNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoWillHide(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoWillHideNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoHidden(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoHiddenNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoExpired(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoExpiredNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoPlayFailed(MAXRewardedAdReference rewardedVideoReference, String error)
    {
        super.OnRewardedVideoPlayFailedNative(rewardedVideoReference, error);
    }

    protected final void OnRewardedVideoClicked(MAXRewardedAdReference rewardedVideoReference)
    {
        super.OnRewardedVideoClickedNative(rewardedVideoReference);
    }

    protected final void OnRewardedVideoRewarded(MAXRewardedAdReference rewardedVideoReference, String rewardUnit)
    {
        super.OnRewardedVideoRewardedNative(rewardedVideoReference, rewardUnit);
    }

    /**
     * Called only for ads created while the debug report was active. Builds an impression record
     * tagged with mediator MAX and the ad unit id. Country, network, placement and format are
     * added only when available.
     */
    @Override
    public void onAdRevenuePaid(MaxAd maxAd)
    {
        JSONObject data = new JSONObject();

        try
        {
            data.put("ad_mediator", "MAX");
            data.put("adunit_id", maxAd.getAdUnitId());
            {
                // The SDK configuration can be null, for example before initialization completes.
                // In that case the country is omitted.
                if (AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).getConfiguration() != null) {
                    data.put("ad_country", AppLovinSdk.getInstance(PlatformHelper.Instance.GetApplication()).getConfiguration().getCountryCode());
                }
                if (maxAd.getNetworkName() != null) {
                    data.put("ad_source", maxAd.getNetworkName());
                }
                if (maxAd.getPlacement() != null) {
                    data.put("ad_source_id", maxAd.getPlacement());
                }
                if (maxAd.getFormat() != null) {
                    data.put("ad_format", maxAd.getFormat().getDisplayName());
                }
            }
        }
        catch (JSONException e)
        {
            // If a put fails, the fields written so far are still reported below.
            e.printStackTrace();
        }

        OnAdImpressionTracked(data);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Helpers
    ////////////////////////////////////////////////////////////////////////////////////

    // Converts float ARGB to Android's color int
    public static int ARGBtoColorInt(float a, float r, float g, float b)
    {
        // Each channel is scaled to 0..255 with rounding and packed into ARGB order, so inputs
        // belong in 0..1. For example, a=1, r=1, g=0, b=0.5 gives 255<<24 | 255<<16 | 0<<8 | 128,
        // because 0.5*255+0.5 truncates to 128.
        return ((int)(a * 255.0f + 0.5f) << 24) |
                ((int)(r * 255.0f + 0.5f) << 16) |
                ((int)(g * 255.0f + 0.5f) << 8) |
                (int)(b * 255.0f + 0.5f);
    }
}
