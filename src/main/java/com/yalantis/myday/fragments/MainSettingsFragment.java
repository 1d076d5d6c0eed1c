/*
 * Hosts the settings screens in its child container. It starts with ListSettingsFragment and,
 * acting as that list's SettingsListener, either swaps in the pickers, import or notification
 * screen on the child back stack or launches upgrade, rating, sharing or email actions.
 * isSettingsListShowing is set on every choice and cleared by callBackStack, which pops one child
 * screen. The flag is exposed through isSettingsListShowing().
 */
package com.yalantis.myday.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.interfaces.SettingsListener;
import com.yalantis.myday.utils.AnalycsUtils;

public class MainSettingsFragment extends BaseFragment implements SettingsListener {

    private boolean isSettingsListShowing;

    public static MainSettingsFragment newInstance() {
        return new MainSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_settings, null);
        // The list replaces whatever is in the child container each time the view is created. The
        // commit runs asynchronously, after the inflated view is returned and attached.
        attachListSettingsFragment();
        return v;
    }

    private void attachListSettingsFragment() {
        getChildFragmentManager().beginTransaction().replace(R.id.container,
                ListSettingsFragment.newInstance(this)).commit();
    }

    private void attachPickersFragment() {
        // Without units enabled, startUpgradeActivity(2) is called instead of showing the pickers.
        if (!App.sharedPrefManager.isUnitsEnabled()) {
            startUpgradeActivity(2);
        } else {
            AnalycsUtils.sendScreenReport(getString(R.string.screen_pickers));
            // Added to the back stack so callBackStack can pop back to the list.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, PickersFragment.newInstance(false))
                    .addToBackStack(null).commit();
        }
    }

    private void attachImportEventsFragment() {
        AnalycsUtils.sendScreenReport(getString(R.string.screen_import_events));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, ImportEventsFragment.newInstance())
                .addToBackStack(null).commit();
    }

    private void attachNotificationFragment() {
        AnalycsUtils.sendScreenReport(getString(R.string.screen_notifications));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, NotificationFragment.newInstance())
                .addToBackStack(null).commit();
    }

    @Override
    public void onSettingsItemChosed(ListSettingsFragment.SettingType type) {
        // Set before the switch for every type, including those that only start another activity.
        isSettingsListShowing = true;
        switch (type) {
            case WIDGETS:
                startUpgradeActivity(3);
                break;
            case COLORS:
                startUpgradeActivity(1);
                break;
            case IMPORT_EVENTS:
                attachImportEventsFragment();
                break;
            case NOTIFICATION:
                attachNotificationFragment();
                break;
            case COUNTDOWN_STYLE:
                attachPickersFragment();
                break;
            case RATE_MY_DAY:
                rateMyDay();
                break;
            case SHARE_MY_DAY:
                shareWithFeedDialog();
                AnalycsUtils.sendEventReport("Trying to share", "button_press");
                break;
            case CONTACT_US:
                contactUs();
                break;
            default:
                break;
        }
    }

    private void rateMyDay() {
        AnalycsUtils.sendEventReport(getString(R.string.event_rate_button), "button_press");
        // Formats R.string.google_play_url with this app's package name and opens the result with
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getBaseActivity()
                .getString(R.string.google_play_url), getBaseActivity().getPackageName()))));
    }

    public boolean isSettingsListShowing() {
        return isSettingsListShowing;
    }

    /**
     * Pops one entry from the child back stack and clears the flag. Popping an empty stack does
     * nothing.
     */
    public void callBackStack() {
        getChildFragmentManager().popBackStack();
        isSettingsListShowing = false;
    }

    private void contactUs() {

        // A text/plain ACTION_SEND with a fixed recipient, shown through a chooser so the user
        // picks the mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
