/*
 * Connects an ad network SDK to native code through per-activity ad references. Load, show and
 * hide requests for banners and interstitials arrive at the private methods. These keep one
 * wrapper per banner name or interstitial ad unit, and each wrapper holds one network reference
 * per live activity, created through the abstract methods a subclass implements. Network events
 * come back through the protected final On… methods, which find the wrapper owning the reference,
 * update its state and mostly forward to native methods only when that reference belongs to the
 * focused activity. Wrappers listen to activity lifecycle events so they can create references for
 * new activities, move views and replay state when focus changes, and unload references of
 * destroyed activities. Initialize caches the display density that every dp/pixel conversion
 * reads; until it runs that density is 1.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Helper for native-java ad modules. Inherit from this class to implement a specific ad module
// by implementing the specific ad network's abstract methods.
//
// The banner and interstitial instances below keep one ad reference per activity and forward
// the ad life-cycle events of the reference of the focused activity to the native code.
public abstract class AdModuleBridgeHelper
{
    // Initialization

    protected float _displayDensity = 1f;

    /**
     * Returns false without reaching the subclass when there is no current activity or it is
     * finishing, so the abstract overload always receives a live activity. The density is stored
     * before delegating, so banners created afterwards use the real density for their sizes and
     * margins.
     */
    private boolean Initialize(String initConfig)
    {
        final Activity activity = PlatformHelper.Instance.GetActivity();
        if (activity == null || activity.isFinishing())
        {
            return false;
        }

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Density is pixels per dp, so on a density of 2.625 a 320 dp wide banner becomes 320 *
        // 2.625 = 840 pixels in the layout code below.
        _displayDensity = displayMetrics.density;

        return Initialize(activity, initConfig);
    }

    protected abstract boolean Initialize(Activity activity, String initConfig); // Return true on success, false on failure.

    protected static native boolean IsAdNetworkInitialized(String adNetworkName);

    protected static native boolean TrySettingAdNetworkInitialized(String adNetworkName);

    // Banner implementation

    private final ArrayList<BannerAdInstance> _bannerAdInstances = new ArrayList<>();

    /**
     * A banner's name is its identity. A repeated call with a known name returns the existing
     * wrapper after a non-forced reload, which only retries references whose load failed. The
     * size, ad unit and bidder arguments are then ignored, so changing them needs UnloadBanner
     * first.
     */
    private BannerAdInstance LoadBanner(String name, float width, float height, String[] adUnitIds, float[] adUnitWidths, float[] adUnitHeights, String[] bidderNames, String[] bidderParamsJsons)
    {
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (bannerAdInstance._name.equals(name))
            {
                bannerAdInstance.Reload(false);
                return bannerAdInstance;
            }
        }

        // The wrapper's constructor immediately asks the subclass for one reference per
        // non-finishing activity, so loading starts before this method returns.
        final BannerAdInstance bannerAdInstance = new BannerAdInstance(this, name, width, height, adUnitIds, adUnitWidths, adUnitHeights, bidderNames, bidderParamsJsons);
        _bannerAdInstances.add(bannerAdInstance);
        return bannerAdInstance;
    }

    /**
     * Called once per activity. The wrappers later match lifecycle events by comparing activities
     * with the banner view's context, so the returned view is expected to be created with the
     * given activity as its context.
     */
    protected abstract BannerReference LoadBanner(Activity activity, String adUnitId, float width, float height, String bidderName, JSONObject bidderParamsJSON); // Return a new banner reference on success. null on failure.

    /**
     * Only the references are released. The wrapper stays in _bannerAdInstances, so
     * CreateBannerReferences can fill it again, for example after SetAdUnitIndex.
     */
    private void DestroyBannerReferences(BannerAdInstance bannerAdInstance)
    {
        bannerAdInstance.DestroyBannerReferences();
    }

    private void CreateBannerReferences(BannerAdInstance bannerAdInstance)
    {
        bannerAdInstance.CreateBannerReferences();
    }

    /**
     * The index is read only when a reference is created, so it affects references made afterwards
     * by CreateBannerReferences or a newly created activity, not the existing ones.
     */
    private void SetAdUnitIndex(BannerAdInstance bannerAdInstance, int index)
    {
        bannerAdInstance.SetAdUnitIndex(index);
    }

    /**
     * A forced reload asks the network again for every reference that is not already loading,
     * including loaded ones.
     */
    private boolean ReloadBanner(BannerAdInstance bannerAdInstance)
    {
        return bannerAdInstance.Reload(true);
    }

    protected abstract boolean ReloadBanner(BannerReference bannerReference); // Return true on success, false on failure.

    /**
     * The wrapper detaches itself, unloads its references and unregisters from lifecycle events
     * before it is dropped from the list. After that, a later LoadBanner with the same name builds
     * a fresh wrapper.
     */
    private void UnloadBanner(BannerAdInstance bannerAdInstance)
    {
        bannerAdInstance.Destroy();
        _bannerAdInstances.remove(bannerAdInstance);
    }

    protected abstract void UnloadBanner(BannerReference bannerReference);

    /**
     * The auto-attach flag is set before attaching so that later resume, orientation and layout
     * updates keep re-placing the banner. Returns false without changing the flag when there is no
     * usable activity.
     */
    private boolean ShowBanner(BannerAdInstance bannerAdInstance)
    {
        final Activity activity = PlatformHelper.Instance.GetActivity();
        if (activity == null || activity.isFinishing())
        {
            return false;
        }

        bannerAdInstance.SetAutoAttachToRootView(true);
        bannerAdInstance.AttachToRootView(activity);
        return true;
    }

    /**
     * The flag is cleared first so that an attach already posted by OnActivityResumed finds it
     * false and does nothing when it runs.
     */
    private void HideBanner(BannerAdInstance bannerAdInstance)
    {
        bannerAdInstance.SetAutoAttachToRootView(false);
        bannerAdInstance.DetachFromRootView();
    }

    /**
     * Reports shown whenever the container has any parent, not only the activity's content view.
     */
    private boolean IsBannerShown(BannerAdInstance bannerAdInstance)
    {
        return bannerAdInstance.getParent() != null;
    }

    /**
     * Re-runs placement only for banners the native side asked to show. A hidden banner stays
     * detached even if its layout inputs changed.
     */
    private void UpdateBannerLayout(BannerAdInstance bannerAdInstance)
    {
        final Activity activity = PlatformHelper.Instance.GetActivity();
        if (activity == null || activity.isFinishing() || !bannerAdInstance._autoAttachToRootView)
        {
            return;
        }

        bannerAdInstance.AttachToRootView(activity);
    }

    /**
     * Re-places every auto-attached banner so its position is computed from the root view's new
     * width and height after a rotation.
     */
    private void UpdateOrientation()
    {
        final Activity activity = PlatformHelper.Instance.GetActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }

        try
        {
            // When the activity does not declare that it handles orientation changes itself, the
            // system recreates it on rotation, and the lifecycle handlers re-attach the banners to
            // the new activity, so nothing is done here. If the activity info cannot be found, the
            // stack trace is printed and the banners are re-attached anyway.
            final ActivityInfo activityInfo= activity.getApplicationContext().getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if ((activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) != ActivityInfo.CONFIG_ORIENTATION)
            {
                return;
            }
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            exception.printStackTrace();
        }

        // Banners hidden by HideBanner are skipped so that a rotation never makes them visible
        // again.
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (!bannerAdInstance._autoAttachToRootView)
            {
                continue;
            }

            bannerAdInstance.AttachToRootView(activity);
        }
    }

    // Computes the top-left coordinates of the banner from its width and height and the width and height
    // of the root view it is attached to, all in density-independent pixels (dp).
    private native float[] BannerComputePosition(BannerAdInstance bannerAdInstance, float width, float height, float rootWidth, float rootHeight); // Returns the x position of the banner's top-left corner followed by the y position, relative to the root's top-left corner.

    // Interstitial implementation

    private final ArrayList<InterstitialAdInstance> _interstitialAdInstances = new ArrayList<>();

    /**
     * Interstitials are keyed by ad unit id. A known id returns the existing wrapper after a
     * non-forced reload, and the bidder arguments of the repeated call are ignored.
     */
    private InterstitialAdInstance LoadInterstitial(String adUnitId, String bidderName, String bidderParamsJson)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (interstitialAdInstance._adUnitId.equals(adUnitId))
            {
                interstitialAdInstance.Reload(false);
                return interstitialAdInstance;
            }
        }

        // Bidder params are parsed only when both a bidder name and a JSON string are given.
        // Malformed JSON prints its stack trace and the wrapper is still created with null params.
        JSONObject bidderParamsJSON = null;
        if (bidderName != null && bidderParamsJson != null)
        {
            try
            {
                bidderParamsJSON = new JSONObject(bidderParamsJson);
            }
            catch (JSONException exception)
            {
                exception.printStackTrace();
            }
        }

        final InterstitialAdInstance interstitialAdInstance = new InterstitialAdInstance(this, adUnitId, bidderName, bidderParamsJSON);
        _interstitialAdInstances.add(interstitialAdInstance);
        return interstitialAdInstance;
    }

    /**
     * Called once per activity. The returned object becomes a HashMap key in its wrapper, so its
     * equals and hashCode decide which wrapper later callbacks are routed to.
     */
    protected abstract Object LoadInterstitial(Activity activity, String adUnitId, String bidderName, JSONObject bidderParamsJSON); // Return a new reference on success. null on failure.

    private boolean ReloadInterstitial(InterstitialAdInstance interstitialAdInstance)
    {
        return interstitialAdInstance.Reload(true);
    }

    protected abstract boolean ReloadInterstitial(Object interstitialReference); // Return true on success, false on failure.

    private void UnloadInterstitial(InterstitialAdInstance interstitialAdInstance)
    {
        interstitialAdInstance.Destroy();
        _interstitialAdInstances.remove(interstitialAdInstance);
    }

    protected abstract void UnloadInterstitial(Object interstitialReference);

    /**
     * Shows the reference created for the focused activity; see InterstitialAdInstance.Show for
     * when this is false.
     */
    private boolean ShowInterstitial(InterstitialAdInstance interstitialAdInstance)
    {
        return interstitialAdInstance.Show();
    }

    protected abstract boolean ShowInterstitial(Object interstitialReference); // Return true if the interstitial will/has been shown, false on failure.

    /**
     * Asks the network about the focused activity's reference rather than trusting the cached load
     * state.
     */
    private boolean IsInterstitialLoaded(InterstitialAdInstance interstitialAdInstance)
    {
        return interstitialAdInstance.IsLoaded();
    }

    protected abstract boolean IsInterstitialLoaded(Object interstitialReference);

    // Rewarded Video implementation

    protected abstract Object LoadRewardedVideo(String adUnitId); // Return a new reference on success. null on failure.

    /**
     * Unlike banners and interstitials, rewarded videos have no per-activity wrapper. The subclass
     * keeps its own reference and passes it straight to the rewarded video native callbacks below.
     */
    protected abstract boolean ReloadRewardedVideo(Object rewardedVideoReference); // Return true on success, false on failure.

    protected abstract void UnloadRewardedVideo(Object rewardedVideoReference);

    protected abstract boolean ShowRewardedVideo(Object rewardedVideoReference); // Return true if the rewarded video will/has been shown, false on failure.

    protected abstract boolean IsRewardedVideoLoaded(Object rewardedVideoReference);

    // Utils

    // Does nothing by default; ad modules may override it to render debug information.
    protected void RenderDebug()
    {

    }

    // SDK initialization callbacks

    protected native void OnSDKInitializedNative();

    protected native void OnSDKInitializeFailedNative(String error);

    // Ad impression callbacks

    protected final void OnAdImpressionTracked(JSONObject impressionData)
    {
        // Impression data crosses to native code as its JSON text.
        OnAdImpressionTrackedNative(impressionData.toString());
    }

    private native void OnAdImpressionTrackedNative(String impressionDataJsonString);

    // Banner callbacks

    protected final void OnBannerLoaded(@NonNull BannerReference bannerReference)
    {
        // Routes the event to the first wrapper whose map holds this reference; OnBannerViewLoaded
        // returns true only for the owner, which ends the search. A reference no wrapper owns,
        // such as one already unloaded, is ignored.
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (bannerAdInstance.OnBannerViewLoaded(bannerReference))
            {
                break;
            }
        }
    }

    private native void OnBannerLoadingNative(BannerAdInstance bannerAdInstance);

    private native void OnBannerLoadedNative(BannerAdInstance bannerAdInstance);

    private native void OnBannerLoadFailedNative(BannerAdInstance bannerAdInstance, String error);

    /**
     * Same routing as OnBannerLoaded. The owning wrapper marks the reference failed, so a later
     * non-forced Reload will retry it.
     */
    protected final void OnBannerLoadFailed(@NonNull BannerReference bannerReference, String error)
    {
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (bannerAdInstance.OnBannerViewLoadFailed(bannerReference, error))
            {
                break;
            }
        }
    }

    /**
     * Modal events change no load state and are forwarded for the owning wrapper without checking
     * whether the reference belongs to the focused activity. Only the first owning wrapper is
     * notified.
     */
    protected final void OnBannerModalShown(@NonNull BannerReference bannerReference)
    {
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (!bannerAdInstance._bannerReferences.containsKey(bannerReference))
            {
                continue;
            }

            OnBannerModalShownNative(bannerAdInstance);
            return;
        }
    }

    private native void OnBannerModalShownNative(BannerAdInstance bannerAdInstance);

    /**
     * Same routing as OnBannerModalShown: no state change, no focus check, first owner only.
     */
    protected final void OnBannerModalHidden(@NonNull BannerReference bannerReference)
    {
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (!bannerAdInstance._bannerReferences.containsKey(bannerReference))
            {
                continue;
            }

            OnBannerModalHiddenNative(bannerAdInstance);
            return;
        }
    }

    private native void OnBannerModalHiddenNative(BannerAdInstance bannerAdInstance);

    /**
     * Same routing as OnBannerModalShown: no state change, no focus check, first owner only.
     */
    protected final void OnBannerModalClicked(@NonNull BannerReference bannerReference)
    {
        for (BannerAdInstance bannerAdInstance : _bannerAdInstances)
        {
            if (!bannerAdInstance._bannerReferences.containsKey(bannerReference))
            {
                continue;
            }

            OnBannerModalClickedNative(bannerAdInstance);
            return;
        }
    }

    private native void OnBannerModalClickedNative(BannerAdInstance bannerAdInstance);

    // Interstitial callbacks

    protected final void OnInterstitialLoaded(@NonNull Object interstitialReference)
    {
        // The owning wrapper marks the reference loaded and reports it only if the reference
        // belongs to its focused activity. References without an owner are ignored.
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (interstitialAdInstance.OnInterstitialReferenceLoaded(interstitialReference))
            {
                break;
            }
        }
    }

    private native void OnInterstitialLoadingNative(InterstitialAdInstance interstitialAdInstance);

    private native void OnInterstitialLoadedNative(InterstitialAdInstance interstitialAdInstance);

    private native void OnInterstitialLoadFailedNative(InterstitialAdInstance interstitialAdInstance, String error);

    /**
     * The owning wrapper records LoadFailed, which makes the reference eligible for a non-forced
     * Reload.
     */
    protected final void OnInterstitialLoadFailed(@NonNull Object interstitialReference, String error)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (interstitialAdInstance.OnInterstitialReferenceLoadFailed(interstitialReference, error))
            {
                break;
            }
        }
    }

    /**
     * Recording Showing matters: it is the state replayed as will-show if focus moves back to that
     * activity while the ad is up.
     */
    protected final void OnInterstitialWillShow(@NonNull Object interstitialReference)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (interstitialAdInstance.OnInterstitialReferenceWillShow(interstitialReference))
            {
                break;
            }
        }
    }

    private native void OnInterstitialWillShowNative(InterstitialAdInstance interstitialAdInstance);

    /**
     * Shown events keep no state of their own; they are forwarded for the first owning wrapper
     * regardless of focus.
     */
    protected final void OnInterstitialShown(@NonNull Object interstitialReference)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (!interstitialAdInstance._interstitialReferences.containsKey(interstitialReference))
            {
                continue;
            }

            OnInterstitialShownNative(interstitialAdInstance);
            return;
        }
    }

    private native void OnInterstitialShownNative(InterstitialAdInstance interstitialAdInstance);

    /**
     * Like OnInterstitialShown, this is forwarded for the first owning wrapper without a state
     * change or focus check.
     */
    protected final void OnInterstitialWillHide(@NonNull Object interstitialReference)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (!interstitialAdInstance._interstitialReferences.containsKey(interstitialReference))
            {
                continue;
            }

            OnInterstitialWillHideNative(interstitialAdInstance);
            return;
        }
    }

    private native void OnInterstitialWillHideNative(InterstitialAdInstance interstitialAdInstance);

    /**
     * The owning wrapper moves the reference to ReadyToLoad, so the next Reload, forced or not,
     * can load it again.
     */
    protected final void OnInterstitialHidden(@NonNull Object interstitialReference)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (interstitialAdInstance.OnInterstitialReferenceHidden(interstitialReference))
            {
                break;
            }
        }
    }

    private native void OnInterstitialHiddenNative(InterstitialAdInstance interstitialAdInstance);

    /**
     * The owning wrapper records Expired, which also makes the reference eligible for a non-forced
     * Reload.
     */
    protected final void OnInterstitialExpired(@NonNull Object interstitialReference)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (interstitialAdInstance.OnInterstitialReferenceExpired(interstitialReference))
            {
                break;
            }
        }
    }

    private native void OnInterstitialExpiredNative(InterstitialAdInstance interstitialAdInstance);

    /**
     * Clicks are forwarded for the first owning wrapper without a focus check.
     */
    protected final void OnInterstitialClicked(@NonNull Object interstitialReference)
    {
        for (InterstitialAdInstance interstitialAdInstance : _interstitialAdInstances)
        {
            if (!interstitialAdInstance._interstitialReferences.containsKey(interstitialReference))
            {
                continue;
            }

            OnInterstitialClickedNative(interstitialAdInstance);
            return;
        }
    }

    private native void OnInterstitialClickedNative(InterstitialAdInstance interstitialAdInstance);

    // Rewarded Video callbacks

    protected native void OnRewardedVideoLoadingNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoLoadedNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoLoadFailedNative(Object rewardedVideoReference, String error);

    protected native void OnRewardedVideoWillShowNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoShownNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoWillHideNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoHiddenNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoRewardedNative(Object rewardedVideoReference, String adUnitId);

    protected native void OnRewardedVideoPlayFailedNative(Object rewardedVideoReference, String error);

    protected native void OnRewardedVideoExpiredNative(Object rewardedVideoReference);

    protected native void OnRewardedVideoClickedNative(Object rewardedVideoReference);

    // Remote configs

    // Override this to process the ads config. Returns true by default.
    protected boolean LoadConfig(String adsConfigJsonString)
    {
        return true;
    }

    protected native String GetAdNetworkIdValue(String adNetworkName, String key);

    /**
     * A layout container for one named banner. It owns one network reference per activity but
     * holds only the focused activity's banner view at a time, and is itself added to that
     * activity's content view when shown. As a lifecycle listener it keeps the references and the
     * view in step with the activities.
     */
    private static class BannerAdInstance extends FrameLayout implements PlatformHelper.IvoryActivityLifecycleListener
    {
        /**
         * The activity whose reference's events are forwarded to native code and whose banner view
         * belongs in this container. It is null after that activity is destroyed.
         */
        private Activity _focusedActivity = null;
        private final AdModuleBridgeHelper _adModuleBridgeHelper;
        private String _name;
        private float _width;
        private float _height;
        /**
         * True between ShowBanner and HideBanner. Lifecycle and layout updates attach the
         * container only while it is set.
         */
        private boolean _autoAttachToRootView = false;
        /**
         * Selects the entry of _adUnitDatas used for new references; it starts at the first ad
         * unit.
         */
        private int _adUnitDataIndex = 0;
        private ArrayList<AdUnitData> _adUnitDatas = new ArrayList<>();

        /**
         * The five arrays are read in parallel up to adUnitIds.length, so each must be at least
         * that long or the loop throws. At least one ad unit is needed once any non-finishing
         * activity exists, because creating a reference reads entry _adUnitDataIndex.
         */
        public BannerAdInstance(AdModuleBridgeHelper adModuleBridgeHelper, String name, float width, float height, String[] adUnitIds, float[] adUnitWidths, float[] adUnitHeights, String[] bidderNames, String[] bidderParamsJsons)
        {
            super(PlatformHelper.Instance.GetApplication());
            this._adModuleBridgeHelper = adModuleBridgeHelper;
            this._name = name;
            this._width = width;
            this._height = height;

            for (int i = 0; i < adUnitIds.length; i++)
            {
                JSONObject bidderParamsJSON = null;
                // Null or empty params leave the bidder params null. Unparsable params print the
                // error and also fall back to null instead of failing the whole banner.
                if (bidderParamsJsons[i] != null && !bidderParamsJsons[i].isEmpty())
                {
                    try
                    {
                        bidderParamsJSON = JSONHelper.JsonStringToJson(bidderParamsJsons[i], false);
                    }
                    catch (JSONException exception)
                    {
                        exception.printStackTrace();
                    }
                }
                _adUnitDatas.add(new AdUnitData(adUnitIds[i], adUnitWidths[i], adUnitHeights[i], bidderNames[i], bidderParamsJSON));
            }

            // Sizes arrive in dp and become pixels. For example, width 320 and height 50 at
            // density 2 give 640 by 100 pixels. A width of 0 or less makes the banner span its
            // parent with MATCH_PARENT, and the height is always converted.
            this.setLayoutParams(new LayoutParams(_width > 0 ? (int) (_width * adModuleBridgeHelper._displayDensity) : LayoutParams.MATCH_PARENT, (int) (_height * adModuleBridgeHelper._displayDensity)));
            // The focused activity is taken before references are created so that
            // CreateBannerReferences can put the focused activity's banner view into the
            // container. Registering last means lifecycle events only arrive once the references
            // exist.
            this._focusedActivity = PlatformHelper.Instance.GetActivity();
            CreateBannerReferences();
            PlatformHelper.Instance.AddIvoryActivityLifecycleListener(this);
        }

        /**
         * One configured ad unit: its id, its size in dp and its optional bidder settings.
         */
        private static class AdUnitData
        {
            public String _adUnitId;
            public float _width;
            public float _height;
            public String _bidderName;
            public JSONObject _bidderParamsJSON;

            AdUnitData(String adUnitId, float width, float height, String bidderName, JSONObject bidderParamsJSON)
            {
                _adUnitId = adUnitId;
                _width = width;
                _height = height;
                _bidderName = bidderName;
                _bidderParamsJSON = bidderParamsJSON;
            }
        }

        /**
         * Per-reference load progress. Reload and the aggregate queries read it, and
         * OnActivityResumed replays it to native code.
         */
        private enum LoadState
        {
            Loading,
            Loaded,
            LoadFailed,
        }

        /**
         * Keys are the references from LoadBanner, each tied to one activity through its view's
         * context; values are their current load state.
         */
        private HashMap<BannerReference, LoadState> _bannerReferences = new HashMap<>();

        private void SetAdUnitIndex(int index)
        {
            _adUnitDataIndex = index;
        }

        /**
         * Throws if _adUnitDataIndex is outside _adUnitDatas, so SetAdUnitIndex must receive a
         * valid position.
         */
        private AdUnitData GetCurrentAdUnitData()
        {
            return _adUnitDatas.get(_adUnitDataIndex);
        }

        /**
         * Requests one reference per non-finishing activity using the current ad unit and marks
         * each as loading. Subclass failures (null) are skipped, so an activity may end up with no
         * reference until it is created again.
         */
        private void CreateBannerReferences()
        {
            for (Activity activity : PlatformHelper.Instance.GetActivities())
            {
                if (activity.isFinishing())
                {
                    continue;
                }

                final BannerReference bannerReference = _adModuleBridgeHelper.LoadBanner(activity, GetCurrentAdUnitData()._adUnitId, GetCurrentAdUnitData()._width, GetCurrentAdUnitData()._height, GetCurrentAdUnitData()._bidderName, GetCurrentAdUnitData()._bidderParamsJSON);
                if (bannerReference == null)
                {
                    continue;
                }

                _bannerReferences.put(bannerReference, LoadState.Loading);
                if (activity.equals(_focusedActivity))
                {
                    // Only the focused activity's banner view goes into the container now. Other
                    // activities' views are added when those activities resume.
                    addView(bannerReference.GetBannerView());
                }
            }
        }

        /**
         * The banner views leave the container before their references are unloaded, and the map
         * is emptied so no callback can still be routed to them.
         */
        private void DestroyBannerReferences()
        {
            this.removeAllViews();

            for (BannerReference bannerReference : _bannerReferences.keySet())
            {
                _adModuleBridgeHelper.UnloadBanner(bannerReference);
            }
            _bannerReferences.clear();
        }

        /**
         * The container is taken out of whatever parent holds it, and the wrapper then stops
         * listening so destroyed activities are no longer tracked.
         */
        public void Destroy()
        {
            ViewGroup superView = (ViewGroup) this.getParent();
            if (superView != null)
            {
                superView.removeView(this);
            }
            DestroyBannerReferences();
            PlatformHelper.Instance.RemoveIvoryActivityLifecycleListener(this);
        }

        /**
         * References still loading are never restarted. A failed reference is retried always, and
         * a loaded one only when forced. The state changes to Loading only if the subclass accepts
         * the reload, and the native side is told only about the focused activity's reference. The
         * return value says whether that happened.
         */
        public boolean Reload(boolean force)
        {
            boolean showedLoading = false;
            for (Map.Entry<BannerReference, LoadState> pair : _bannerReferences.entrySet())
            {
                if (pair.getValue() == LoadState.Loading)
                {
                    continue;
                }

                if (pair.getValue() == LoadState.LoadFailed || force)
                {
                    if (_adModuleBridgeHelper.ReloadBanner(pair.getKey()))
                    {
                        pair.setValue(LoadState.Loading);
                        // The reference's activity is found through its banner view's context, the
                        // same matching used by the lifecycle handlers.
                        if (_focusedActivity != null && _focusedActivity.equals(pair.getKey().GetBannerView().getContext()))
                        {
                            showedLoading = true;
                            _adModuleBridgeHelper.OnBannerLoadingNative(this);
                        }
                    }
                }
            }
            return showedLoading;
        }

        public void SetAutoAttachToRootView(boolean autoAttachToRootView)
        {
            _autoAttachToRootView = autoAttachToRootView;
        }

        /**
         * Ensures the container sits in the given activity's content view, then positions it
         * there. A container with no parent is added directly. One parented in another activity,
         * or in a view that is not the content view, is moved. Margins are always recomputed, so
         * repeated calls are harmless.
         */
        public void AttachToRootView(Activity activity)
        {
            ViewGroup rootView = (ViewGroup) this.getParent();
            if (rootView == null)
            {
                rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                rootView.addView(this);
            }
            else if (!rootView.getContext().equals(activity) || rootView.getId() != android.R.id.content)
            {
                // Moving an attached container means removing it from its old parent first, since
                // a view can have only one parent.
                rootView.removeView(this);
                rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                rootView.addView(this);
            }

            final LayoutParams params = (LayoutParams) this.getLayoutParams();
            // A fixed width comes from the layout params in pixels. MATCH_PARENT is negative, so a
            // spanning banner uses the root's current width instead.
            final float rootWidth = params.width > 0 ? params.width : rootView.getWidth();
            // Every size is converted to dp before the native layout call. For example, at density
            // 2 a 640 by 100 pixel banner in a 1080 by 1920 root is passed as 320, 50, 540 and
            // 960. A returned position of (110, 910) becomes margins of 220 and 1820 pixels.
            final float[] position = _adModuleBridgeHelper.BannerComputePosition(this, rootWidth / _adModuleBridgeHelper._displayDensity, params.height / _adModuleBridgeHelper._displayDensity, rootView.getWidth() / _adModuleBridgeHelper._displayDensity, rootView.getHeight() / _adModuleBridgeHelper._displayDensity);

            params.leftMargin = (int) (position[0] * _adModuleBridgeHelper._displayDensity);
            params.topMargin = (int) (position[1] * _adModuleBridgeHelper._displayDensity);
            this.setLayoutParams(params);
        }

        /**
         * Only a content-view parent is detached, so a container placed elsewhere by other code is
         * left alone.
         */
        public void DetachFromRootView()
        {
            ViewGroup rootView = (ViewGroup) this.getParent();
            if (rootView != null && rootView.getId() == android.R.id.content)
            {
                rootView.removeView(this);
            }
        }

        /**
         * True if any reference is still loading.
         */
        public boolean IsLoading()
        {
            for (LoadState loadState : _bannerReferences.values())
            {
                if (loadState == LoadState.Loading)
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only when every reference has loaded, which is also the result when there are no
         * references at all.
         */
        public boolean IsLoaded()
        {
            for (LoadState loadState : _bannerReferences.values())
            {
                if (loadState != LoadState.Loaded)
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * True if any reference has failed, even if others loaded.
         */
        public boolean HasLoadFailed()
        {
            for (LoadState loadState : _bannerReferences.values())
            {
                if (loadState == LoadState.LoadFailed)
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns whether this wrapper owns the reference, so the caller's loop can stop. Loaded
         * is recorded for background activities too, so the state is ready to replay when they
         * gain focus.
         */
        public boolean OnBannerViewLoaded(@NonNull BannerReference bannerReference)
        {
            if (!_bannerReferences.containsKey(bannerReference))
            {
                return false;
            }
            _bannerReferences.put(bannerReference, LoadState.Loaded);
            if (_focusedActivity != null && _focusedActivity.equals(bannerReference.GetBannerView().getContext()))
            {
                _adModuleBridgeHelper.OnBannerLoadedNative(this);
            }
            return true;
        }

        /**
         * Same ownership and focus rules as OnBannerViewLoaded, recording LoadFailed so a later
         * Reload retries the reference.
         */
        public boolean OnBannerViewLoadFailed(@NonNull BannerReference bannerReference, String error)
        {
            if (!_bannerReferences.containsKey(bannerReference))
            {
                return false;
            }
            _bannerReferences.put(bannerReference, LoadState.LoadFailed);
            if (_focusedActivity != null && _focusedActivity.equals(bannerReference.GetBannerView().getContext()))
            {
                _adModuleBridgeHelper.OnBannerLoadFailedNative(this, error);
            }
            return true;
        }

        /**
         * A new activity becomes focused only if none is tracked. If the activity already has a
         * reference, nothing more happens. Otherwise one is loaded with the current ad unit. Its
         * view is not added here; OnActivityResumed moves it into the container.
         */
        @Override
        public void OnActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            if (_focusedActivity == null)
            {
                _focusedActivity = activity;
            }

            for (BannerReference bannerReference : _bannerReferences.keySet())
            {
                if (activity.equals(bannerReference.GetBannerView().getContext()))
                {
                    return;
                }
            }

            final BannerReference bannerReference = _adModuleBridgeHelper.LoadBanner(activity, GetCurrentAdUnitData()._adUnitId, GetCurrentAdUnitData()._width, GetCurrentAdUnitData()._height, GetCurrentAdUnitData()._bidderName, GetCurrentAdUnitData()._bidderParamsJSON);
            if (bannerReference != null)
            {
                _bannerReferences.put(bannerReference, LoadState.Loading);
                if (activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnBannerLoadingNative(this);
                }
            }
        }

        @Override
        public void OnActivityStarted(Activity activity)
        {

        }

        /**
         * On resume the activity becomes focused, and if the banner is shown the container is
         * re-attached to it. The activity's banner view is then moved into the container. When
         * focus actually changed, that reference's stored state is replayed so the native side
         * sees the newly focused reference's status.
         */
        @Override
        public void OnActivityResumed(final Activity activity)
        {
            final boolean focusChanged = !activity.equals(_focusedActivity);
            if (focusChanged)
            {
                _focusedActivity = activity;
            }

            if (_autoAttachToRootView)
            {
                // The attach is posted to the content view's queue instead of run now. The flag is
                // checked again when it runs because HideBanner may have been called in between.
                activity.getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_autoAttachToRootView) return;

                        AttachToRootView(activity);
                    }
                });
            }

            for (Map.Entry<BannerReference, LoadState> bannerReferenceEntry : _bannerReferences.entrySet())
            {
                if (!activity.equals(bannerReferenceEntry.getKey().GetBannerView().getContext()))
                {
                    continue;
                }

                // The banner view may still sit in another parent or in none, after
                // OnActivityPaused removed it. It is moved here so that exactly this activity's
                // view is shown by the container.
                final ViewGroup parent = (ViewGroup) bannerReferenceEntry.getKey().GetBannerView().getParent();
                if (parent != this)
                {
                    if (parent != null)
                    {
                        parent.removeView(bannerReferenceEntry.getKey().GetBannerView());
                    }
                    this.addView(bannerReferenceEntry.getKey().GetBannerView());
                }

                // Without a focus change the state was already reported, so only the view is put
                // back.
                if (!focusChanged)
                {
                    break;
                }

                switch (bannerReferenceEntry.getValue())
                {
                    case Loading:
                    {
                        _adModuleBridgeHelper.OnBannerLoadingNative(this);
                        break;
                    }
                    case Loaded:
                    {
                        _adModuleBridgeHelper.OnBannerLoadedNative(this);
                        break;
                    }
                    case LoadFailed:
                    {
                        // A failure that happened while the activity was in the background is
                        // reported with this fixed message, since the original error is not kept.
                        _adModuleBridgeHelper.OnBannerLoadFailedNative(this, "Has failed to load in background");
                        break;
                    }
                }
                break;
            }
        }

        /**
         * The paused activity's banner view leaves the container. The next resumed activity then
         * puts its own view in.
         */
        @Override
        public void OnActivityPaused(Activity activity)
        {
            for (BannerReference bannerReference : _bannerReferences.keySet())
            {
                if (activity.equals(bannerReference.GetBannerView().getContext()))
                {
                    this.removeView(bannerReference.GetBannerView());
                    break;
                }
            }
        }

        /**
         * Only stopping the focused activity detaches the container, so stopping a background
         * activity leaves the visible banner in place.
         */
        @Override
        public void OnActivityStopped(Activity activity)
        {
            if (activity.equals(_focusedActivity))
            {
                DetachFromRootView();
            }
        }

        @Override
        public void OnActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }

        /**
         * Unloads the destroyed activity's reference. It is removed from the map inside the key
         * loop and the method returns at once, so the loop never advances after the map changes.
         */
        @Override
        public void OnActivityDestroyed(Activity activity)
        {
            for (BannerReference bannerReference : _bannerReferences.keySet())
            {
                if (activity.equals(bannerReference.GetBannerView().getContext()))
                {
                    _bannerReferences.remove(bannerReference);
                    _adModuleBridgeHelper.UnloadBanner(bannerReference);
                    return;
                }
            }

            if (activity.equals(_focusedActivity))
            {
                _focusedActivity = null;
            }
        }
    }

    /**
     * Keeps one interstitial reference per activity for a single ad unit and a cached state for
     * each. Show, IsLoaded and the native notifications always act on the focused activity's
     * reference. As a lifecycle listener it loads references for new activities, replays state on
     * focus change and unloads references of destroyed activities.
     */
    private static final class InterstitialAdInstance implements PlatformHelper.IvoryActivityLifecycleListener
    {
        private Activity _focusedActivity = null;
        private final AdModuleBridgeHelper _adModuleBridgeHelper;
        private final String _adUnitId;
        private final String _bidderName;
        private final JSONObject _bidderParamsJSON;

        InterstitialAdInstance(@NonNull AdModuleBridgeHelper adModuleBridgeHelper, @NonNull String adUnitId, String bidderName, JSONObject bidderParamsJSON)
        {
            this._adModuleBridgeHelper = adModuleBridgeHelper;
            this._adUnitId = adUnitId;
            this._bidderName = bidderName;
            this._bidderParamsJSON = bidderParamsJSON;

            // One reference per non-finishing activity is requested and marked Loading. No loading
            // event goes to native code here; later events are reported once they concern the
            // focused activity.
            this._focusedActivity = PlatformHelper.Instance.GetActivity();
            for (final Activity activity : PlatformHelper.Instance.GetActivities())
            {
                if (activity.isFinishing())
                {
                    continue;
                }

                final Object interstitialReference = _adModuleBridgeHelper.LoadInterstitial(activity, _adUnitId, _bidderName, _bidderParamsJSON);
                if (interstitialReference == null)
                {
                    continue;
                }

                _interstitialReferences.put(interstitialReference, new InterstitialReferenceInfo(activity, State.Loading));
            }
            PlatformHelper.Instance.AddIvoryActivityLifecycleListener(this);
        }

        /**
         * Loading, Loaded and LoadFailed follow the load callbacks. Showing is set on will-show,
         * ReadyToLoad after the ad is hidden, and Expired when the network expires it. Reload and
         * the resume replay decide by these states.
         */
        private enum State
        {
            ReadyToLoad,
            Loading,
            Loaded,
            LoadFailed,
            Expired,
            Showing
        }

        private static final class InterstitialReferenceInfo
        {
            final Activity activity;
            State state;

            InterstitialReferenceInfo(@NonNull Activity activity, @NonNull State state)
            {
                this.activity = activity;
                this.state = state;
            }
        }

        /**
         * Keys are subclass references; each value remembers the activity the reference was made
         * for and its last known state.
         */
        private HashMap<Object, InterstitialReferenceInfo> _interstitialReferences = new HashMap<>();

        /**
         * Every reference is unloaded and the map emptied before the wrapper stops listening.
         */
        void Destroy()
        {
            for (Object interstitialReference : _interstitialReferences.keySet())
            {
                _adModuleBridgeHelper.UnloadInterstitial(interstitialReference);
            }
            _interstitialReferences.clear();
            PlatformHelper.Instance.RemoveIvoryActivityLifecycleListener(this);
        }

        /**
         * A reference is eligible when it is ReadyToLoad, LoadFailed or Expired, or, if forced, in
         * any state but Loading. Eligible references change to Loading only if the subclass
         * accepts the reload. The return value tells whether the focused activity's reference
         * started loading.
         */
        boolean Reload(boolean force)
        {
            boolean showedLoading = false;
            for (Map.Entry<Object, InterstitialReferenceInfo> pair : _interstitialReferences.entrySet())
            {
                final InterstitialReferenceInfo interstitialReferenceInfo = pair.getValue();
                // Because && binds tighter than ||, force only widens the eligible states. A
                // Loaded reference is skipped when not forced and reloaded when forced, and a
                // Loading one is never touched. ReloadInterstitial is not called for ineligible
                // references.
                if (!(force && interstitialReferenceInfo.state != State.Loading
                        || interstitialReferenceInfo.state == State.ReadyToLoad
                        || interstitialReferenceInfo.state == State.LoadFailed
                        || interstitialReferenceInfo.state == State.Expired)
                        || !_adModuleBridgeHelper.ReloadInterstitial(pair.getKey()))
                {
                    continue;
                }

                interstitialReferenceInfo.state = State.Loading;
                if (interstitialReferenceInfo.activity.equals(_focusedActivity))
                {
                    showedLoading = true;
                    _adModuleBridgeHelper.OnInterstitialLoadingNative(this);
                }
            }
            return showedLoading;
        }

        /**
         * Fails when no live focused activity exists or it has no reference, so an ad is never
         * shown over a background activity.
         */
        boolean Show()
        {
            if (_focusedActivity == null || _focusedActivity.isFinishing())
            {
                return false;
            }

            for (Map.Entry<Object, InterstitialReferenceInfo> pair : _interstitialReferences.entrySet())
            {
                final InterstitialReferenceInfo interstitialReferenceInfo = pair.getValue();
                if (_focusedActivity.equals(interstitialReferenceInfo.activity))
                {
                    return _adModuleBridgeHelper.ShowInterstitial(pair.getKey());
                }
            }
            return false;
        }

        /**
         * Same focus rules as Show, but the answer comes from the network for that reference, not
         * from the cached state.
         */
        boolean IsLoaded()
        {
            if (_focusedActivity == null || _focusedActivity.isFinishing())
            {
                return false;
            }

            for (Map.Entry<Object, InterstitialReferenceInfo> pair : _interstitialReferences.entrySet())
            {
                final InterstitialReferenceInfo interstitialReferenceInfo = pair.getValue();
                if (_focusedActivity.equals(interstitialReferenceInfo.activity))
                {
                    return _adModuleBridgeHelper.IsInterstitialLoaded(pair.getKey());
                }
            }
            return false;
        }

        /**
         * Returns whether this wrapper owns the reference so the routing loop can stop. The state
         * is stored even for background activities, ready for replay on focus change.
         */
        public boolean OnInterstitialReferenceLoaded(@NonNull Object interstitialReference)
        {
            if (!_interstitialReferences.containsKey(interstitialReference))
            {
                return false;
            }

            final InterstitialReferenceInfo interstitialReferenceInfo = _interstitialReferences.get(interstitialReference);
            if (interstitialReferenceInfo != null)
            {
                interstitialReferenceInfo.state = State.Loaded;
                if (interstitialReferenceInfo.activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnInterstitialLoadedNative(this);
                }
            }
            return true;
        }

        public boolean OnInterstitialReferenceLoadFailed(@NonNull Object interstitialReference, String error)
        {
            if (!_interstitialReferences.containsKey(interstitialReference))
            {
                return false;
            }

            final InterstitialReferenceInfo interstitialReferenceInfo = _interstitialReferences.get(interstitialReference);
            if (interstitialReferenceInfo != null)
            {
                interstitialReferenceInfo.state = State.LoadFailed;
                if (interstitialReferenceInfo.activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnInterstitialLoadFailedNative(this, error);
                }
            }
            return true;
        }

        public boolean OnInterstitialReferenceWillShow(@NonNull Object interstitialReference)
        {
            if (!_interstitialReferences.containsKey(interstitialReference))
            {
                return false;
            }

            final InterstitialReferenceInfo interstitialReferenceInfo = _interstitialReferences.get(interstitialReference);
            if (interstitialReferenceInfo != null)
            {
                interstitialReferenceInfo.state = State.Showing;
                if (interstitialReferenceInfo.activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnInterstitialWillShowNative(this);
                }
            }
            return true;
        }

        /**
         * After a hide, the reference returns to ReadyToLoad, making it eligible for the next
         * Reload.
         */
        public boolean OnInterstitialReferenceHidden(@NonNull Object interstitialReference)
        {
            if (!_interstitialReferences.containsKey(interstitialReference))
            {
                return false;
            }

            final InterstitialReferenceInfo interstitialReferenceInfo = _interstitialReferences.get(interstitialReference);
            if (interstitialReferenceInfo != null)
            {
                interstitialReferenceInfo.state = State.ReadyToLoad;
                if (interstitialReferenceInfo.activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnInterstitialHiddenNative(this);
                }
            }
            return true;
        }

        public boolean OnInterstitialReferenceExpired(@NonNull Object interstitialReference)
        {
            if (!_interstitialReferences.containsKey(interstitialReference))
            {
                return false;
            }

            final InterstitialReferenceInfo interstitialReferenceInfo = _interstitialReferences.get(interstitialReference);
            if (interstitialReferenceInfo != null)
            {
                interstitialReferenceInfo.state = State.Expired;
                if (interstitialReferenceInfo.activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnInterstitialExpiredNative(this);
                }
            }
            return true;
        }

        /**
         * Adopts the activity as focused only if none is tracked. If the activity already has a
         * reference, nothing happens; otherwise one is loaded and a loading event is sent only if
         * that activity is focused.
         */
        @Override
        public void OnActivityCreated(final Activity activity, Bundle savedInstanceState)
        {
            if (_focusedActivity == null)
            {
                _focusedActivity = activity;
            }

            for (Map.Entry<Object, InterstitialReferenceInfo> interstitialReferenceEntry : _interstitialReferences.entrySet())
            {
                final InterstitialReferenceInfo interstitialReferenceInfo = interstitialReferenceEntry.getValue();
                if (!activity.equals(interstitialReferenceInfo.activity))
                {
                    continue;
                }

                return;
            }

            final Object interstitialReference = _adModuleBridgeHelper.LoadInterstitial(activity, _adUnitId, _bidderName, _bidderParamsJSON);
            if (interstitialReference != null)
            {
                _interstitialReferences.put(interstitialReference, new InterstitialReferenceInfo(activity, State.Loading));
                if (activity.equals(_focusedActivity))
                {
                    _adModuleBridgeHelper.OnInterstitialLoadingNative(this);
                }
            }
        }

        @Override
        public void OnActivityStarted(Activity activity)
        {

        }

        /**
         * Only a real focus change does anything. The newly focused activity's stored state is
         * replayed to native code, or a reference is created for it if it has none.
         */
        @Override
        public void OnActivityResumed(final Activity activity)
        {
            final boolean focusChanged = !activity.equals(_focusedActivity);
            if (focusChanged)
            {
                _focusedActivity = activity;
            }

            if (!focusChanged)
            {
                return;
            }

            boolean found = false;
            for (Map.Entry<Object, InterstitialReferenceInfo> interstitialReferenceEntry : _interstitialReferences.entrySet())
            {
                final InterstitialReferenceInfo interstitialReferenceInfo = interstitialReferenceEntry.getValue();
                if (!activity.equals(interstitialReferenceInfo.activity))
                {
                    continue;
                }

                found = true;
                // Each stored state maps to the native event that would have produced it.
                // ReadyToLoad replays as hidden, and Showing replays as will-show.
                switch (interstitialReferenceInfo.state)
                {
                    case ReadyToLoad:
                    {
                        _adModuleBridgeHelper.OnInterstitialHiddenNative(this);
                        break;
                    }
                    case Loading:
                    {
                        _adModuleBridgeHelper.OnInterstitialLoadingNative(this);
                        break;
                    }
                    case Loaded:
                    {
                        _adModuleBridgeHelper.OnInterstitialLoadedNative(this);
                        break;
                    }
                    case LoadFailed:
                    {
                        _adModuleBridgeHelper.OnInterstitialLoadFailedNative(this, "Has failed to load in background");
                        break;
                    }
                    case Expired:
                    {
                        _adModuleBridgeHelper.OnInterstitialExpiredNative(this);
                        break;
                    }
                    case Showing:
                    {
                        _adModuleBridgeHelper.OnInterstitialWillShowNative(this);
                        break;
                    }
                }
                break;
            }

            // Here the activity is already focused, so the loading event is sent unconditionally
            // once the new reference exists.
            if (!found)
            {
                final Object interstitialReference = _adModuleBridgeHelper.LoadInterstitial(activity, _adUnitId, _bidderName, _bidderParamsJSON);
                if (interstitialReference != null)
                {
                    _interstitialReferences.put(interstitialReference, new InterstitialReferenceInfo(activity, State.Loading));
                    _adModuleBridgeHelper.OnInterstitialLoadingNative(this);
                }
            }
        }

        @Override
        public void OnActivityPaused(Activity activity)
        {

        }

        @Override
        public void OnActivityStopped(Activity activity)
        {

        }

        @Override
        public void OnActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }

        /**
         * Same as the banner wrapper: the destroyed activity's reference is removed and unloaded,
         * and returning at once keeps the loop from advancing after the map changes.
         */
        @Override
        public void OnActivityDestroyed(Activity activity)
        {
            for (Map.Entry<Object, InterstitialReferenceInfo> interstitialReferenceEntry : _interstitialReferences.entrySet())
            {
                final InterstitialReferenceInfo interstitialReferenceInfo = interstitialReferenceEntry.getValue();
                if (!activity.equals(interstitialReferenceInfo.activity))
                {
                    continue;
                }

                final Object interstitialReference = interstitialReferenceEntry.getKey();
                _interstitialReferences.remove(interstitialReference);
                _adModuleBridgeHelper.UnloadInterstitial(interstitialReference);
                return;
            }

            if (activity.equals(_focusedActivity))
            {
                _focusedActivity = null;
            }
        }
    }
}
