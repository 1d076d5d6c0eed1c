/*
 * Checks MainActivity's ads with four saved events: the banner strip holding the SDK's banner
 * view, a close button that starts the purchase, an interstitial on every third page change, ads
 * hidden once bought, the banner on recreate, and the interval read from remote config defaults.
 * start builds the activity and idles the looper, select changes the page and idles, and
 * storeUnavailableAnswers counts the billing log lines that say the service is unavailable.
 */
package com.yalantis.myday.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.Event;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {

    @Before
    public void fourEvents() {
        // Makes Log.isLoggable true for the BillingClient tag at every level, so messages gated on
        // it are recorded where storeUnavailableAnswers reads them.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        for (int i = 0; i < 4; i++) {
            Event event = new Event();
            event.setName("Event " + i);
            // The dates run two to five days ahead, giving four pages, 0 to 3.
            event.setDate(new DateTime().plusDays(2 + i).toString());
            App.getCacheManager().save(event);
        }
    }

    @Test
    public void theBannerStripHoldsTheSdkBannerAndItsCloseButtonStartsTheProPurchase() {
        MainActivity activity = start();
        View strip = activity.findViewById(R.id.banner_ad_container);
        ViewGroup banner = activity.findViewById(R.id.banner_container);

        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertSame(Ivory_Java.Instance.Ads.GetBannerView("banner_1"), banner.getChildAt(0));

        // One unavailable answer is logged by the time the screen is up; the close click adds a
        // second, showing that it reached the store, and since the store is unavailable, ads stay
        // unbought.
        assertEquals(1, storeUnavailableAnswers());
        activity.findViewById(R.id.close_button).performClick();
        assertEquals(2, storeUnavailableAnswers());
        assertFalse(App.getSharedPrefManager().isAdsBought());
    }

    @Test
    public void everyThirdPageShowsAnInterstitialAndNoAdCallIsMadeOnceAdsAreBought() {
        List<String> shown = new ArrayList<>();
        Ivory_Java.Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.ADS_INTERSTITIAL_Shown,
                (name, json) -> shown.add(json));
        ViewPager pager = start().findViewById(R.id.view_pager);

        select(pager, 1);
        select(pager, 2);
        assertTrue(shown.isEmpty());
        // The third page change is the first to show an interstitial; the first two show none.
        select(pager, 3);
        assertEquals(1, shown.size());

        App.getSharedPrefManager().setAdsBought(true);
        // Once ads are bought, a further page change shows no interstitial, and a new main screen
        // hides the strip and leaves the container empty.
        select(pager, 0);
        assertEquals(1, shown.size());
        MainActivity later = start();
        assertEquals(View.GONE, later.findViewById(R.id.banner_ad_container).getVisibility());
        assertEquals(0, ((ViewGroup) later.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void aRecreatedMainScreenSetsItsNewBannerUpOrHidesItForAPayingUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        // After a recreate and an idle, the new activity's container must again hold the banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.banner_container)).getChildCount());

        App.getSharedPrefManager().setAdsBought(true);
        main.recreate();
        assertEquals(View.GONE, main.get().findViewById(R.id.banner_ad_container).getVisibility());
    }

    @Test
    public void theInterstitialIntervalIsReadFromTheRemoteConfigDefaults() {
        start();

        // With no fetched values, the stored interval is expected to equal the default of 60.
        assertEquals(60, App.getSharedPrefManager().getInterstitialIntervalSeconds());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void select(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long storeUnavailableAnswers() {
        // Counts only messages that match the unavailable text exactly.
        return ShadowLog.getLogsForTag("BillingClient").stream()
                .filter(item -> item.msg.equals("Billing service unavailable on device.")).count();
    }
}
