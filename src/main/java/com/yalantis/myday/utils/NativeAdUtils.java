package com.yalantis.myday.utils;

import android.app.Activity;

import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.yalantis.myday.R;

import java.util.EnumSet;

public class NativeAdUtils {

    private Activity activity;
    private MoPubNativeAdLoadedListener loadListener;

    // Native ad unit ID used when loading ads into the stream.
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private MoPubStreamAdPlacer streamAdPlacer;
    private RequestParameters requestParameters;

    public NativeAdUtils(Activity activity, MoPubNativeAdLoadedListener listener) {
        this.activity = activity;
        this.loadListener = listener;
    }

    /**
     * Must run before load, getStreamAdPlacer or destroy; load does nothing until the placer
     * exists, and destroy requires it.
     */
    public void init(int interval) {

        // Define the assets you would like the ad network to return.
        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

        requestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();

        //Place first ad at position interval - 1 and repeat them every interval
        final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                MoPubNativeAdPositioning.clientPositioning()
                        .addFixedPosition(interval - 1)
                        .enableRepeatingPositions(interval);

        // Use the view binder to specify your own layout file, and pass in which views correspond to each asset.
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.fragment_native_ads)
                .titleId(R.id.txt_native_ads_title)
                .mainImageId(R.id.image_native_ads_main)
                .iconImageId(R.id.image_native_ads_icon)
                .callToActionId(R.id.btn_native_ads_action)
                .build();

        // The placer keeps the activity passed to the constructor, so it should be destroyed with
        // that activity.
        streamAdPlacer = new MoPubStreamAdPlacer(activity, adPositioning);

        // Pass in the view binder when constructing the renderer.
        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // The renderer has to be registered before loading so loaded ads can be bound to the
        // layout.
        streamAdPlacer.registerAdRenderer(adRenderer);

        streamAdPlacer.setAdLoadedListener(loadListener);
    }

    public void load() {
        if (streamAdPlacer != null) {
            streamAdPlacer.loadAds(AD_UNIT_ID, requestParameters);
        }
    }

    /**
     * Throws if init was never called, since the placer is still null.
     */
    public void destroy() {
        streamAdPlacer.destroy();
    }

    public MoPubStreamAdPlacer getStreamAdPlacer() {
        return streamAdPlacer;
    }
}
