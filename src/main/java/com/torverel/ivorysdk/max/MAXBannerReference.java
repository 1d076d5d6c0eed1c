/*
 * Wraps one MAX banner view as a BannerReference and acts as its listener. The constructor
 * attaches itself to the view, and each SDK callback is translated into the matching banner event
 * on the owning helper. Display failures are only logged, and expand and collapse are ignored.
 */
package com.torverel.ivorysdk.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.torverel.ivorysdk.core.BannerReference;
import com.torverel.ivorysdk.core.PlatformHelper;

class MAXBannerReference extends BannerReference implements MaxAdViewAdListener
{
    private final MAXAdModuleBridgeHelper _maxAdModuleBridgeHelper;

    MAXBannerReference(MaxAdView bannerView, MAXAdModuleBridgeHelper maxAdModuleBridgeHelper)
    {
        super(bannerView);
        // The listener is attached here, before the helper calls loadAd, so every callback for
        // this view comes to this reference.
        bannerView.setListener(this);
        _maxAdModuleBridgeHelper = maxAdModuleBridgeHelper;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // MaxAdViewAdListener
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnBannerLoaded(this);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A null error still reports a failure, with a fixed message, so the base class always
        // gets a load result.
        if (error != null) {
            _maxAdModuleBridgeHelper.OnBannerLoadFailed(this, error.getMessage());
        }
        else {
            _maxAdModuleBridgeHelper.OnBannerLoadFailed(this, "Null Error");
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnBannerModalShown(this);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        // If ad failed to display and there is an error object, log it and leave banner displayed
        if (error != null)
        {
            // Only logged. No event goes to the helper, so from the base class's view the banner
            // stays shown.
            PlatformHelper.Instance.LogErrorNative(error.getMessage());
        }
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnBannerModalHidden(this);
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnBannerModalClicked(this);
    }

    /**
     * Expand and collapse are ignored. Hidden and displayed events are what drive the modal shown
     * and hidden state.
     */
    @Override
    public void onAdExpanded(MaxAd ad)
    {

    }

    @Override
    public void onAdCollapsed(MaxAd ad)
    {

    }
}
