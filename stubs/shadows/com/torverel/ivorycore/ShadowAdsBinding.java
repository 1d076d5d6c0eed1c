// Stand-in for the Ivory native core: the ads binding (see IvoryCore).
package com.torverel.ivorycore;

import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torverel.ivorysdk.core.Ivory_Java$AdsBinding")
public class ShadowAdsBinding {

    @Implementation
    protected boolean Initialize() {
        return IvoryCore.initializeAds();
    }

    @Implementation
    protected void Disable() {
        IvoryCore.disabled = true;
    }

    @Implementation
    protected View GetBannerView(String uniqueName) {
        return IvoryCore.getBannerView(uniqueName);
    }
}
