/*
 * Drives the paid "pro" upgrade end to end against the real activity, home-screen widget and
 * billing code under Robolectric. Each test starts from a new user whose widget shows the premium
 * lock, then checks one path: taps that start a purchase with no store present, an owned purchase
 * arriving through the activity callback, the event pager rebuilt by a sticky ads-removing event,
 * and a store broadcast whose signature does not pass the licence check. The helpers run the main
 * looper after every action so the posted UI work has finished before anything is asserted.
 */
package com.yalantis.myday.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.widget.MainWidgetProvider;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProPurchaseTest {

    /**
     * Purchase JSON in the billing library's format with "acknowledged" set, reused by the
     * owned-purchase test and the store-broadcast test so both describe the same product.
     */
    private static final String PRO_PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.yalantis.myday\","
            + "\"productId\":\"pro_version\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t\","
            + "\"acknowledged\":true}";

    private Context context;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void newUserWithALockedWidget() {
        // The default EventBus lives for the whole process, so a sticky AdsRemovingEvent posted by
        // one test would otherwise reach activities created in the next.
        EventBus.getDefault().removeAllStickyEvents();
        // Makes Log.isLoggable report true for this tag, so billing code that checks it before
        // logging writes its messages into ShadowLog for storeUnavailableAnswers to count.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Marks the user as new before the widget is created, so the widget is expected to show
        // the premium lock view that the first test clicks.
        App.getSharedPrefManager().setNewUser();
        widgetId = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_empty);
    }

    @Test
    public void theWidgetLockAndRemoveAdsInSettingsStartTheProPurchaseWhichStaysUnpaidWithoutAStore() {
        widgets.getViewFor(widgetId).findViewById(R.id.textview_premium_widget).performClick();
        // The widget click starts MainActivity through the application rather than an activity, so
        // its intent is taken from the application shadow and launched by hand.
        MainActivity activity = start(shadowOf(App.getInstance()).getNextStartedActivity());
        // Counts are running totals for the test: two unavailable answers once the activity has
        // come up, and a third after the remove-ads setting is tapped.
        assertEquals(2, storeUnavailableAnswers());

        click(activity, R.id.button_settings);
        click(activity, R.id.setting_remove_ads);
        assertEquals(3, storeUnavailableAnswers());
        assertFalse(App.getSharedPrefManager().isAdsBought());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_ad_container).getVisibility());
    }

    @Test
    public void anOwnedProPurchaseRemovesTheAdsAndTheWidgetLock() throws Exception {
        MainActivity activity = start(new Intent(context, MainActivity.class));
        click(activity, R.id.button_settings);
        // Confirms a banner exists before the purchase, so the later null check shows it was
        // removed and not simply never created.
        assertNotNull(Ivory_Java.Instance.Ads.GetBannerView("banner_1"));

        // The list is wrapped in an ArrayList so the callee gets a mutable list, which List.of
        // alone would not give.
        activity.onOwnedPurchasesLoaded(new ArrayList<>(List.of(new Purchase(PRO_PURCHASE, "c2lnbmF0dXJl"))), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(App.getSharedPrefManager().isAdsBought());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ad_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_remove_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_upgrade_to_premium).getVisibility());
        assertNull(Ivory_Java.Instance.Ads.GetBannerView("banner_1"));
        // The widget is refreshed by hand because the assertion needs its views rebuilt after the
        // purchase state changed.
        WidgetUpdateService.updateLockAndHomeWidget(context);
        assertNull(widgets.getViewFor(widgetId).findViewById(R.id.textview_premium_widget));
    }

    @Test
    public void removingAdsRebuildsTheEventPagerOnThePageItShowed() {
        for (int i = 0; i < 3; i++) {
            Event event = new Event();
            event.setName("Event " + i);
            // Dates 2, 3 and 4 days ahead give three pages, so page index 2 is the last one.
            event.setDate(new DateTime().plusDays(2 + i).toString());
            App.getCacheManager().save(event);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is kept to show later that a new instance replaced it, not that the old one
        // was refreshed.
        PagerAdapter withAds = pager.getAdapter();

        EventBus.getDefault().postSticky(new AdsRemovingEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(withAds, pager.getAdapter());
        assertEquals(2, pager.getCurrentItem());
        // A full background and foreground cycle while the sticky event is still stored must leave
        // the pager on page 2 as well.
        main.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aStorePurchaseWhoseSignatureFailsTheLicenceKeyCheckIsNotOwned() {
        MainActivity activity = start(new Intent(context, MainActivity.class));

        // A broadcast using the store's purchase-update action and extra keys, carrying the same
        // purchase and signature as the owned-purchase test.
        Intent store = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        store.putExtra("RESPONSE_CODE", 0);
        store.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(PRO_PURCHASE)));
        store.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("c2lnbmF0dXJl")));
        context.sendBroadcast(store);
        shadowOf(Looper.getMainLooper()).idle();

        // The test expects the signature not to verify, so the owned list stays empty and ads stay
        // on.
        assertEquals(Collections.emptyList(), activity.getOwnedPurchases());
        assertFalse(App.getSharedPrefManager().isAdsBought());
    }

    /**
     * setup() runs create, start, resume and visible; the idle afterwards runs work the activity
     * posted during those steps.
     */
    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the exact message text, so a reworded log line would make the counts drop to zero.
     */
    private static long storeUnavailableAnswers() {
        return ShadowLog.getLogsForTag("BillingClient").stream()
                .filter(item -> item.msg.equals("Billing service unavailable on device.")).count();
    }
}
