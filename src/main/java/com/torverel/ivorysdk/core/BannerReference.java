package com.torverel.ivorysdk.core;

import android.view.View;

/**
 * One banner view of an ad network, created by an ad module and tracked by AdModuleBridgeHelper.
 */
public abstract class BannerReference
{
    /**
     * Fixed at construction; GetBannerView returns this same view for the life of the reference.
     */
    private final View _bannerView;

    protected BannerReference(View bannerView)
    {
        _bannerView = bannerView;
    }

    public View GetBannerView()
    {
        return _bannerView;
    }
}
