/*
 * Builds MainActivity with ads marked bought, then clears the flag and sets the banner strip up by
 * hand. The banner-loaded event is emitted before AdsEngine.initializeAds, and the next
 * invalidateAd must still put one view into the banner container.
 */
package com.yalantis.myday.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In its own class, so the ads core has not loaded a banner yet. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdContainerTest {

    @Test
    public void aBannerLoadedEventThatComesBeforeItsViewLetsTheNextInvalidateLoadTheBanner() {
        // The flag is true only while the activity is built, and is cleared before the strip is
        // set up by hand with a listener that does nothing.
        App.getSharedPrefManager().setAdsBought(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.getSharedPrefManager().setAdsBought(false);
        BannerAdContainer strip = activity.findViewById(R.id.banner_ad_container);
        strip.setup(v -> { });
        Ivory_Java.Instance.Events.Emit(Ivory_Java.SystemEvents.ADS_BANNER_Loaded);

        AdsEngine.initializeAds();
        shadowOf(Looper.getMainLooper()).idle();
        strip.invalidateAd();

        assertEquals(1, ((ViewGroup) strip.findViewById(R.id.banner_container)).getChildCount());
    }
}
