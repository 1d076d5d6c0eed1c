/*
 * Shows the settings list, shows or hides the remove-ads row and the holiday and contact
 * indicators, and forwards each row tap to a SettingsListener as a SettingType. The holiday and
 * birthday import rows start their own work first. Holiday loading ends when a HolidaysLoadedEvent
 * is handled. Contact import runs as one ImportContactsAsync task at a time; READ_CONTACTS is
 * requested first if needed, and the import is retried from the permission result. createUI must
 * bind the views before any handler touches them.
 */
package com.yalantis.myday.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.asynctasks.ImportContactsAsync;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.HolidaysLoadedEvent;
import com.yalantis.myday.interfaces.SettingsListener;

import de.greenrobot.event.EventBus;

public class SettingsListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the contacts permission. Callers here pass this value plus one (2), and
     * onRequestPermissionsResult accepts both 1 and 2.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    private View view;
    private View layoutRemoveAds;
    private View layoutImportContacts;
    private View holidaysProgress;
    private View holidaysIndicator;
    private View contactsProgress;
    private View contactsIndicator;
    /**
     * Non-null while an import is running. The task's callback clears it so that a later call can
     * start a new import.
     */
    private ImportContactsAsync birthdayTask;

    /**
     * Receives every row tap. It is set by newInstance or, when still null, taken from the parent
     * fragment in onCreateView.
     */
    private SettingsListener listener;

    /**
     * The listener is held only in a field, not in arguments; a copy the system rebuilds on its
     * own takes the settings fragment hosting it, its parent, as the listener instead.
     */
    public static SettingsListFragment newInstance(SettingsListener listener) {
        SettingsListFragment fragment = new SettingsListFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_list, container, false);
        // A fragment rebuilt by the system has no listener, so the parent fragment is cast. A
        // parent that does not implement SettingsListener fails here with ClassCastException.
        if (listener == null) {
            listener = (SettingsListener) getParentFragment();
        }
        // Must run before the lines below, which use the fields it fills.
        createUI(view);

        layoutRemoveAds.setVisibility(App.getSharedPrefManager().isAdsBought() ? View.GONE : View.VISIBLE);
        // Progress starts hidden; the indicator then reflects the stored download state.
        holidaysProgress.setVisibility(View.INVISIBLE);
        updateHolidaysView();

        // Once the user has imported contacts, each view creation re-runs the import with request
        // code 2. It asks for the permission again if the permission is no longer granted.
        if (App.getSharedPrefManager().isUserImportedContacts()) {
            runBirthdaysAction(PERMISSIONS_REQUEST_READ_CONTACTS + 1);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the nine tappable rows, with this fragment as their click listener, plus the progress
     * and indicator views for holidays and contacts. Only rows bound here reach onClick.
     */
    private void createUI(View v) {
        View unitsView;
        View policyView;
        View rateView;
        View shoppingListMyDay;
        View contactUsView;
        View termsOfServiceView;

        layoutRemoveAds = v.findViewById(R.id.setting_remove_ads);
        unitsView = v.findViewById(R.id.setting_item_units);
        View importHolidaysView = v.findViewById(R.id.setting_item_import_events);
        layoutImportContacts = v.findViewById(R.id.setting_item_import_contacts);
        rateView = v.findViewById(R.id.setting_item_rate_my_day);
        shoppingListMyDay = v.findViewById(R.id.setting_shopping_list_my_day);
        contactUsView = v.findViewById(R.id.setting_item_contact_us);
        policyView = v.findViewById(R.id.setting_item_privacy);
        termsOfServiceView = v.findViewById(R.id.setting_item_terms);
        holidaysProgress = v.findViewById(R.id.settings_holidays_progress);
        holidaysIndicator = v.findViewById(R.id.settings_holidays_indicator);

        contactsProgress = v.findViewById(R.id.settings_progress_import_contacts);
        contactsIndicator = v.findViewById(R.id.settings_indicator_import_contacts);

        layoutRemoveAds.setOnClickListener(this);
        rateView.setOnClickListener(this);
        importHolidaysView.setOnClickListener(this);
        layoutImportContacts.setOnClickListener(this);
        unitsView.setOnClickListener(this);
        shoppingListMyDay.setOnClickListener(this);
        contactUsView.setOnClickListener(this);
        policyView.setOnClickListener(this);
        termsOfServiceView.setOnClickListener(this);
    }

    /**
     * EventBus delivers this on the main thread. Removing the sticky copy stops EventBus from
     * handing the same event to a later registration.
     */
    public void onEventMainThread(AdsRemovingEvent event) {
        EventBus.getDefault().removeStickyEvent(AdsRemovingEvent.class);
        layoutRemoveAds.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Default for an unmatched view id. The listener is called for every click, so such a
        // click reports IMPORT_EVENTS.
        SettingType settingType = SettingType.IMPORT_EVENTS;

        switch (v.getId()) {
            case R.id.setting_remove_ads:
                settingType = SettingType.REMOVE_ADS;
                break;
            case R.id.setting_item_units:
                settingType = SettingType.UNITS;
                break;
            case R.id.setting_item_import_events:
                // The import rows start their local work before the listener hears of the choice.
                startHolidaysLoading();
                settingType = SettingType.IMPORT_EVENTS;
                break;
            case R.id.setting_item_import_contacts:
                runBirthdaysAction(PERMISSIONS_REQUEST_READ_CONTACTS + 1);
                settingType = SettingType.IMPORT_BIRTHDAYS;
                break;
            case R.id.setting_item_rate_my_day:
                settingType = SettingType.RATE;
                break;
            case R.id.setting_shopping_list_my_day:
                settingType = SettingType.SHOPPING_LIST_APP;
                break;
            case R.id.setting_item_contact_us:
                settingType = SettingType.CONTACT_US;
                break;
            case R.id.setting_item_privacy:
                settingType = SettingType.PRIVACY_POLICY;
                break;
            case R.id.setting_item_terms:
                settingType = SettingType.TERMS_OF_SERVICE;
                break;
        }
        listener.onSettingsItemChosed(settingType);
    }

    /**
     * Shows the spinner in place of the indicator. Online, the spinner stays until a
     * HolidaysLoadedEvent is handled. Offline, a toast is shown and the row returns to its stored
     * state at once.
     */
    private void startHolidaysLoading() {
        holidaysProgress.setVisibility(View.VISIBLE);
        holidaysIndicator.setVisibility(View.INVISIBLE);

        if (isOnline()) {
            App.getHolidayManager().loadHolidays();
        } else {
            Toast.makeText(getBaseActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            holidaysProgress.setVisibility(View.INVISIBLE);
            updateHolidaysView();
        }
    }

    public void onEventMainThread(HolidaysLoadedEvent event) {
        EventBus.getDefault().removeStickyEvent(HolidaysLoadedEvent.class);
        // Records completion in preferences before updateHolidaysView reads the stored download
        // state.
        App.getSharedPrefManager().setHolidaysLoadingState(true);
        holidaysProgress.setVisibility(View.INVISIBLE);
        updateHolidaysView();
    }

    /**
     * Indicator visibility depends only on the stored flag. INVISIBLE keeps the indicator's layout
     * space.
     */
    private void updateHolidaysView() {
        if (App.getSharedPrefManager().getHolidaysDownloadState()) {
            holidaysIndicator.setVisibility(View.VISIBLE);
        } else {
            holidaysIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts at most one contacts import; a call while birthdayTask is set does nothing. Without
     * READ_CONTACTS it requests the permission with requestCode, and onRequestPermissionsResult
     * calls back here with the same code once granted. Example: a tap passes 2, the user grants
     * the permission, and this method runs again with 2 and starts the task.
     */
    public void runBirthdaysAction(int requestCode) {
        if (birthdayTask == null) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                birthdayTask = new ImportContactsAsync(
                        getActivity(),
                        contactsProgress,
                        contactsIndicator,
                        layoutImportContacts,
                        requestCode,
                        new ImportContactsAsync.StatsCallback() {
                            @Override
                            public void onCheckFinished(int added, int updated) {
                                // Clearing the field lets the next call start a new import.
                                birthdayTask = null;
                            }
                        });

                // The thread pool executor lets this import run alongside other AsyncTasks instead
                // of queueing behind them on the serial default executor.
                birthdayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes lead to the same retry. An empty grantResults (a cancelled request)
        // or a denial does nothing.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
            case PERMISSIONS_REQUEST_READ_CONTACTS + 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runBirthdaysAction(requestCode);
                }
                break;
        }
    }

    /**
     * Choices passed to SettingsListener.onSettingsItemChosed, one for each row bound in createUI.
     */
    public enum SettingType {
        REMOVE_ADS, UNITS, IMPORT_EVENTS, IMPORT_BIRTHDAYS, RATE, SHOPPING_LIST_APP, PRIVACY_POLICY, TERMS_OF_SERVICE, CONTACT_US
    }
}
