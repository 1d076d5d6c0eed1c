// Stand-in for the Ivory native core: what an ad module bridge reports back (see IvoryCore).
package com.torverel.ivorycore;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torverel.ivorysdk.core.AdModuleBridgeHelper")
public class ShadowAdModuleBridgeHelper {

    private static final String BANNER = "com.torverel.ivorysdk.core.AdModuleBridgeHelper$BannerAdInstance";
    private static final String INTERSTITIAL = "com.torverel.ivorysdk.core.AdModuleBridgeHelper$InterstitialAdInstance";

    @Implementation
    protected void OnSDKInitializedNative() {
        IvoryCore.onSdkInitialized();
    }

    @Implementation
    protected void OnBannerLoadedNative(@ClassName(BANNER) Object banner) {
        IvoryCore.onBannerLoaded(banner);
    }

    @Implementation
    protected void OnInterstitialShownNative(@ClassName(INTERSTITIAL) Object interstitial) {
        IvoryCore.onInterstitialShown(interstitial);
    }

    @Implementation
    protected void OnInterstitialHiddenNative(@ClassName(INTERSTITIAL) Object interstitial) {
        IvoryCore.onInterstitialHidden(interstitial);
    }
}
