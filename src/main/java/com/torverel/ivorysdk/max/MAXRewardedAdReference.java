/*
 * Holds one MAX rewarded ad and passes each of its listener events on to MAXAdModuleBridgeHelper.
 * The reference itself is the key, so the helper can tell which ad fired. Display and hide events
 * each become two helper calls in a fixed order, will-happen then happened, because MAX fires only
 * one event for each. A null MaxError becomes the text "Null Error" so the helper always gets a
 * message.
 */
package com.torverel.ivorysdk.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Owns one MaxRewardedAd and translates its listener events into the bridge helper's rewarded
 * video lifecycle calls.
 */
class MAXRewardedAdReference implements MaxRewardedAdListener
{
    private final MAXAdModuleBridgeHelper _maxAdModuleBridgeHelper;
    private MaxRewardedAd _rewardedAd;

    MAXRewardedAdReference(MaxRewardedAd rewardedAd, MAXAdModuleBridgeHelper maxAdModuleBridgeHelper)
    {
        _maxAdModuleBridgeHelper = maxAdModuleBridgeHelper;

        _rewardedAd = rewardedAd;
        // The listener is set here, so events start reaching the helper as soon as this reference
        // is built.
        _rewardedAd.setListener(this);
    }

    public MaxRewardedAd GetRewardedAd()
    {
        return _rewardedAd;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // MaxRewardedAdListener
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        // Only this reference is passed on; the MaxAd is not used.
        _maxAdModuleBridgeHelper.OnRewardedVideoLoaded(this);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        _maxAdModuleBridgeHelper.OnRewardedVideoLoadFailed(this, error != null ? error.getMessage() : "Null Error");
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        // Will-show must come before shown, since MAX gives only this one display event.
        _maxAdModuleBridgeHelper.OnRewardedVideoWillShow(this);
        _maxAdModuleBridgeHelper.OnRewardedVideoShown(this);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        _maxAdModuleBridgeHelper.OnRewardedVideoPlayFailed(this, error != null ? error.getMessage() : "Null Error");
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        // Same order as for showing: will-hide first, then hidden.
        _maxAdModuleBridgeHelper.OnRewardedVideoWillHide(this);
        _maxAdModuleBridgeHelper.OnRewardedVideoHidden(this);
    }

    @Override
    public void onAdClicked(MaxAd ad)
    {
        _maxAdModuleBridgeHelper.OnRewardedVideoClicked(this);
    }

    @Override
    public void onUserRewarded(MaxAd ad)
    {
        // The reward is tagged with the ad unit id of the ad that paid out.
        _maxAdModuleBridgeHelper.OnRewardedVideoRewarded(this, ad.getAdUnitId());
    }
}
