/*
 * Hosts the settings screen. A child container holds the settings list at its base and, when Units
 * is chosen, a units fragment pushed onto the child back stack. Row choices arrive through
 * onSettingsItemChosed and become analytics reports, billing calls, URL or app launches, or a
 * support contact. Unit toggles arrive through onUnitsChanged and are written to shared
 * preferences before the cache, widgets and pager are refreshed. The title follows the child back
 * stack and returns to the settings title when the stack empties.
 */
package com.yalantis.myday.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.interfaces.MainFragmentListener;
import com.yalantis.myday.interfaces.SettingsListener;
import com.yalantis.myday.interfaces.SettingsUnitsFragmentListener;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.Intents;
import com.yalantis.myday.utils.Rater;

import de.greenrobot.event.EventBus;

import io.torverel.commons.android.MM_SupportHelper;

import java.util.List;

public class SettingsMainFragment extends BaseFragment implements SettingsListener, SettingsUnitsFragmentListener,
        FragmentManager.OnBackStackChangedListener,
        View.OnClickListener {

    /**
     * Package checked by appIsInstalled and launched directly when it is present.
     */
    private final String SHOPPING_LIST_PACKAGE = "com.bitwize10.supersimpleshoppinglist";
    /**
     * Store page opened in the browser when that package is absent.
     */
    private final String SHOPPING_LIST_URI = "https://play.google.com/store/apps/details?id=com.bitwize10.supersimpleshoppinglist&referrer=utm_source%3Dmyday%26utm_medium%3Dcross_promo";

    private MainFragmentListener listener;
    private FrameLayout containerSettings;
    private TextView titleView;
    private ImageButton buttonToEventList;

    private SettingsListFragment listFragment;

    /**
     * Set true when the units page is pushed and false after callBackStack or the menu button;
     * read through isSettingsListShowing.
     */
    private boolean isSettingsListShowing;

    public static SettingsMainFragment newInstance() {
        return new SettingsMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing no parent means layout_ attributes on the layout's root are ignored.
        View view = inflater.inflate(R.layout.fragment_settings, null);

        titleView = (TextView) view.findViewById(R.id.textView_action_bar_settings);

        buttonToEventList = (ImageButton) view.findViewById(R.id.button_toeventlist);
        buttonToEventList.setOnClickListener(this);

        containerSettings = (FrameLayout) view.findViewById(R.id.container_settings);

        // Registered before the list is attached, so every later back stack change can update the
        // title.
        getChildFragmentManager().addOnBackStackChangedListener(this);
        attachListSettingsFragment();

        return view;
    }

    /**
     * The list goes in with replace and no back stack entry, so it is the base that pops return
     * to. A state-loss commit lets this run even after state is saved, at the cost of the
     * transaction not being restored.
     */
    private void attachListSettingsFragment() {
        listFragment = SettingsListFragment.newInstance(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_settings, listFragment)
                .commitAllowingStateLoss();
    }

    private void attachUnitsFragment() {
        AnalyticsUtils.sendScreenReport(getString(R.string.ga_screen_settings_unit));
        setUnitsTitle();

        // A fresh UnitsState filled from the saved settings, so the page opens with the stored
        // choices.
        UnitsState unitsState = new UnitsState();
        unitsState.fillFromSettings();
        // The divider is shown and analytics is off for this page.
        SettingsUnitsFragment unitsFragment = SettingsUnitsFragment.newInstance(unitsState, true, false);
        // The back stack entry means back, or callBackStack, returns to the list, and
        // onBackStackChanged then resets the title.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_settings, unitsFragment, SettingsUnitsFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        // A commit only schedules the transaction, so the listener is in place before the fragment
        // runs. The listener is a field, not an argument, so a units fragment rebuilt by the
        // system has none.
        unitsFragment.setListener(this);
    }

    /**
     * Must be set before the menu button is tapped, because onClick calls it without a null check.
     */
    public void setLeftMenuListener(MainFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSettingsItemChosed(final SettingsListFragment.SettingType type) {
        switch (type) {
            case REMOVE_ADS:
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_remove_ads_settings), "button_press");
                // Remove-ads only acts when the host is a BillingActivity; otherwise only the
                // report is sent.
                if (getActivity() instanceof BillingActivity) {
                    ((BillingActivity) getActivity()).upgradeProVersion();
                }
                break;
            case IMPORT_EVENTS:
                FirebaseAnalytics.getInstance(activity).logEvent("holiday_imported", null);
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_import_events_holidays), "button_press");
                break;
            case IMPORT_BIRTHDAYS:
                FirebaseAnalytics.getInstance(activity).logEvent("birthday_imported", null);
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_import_events_birthdays), "button_press");
                // Stored after the list fragment has already started the import or the permission
                // request, since its onClick runs that before notifying this listener.
                App.getSharedPrefManager().setIsUserImportedContacts(true);
                break;
            case UNITS:
                isSettingsListShowing = true;
                attachUnitsFragment();
                break;
            case RATE:
                rateMyDay();
                break;
            case PRIVACY_POLICY:
                Intents.browseUrl(getContext(), getString(R.string.privacy_policy_url));
                break;
            case SHOPPING_LIST_APP: {
                // When installed, its entry activity is launched; otherwise the store page opens.
                // getLaunchIntentForPackage can return null, which loggedStartActivity ignores.
                if (appIsInstalled(SHOPPING_LIST_PACKAGE)) {
                    PackageManager pm = activity.getPackageManager();
                    loggedStartActivity(this, pm.getLaunchIntentForPackage(SHOPPING_LIST_PACKAGE));
                } else {
                    loggedStartActivity(this, newOpenWebBrowserIntent(SHOPPING_LIST_URI));
                }
                break;
            }
            case CONTACT_US:
                contactUs();
                break;
            case TERMS_OF_SERVICE:
                Intents.browseUrl(getContext(), getString(R.string.terms_of_service_url));
                break;
        }
    }

    private void rateMyDay() {
        Rater.rate(getBaseActivity(), null);
    }

    public boolean isSettingsListShowing() {
        return isSettingsListShowing;
    }

    /**
     * A null name with INCLUSIVE pops every child back stack entry at once and leaves the base
     * list fragment. The back stack listener then restores the settings title.
     */
    public void callBackStack() {
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        isSettingsListShowing = false;
    }

    private void contactUs() {
        // Purchases are passed only when the host is a BillingActivity; otherwise null is passed.
        List purchases = getActivity() instanceof BillingActivity
                ? ((BillingActivity) getActivity()).getOwnedPurchases()
                : null;
        MM_SupportHelper.contactSupport(
                requireContext(),
                getString(R.string.contact_email),
                "My Day Support",
                purchases
                );
    }

    @Override
    public void onUnitsChanged(UnitsState state) {
        App.getSharedPrefManager().setIsYearChoosed(state.isYearsChecked());
        App.getSharedPrefManager().setIsMonthChoosed(state.isMonthsChecked());
        App.getSharedPrefManager().setIsDayChoosed(state.isDaysChecked());
        App.getSharedPrefManager().setIsHourChoosed(state.isHoursChecked());
        App.getSharedPrefManager().setIsMinuteChoosed(state.isMinutesChecked());
        App.getSharedPrefManager().setIsSecondChoosed(state.isSecondsChecked());

        App.getCacheManager().updateEventUnits();
        WidgetUpdateService.updateLockAndHomeWidget(getActivity());

        EventBus.getDefault().postSticky(new UpdatePagerEvent(false));
    }

    @Override
    public void onBackStackChanged() {
        // Resets the title only when the stack is empty, meaning the list is showing again. A push
        // keeps the units title set in attachUnitsFragment.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            setOptionsTitle();
        }
    }

    private void setOptionsTitle() {
        titleView.setText(R.string.action_settings);
    }

    private void setUnitsTitle() {
        // Builds "Units (" plus the up_to string formatted with 4, then ")"; the exact text
        // depends on the two string resources.
        String title = getString(R.string.units) + " (" + String.format(getString(R.string.up_to), 4) + ")";
        titleView.setText(title);
    }

    /**
     * Re-runs the contacts import with request code 1, one of the two codes the list's permission
     * handling accepts. It is skipped when the list is not added, because the import check needs a
     * context.
     */
    public void updateBirthdays() {
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.runBirthdaysAction(1);
        }
    }

    /**
     * Looks up package info by name; NameNotFoundException means the package is not installed.
     */
    private boolean appIsInstalled(String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private static Intent newOpenWebBrowserIntent(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }
        Uri webPage = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, webPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the menu button is wired here. Pressing it also clears isSettingsListShowing.
        if (view.getId() == R.id.button_toeventlist) {
            listener.onMenuButtonPressed();
            isSettingsListShowing = false;
            AnalyticsUtils.sendEventReport(getString(R.string.ga_label_show_side_menu), "button_press");
        }
    }

    /**
     * Logs the call, then starts the intent. A null intent, such as a missing launch intent, is
     * ignored.
     */
    public static void loggedStartActivity(SettingsMainFragment settingsMainFragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/yalantis/myday/fragments/SettingsMainFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        settingsMainFragment.startActivity(intent);
    }
}
