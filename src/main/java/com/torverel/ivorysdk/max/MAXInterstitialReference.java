/*
 * Holds one MAX interstitial and listens to it, turning MAX callbacks into the helper's
 * interstitial events. The helper uses GetInterstitialAd to load, show, check and destroy the ad.
 * A display failure is reported as a close so callers waiting for the ad to finish are released.
 */
package com.torverel.ivorysdk.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torverel.ivorysdk.core.PlatformHelper;

class MAXInterstitialReference implements MaxAdListener
{
    private final MAXAdModuleBridgeHelper _maxAdModuleBridgeHelper;
    /**
     * Assigned only in the constructor, so a reference stays tied to one ad object for its whole
     * life.
     */
    private MaxInterstitialAd _interstitialAd;

    MAXInterstitialReference(MaxInterstitialAd interstitialAd, MAXAdModuleBridgeHelper maxAdModuleBridgeHelper)
    {
        _maxAdModuleBridgeHelper = maxAdModuleBridgeHelper;

        _interstitialAd = interstitialAd;
        // Attached before the helper calls loadAd, so the first load result reaches this
        // reference.
        _interstitialAd.setListener(this);
    }

    public MaxInterstitialAd GetInterstitialAd()
    {
        return _interstitialAd;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // MaxAdListener
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnInterstitialLoaded(this);
    }

    @Override
    public void onAdLoadFailed(String adId, MaxError error) {
        // A null error is reported with a fixed message, so a failure is never dropped.
        if (error != null)
        {
            _maxAdModuleBridgeHelper.OnInterstitialLoadFailed(this, error.getMessage());
        }
        else
        {
            _maxAdModuleBridgeHelper.OnInterstitialLoadFailed(this, "Null Error");
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        // MAX gives a single display callback, so both the will-show and shown events are raised
        // here, in that order.
        _maxAdModuleBridgeHelper.OnInterstitialWillShow(this);
        _maxAdModuleBridgeHelper.OnInterstitialShown(this);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // If ad failed to display and there is an error object, log it; then report the interstitial as hidden

        if (error != null)
        {
            PlatformHelper.Instance.LogErrorNative(error.getMessage());
        }
        // Raising will-hide then hidden lets the base class treat a failed display the same way as
        // a closed ad.
        _maxAdModuleBridgeHelper.OnInterstitialWillHide(this);
        _maxAdModuleBridgeHelper.OnInterstitialHidden(this);
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnInterstitialWillHide(this);
        _maxAdModuleBridgeHelper.OnInterstitialHidden(this);
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnInterstitialClicked(this);
    }

}
