/*
 * Wraps the Ivory ads SDK in static calls. initialize passes the bundled raw config to the SDK,
 * and initializeAds runs the SDK's GDPR consent flow and starts ads only inside its callback. The
 * event methods emit named SDK events at moments where an interstitial may show. canShowAds, read
 * from the ads-bought flag in shared preferences, gates those events and the banner loads in
 * BannerAdContainer. Most SDK calls are wrapped so that an exception goes to debugLogE rather than
 * the caller.
 */
package com.yalantis.myday.ads;

import android.content.Context;
import android.view.View;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;
import com.onesignal.OneSignal;
import com.yalantis.myday.App;
import com.yalantis.myday.R;

import java.io.InputStream;

/*
The ads api helper.
Notes:
- load the ads sdk config with initialize method.
- init the ads after gdpr consent with initializeAds method.
- use event methods on opportunities for show interstitial ads.
 */
public abstract class AdsEngine {

    private static final String TAG = "AdsEngine-Ivory";
    private static final String BANNER_AD_NAME = "banner_1";

    // event calls setup
    private static final int EVENTS_CARD_COUNT = 3;

    /**
     * Turns false once the ads-bought flag is stored, which stops the interstitial emits here and
     * banner loads in BannerAdContainer.
     */
    public static boolean canShowAds() {
        return !App.getSharedPrefManager().isAdsBought();
    }

    public static void initialize(Context context) {
        try {
            // The whole raw resource is read into one buffer and handed to the SDK as UTF-8 text;
            // a read or SDK error is caught, leaving the config unloaded.
            InputStream inputStream = context.getResources().openRawResource(R.raw.ivory_config);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            Ivory_Java.Instance.LoadConfig(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            debugLogE("initializeAds", e);
        }
    }

    public static void initializeAds() {
        PlatformHelper.Instance.StartGDPRConsentProcess(() -> {
            try {
                // When consent was granted in the GDPR flow but OneSignal has none recorded,
                // OneSignal is told to require consent and then given it, so its state follows the
                // ads consent.
                if (!OneSignal.userProvidedPrivacyConsent() && AdsEngine.isGdprAccepted()) {
                    OneSignal.setRequiresUserPrivacyConsent(true);
                    OneSignal.provideUserConsent(true);
                }
                // Ads start only here, after the consent flow has finished.
                Ivory_Java.Instance.Ads.Initialize();
            } catch (Exception e) {
                debugLogE("initializeAds", e);
            }
        });
    }

    public static boolean isGdprAccepted() {
        // Unlike most SDK calls here, an exception from this one reaches the caller.
        return PlatformHelper.Instance.HasGDPRConsent();
    }

    public static void disableAds() {
        try {
            Ivory_Java.Instance.Ads.Disable();
        } catch (Exception e) {
            debugLogE("disableAds", e);
        }
    }

    protected static void loadBanner() {
        try {
            // BannerAdContainer registers its ADS_BANNER_Loaded listener before calling this.
            Ivory_Java.Instance.Events.Emit("load_banner");
        } catch (Exception e) {
            debugLogE("getBannerView", e);
        }
    }

    protected static View getBannerView() {
        try {
            return Ivory_Java.Instance.Ads.GetBannerView(BANNER_AD_NAME);
        } catch (Exception e) {
            debugLogE("getBannerView", e);
            // Null covers both no banner ready yet and a failed call; BannerAdContainer then waits
            // for the loaded event.
            return null;
        }
    }

    public static void eventPageSelected(int pageNum) {
        // Only every third page emits: with EVENTS_CARD_COUNT 3, pages 0, 3 and 6 do, pages 1, 2
        // and 4 do not.
        if (pageNum % EVENTS_CARD_COUNT == 0 && canShowAds()) {
            debugLogD("eventPageSelected > show interstitial");
            try {
                Ivory_Java.Instance.Events.Emit("event_page_selected");
            } catch (Exception e) {
                debugLogE("eventPageSelected", e);
            }
        }
    }

    public static void setAsWidgetButtonClicked() {
        // This and the event methods below skip when ads are bought and otherwise emit one fixed
        // SDK event name, with no page counting.
        if (canShowAds()) {
            debugLogD("setAsWidgetButtonClicked > show interstitial");
            try {
                Ivory_Java.Instance.Events.Emit("set_as_widget_clicked");
            } catch (Exception e) {
                debugLogE("setAsWidgetButtonClicked", e);
            }
        }
    }

    public static void saveEvent() {
        if (canShowAds()) {
            debugLogD("saveEvent > show interstitial");
            try {
                Ivory_Java.Instance.Events.Emit("save_event");
            } catch (Exception e) {
                debugLogE("saveEvent", e);
            }
        }
    }

    public static void menuEventSelected() {
        if (canShowAds()) {
            debugLogD("menuEventSelected > show interstitial");
            try {
                Ivory_Java.Instance.Events.Emit("menu_event_selected");
            } catch (Exception e) {
                debugLogE("menuEventSelected", e);
            }
        }
    }

    public static void backgroundPickerOptionClicked() {
        if (canShowAds()) {
            debugLogD("backgroundPickerOptionClicked > show interstitial");
            try {
                Ivory_Java.Instance.Events.Emit("background_picker_option_clicked");
            } catch (Exception e) {
                debugLogE("backgroundPickerOptionClicked", e);
            }
        }
    }

    private static void debugLogD(String message) {
    }

    private static void debugLogE(String message, Throwable e) {
    }
}
