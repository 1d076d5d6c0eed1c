/*
 * Drives the first-run welcome screen, where the user can create a first event, import holidays or
 * import contact birthdays, then leave with RESULT_OK. Clicks start each action, and the results
 * come back through the permission callback, the activity result, an EventBus HolidaysLoadedEvent
 * or an ImportContactsAsync callback. While a holiday or birthday import runs, the start button is
 * hidden and the holiday and create-event buttons are disabled; the matching completion handler
 * restores them. Shared preference flags for downloads, loading and the welcome state decide
 * whether the start button and the done indicators show.
 */
package com.yalantis.myday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventCreatorActivity;
import com.yalantis.myday.asynctasks.ImportContactsAsync;
import com.yalantis.myday.events.ui.HolidaysLoadedEvent;
import com.yalantis.myday.utils.AnalyticsUtils;

import de.greenrobot.event.EventBus;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the event creator launch; the permission callback also maps this value to
     * checkBirthdays.
     */
    private static final int CHECK_BIRTHDAYS_REQUEST = 1;
    /**
     * Permission request code used when import is tapped without READ_CONTACTS; a grant for it
     * leads to importBirthdays.
     */
    private static final int IMPORT_BIRTHDAYS_REQUEST = 2;
    private TextView buttonStartUsingMyDay;
    private ImageView holidaysIndicator;
    private ImageView allEventsIndicator;
    private TextView buttonWelcomeCreateFirstEvent;
    private TextView buttonImportHolidays;
    private TextView buttonImportBirthdays;
    private View layoutImportBirthdays;
    private View indicatorImportBirthdays;
    private ImageView buttonSkip;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every widget field stays null until createUI binds it, so createUI runs before anything
        // that touches the fields.
        View view = inflater.inflate(R.layout.fragment_welcome, null);
        createUI(view);
        // A silent birthday check runs only when contacts were imported before and READ_CONTACTS
        // is still granted; otherwise the import row keeps its layout defaults.
        if (App.getSharedPrefManager().isUserImportedContacts() &&
                ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            checkBirthdays();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start button shows when at least one of the friends download, holidays download or
        // welcome flags is set, and is hidden only when all three are false.
        if (App.getSharedPrefManager().getFriendsDownloadState() || App.getSharedPrefManager().getHolidaysDownloadState() || App.getSharedPrefManager().getWelcomeState()) {
            buttonStartUsingMyDay.setVisibility(View.VISIBLE);
        } else {
            buttonStartUsingMyDay.setVisibility(View.GONE);
        }
        indicatorChecker();
    }

    /**
     * Initializing widgets
     *
     * @param view View
     */
    private void createUI(View view) {

        buttonWelcomeCreateFirstEvent = (TextView) view.findViewById(R.id.button_create_first_event);
        buttonStartUsingMyDay = (TextView) view.findViewById(R.id.button_start_using_my_day);
        buttonSkip = (ImageView) view.findViewById(R.id.skip_button);
        buttonImportHolidays = (TextView) view.findViewById(R.id.button_import_holidays);
        holidaysIndicator = (ImageView) view.findViewById(R.id.imageView_holiday_indicator);
        allEventsIndicator = (ImageView) view.findViewById(R.id.imageView_create_first_indicator);
        layoutImportBirthdays = view.findViewById(R.id.layout_import_birthdays);
        indicatorImportBirthdays = view.findViewById(R.id.indicator_import_birthdays);
        buttonImportBirthdays = (TextView) view.findViewById(R.id.button_import_birthdays);

        buttonImportHolidays.setOnClickListener(this);
        buttonStartUsingMyDay.setOnClickListener(this);
        buttonSkip.setOnClickListener(this);
        buttonWelcomeCreateFirstEvent.setOnClickListener(this);
        buttonImportBirthdays.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarWelcome);
    }

    /**
     * Handle clicks from welcome screen
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_create_first_event:
                // Request code 1 sends the outcome to onActivityResult, which reveals the start
                // button once events exist.
                loggedStartActivityForResult(this,
                        new Intent(getBaseActivity(), EventCreatorActivity.class), CHECK_BIRTHDAYS_REQUEST);
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_create_event), "button_press");
                FirebaseAnalytics.getInstance(activity).logEvent("tutorial_create_first_event", null);
                break;
            case R.id.button_import_birthdays:
                // Without READ_CONTACTS the import waits for onRequestPermissionsResult with
                // request code 2.
                if (ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    importBirthdays();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, IMPORT_BIRTHDAYS_REQUEST);
                }
                break;
            case R.id.button_import_holidays:

                // The buttons stay disabled and the progress bar visible until onEventMainThread
                // receives HolidaysLoadedEvent and restores them.
                if (isOnline()) {
                    buttonStartUsingMyDay.setVisibility(View.GONE);

                    buttonImportHolidays.setEnabled(false);
                    buttonWelcomeCreateFirstEvent.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    App.getHolidayManager().loadHolidays();
                    App.getSharedPrefManager().setHolidaysLoadingState(true);
                } else {
                    // An offline tap only shows a toast, but the analytics below are still sent.
                    Toast.makeText(getBaseActivity(), getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_holidays_import), "button_press");
                FirebaseAnalytics.getInstance(activity).logEvent("tutorial_import_holiday", null);
                break;
            case R.id.button_start_using_my_day:
                // Setting the welcome flag and finishing with RESULT_OK ends the welcome flow; the
                // skip case below does the same without an analytics report.
                App.getSharedPrefManager().setWelcomeState(true);
                App.getSharedPrefManager().setNewUser();
                getBaseActivity().setResult(Activity.RESULT_OK);
                getBaseActivity().finish();
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_start_using), "button_press");
                break;
            case R.id.skip_button:
                App.getSharedPrefManager().setWelcomeState(true);
                App.getSharedPrefManager().setNewUser();
                getBaseActivity().setResult(Activity.RESULT_OK);
                getBaseActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request asks for one permission; an
        // empty array, as from an interrupted request, does nothing, and unknown request codes are
        // ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case CHECK_BIRTHDAYS_REQUEST:
                    checkBirthdays();
                    break;
                case IMPORT_BIRTHDAYS_REQUEST:
                    importBirthdays();
                    break;
            }
        }
    }

    /**
     * Called by EventBus on the main thread when holidays finish loading; the sticky event is
     * removed so a later registration does not receive it again.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(HolidaysLoadedEvent event) {
        EventBus.getDefault().removeStickyEvent(HolidaysLoadedEvent.class);

        // Undoes the holiday import state set in onClick: start button shown, progress hidden,
        // both buttons enabled.
        buttonStartUsingMyDay.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        buttonImportHolidays.setEnabled(true);

        buttonWelcomeCreateFirstEvent.setEnabled(true);
        indicatorChecker();
    }

    /**
     * Runs for every request code and result code. The start button and the all-events indicator
     * are only ever made visible here, and only when the event cache is non-empty and the welcome
     * flag is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!App.getCacheManager().getEvents().isEmpty() && App.getSharedPrefManager().getWelcomeState()) {
            buttonStartUsingMyDay.setVisibility(View.VISIBLE);
            allEventsIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indicator visibility checker, handling if holiday list downloaded
     */
    private void indicatorChecker() {
        // The holiday indicator is visible only when the holidays download flag is true; a
        // NullPointerException from the preference lookup falls back to hidden.
        try {
            if (App.getSharedPrefManager().getHolidaysDownloadState()) {
                holidaysIndicator.setVisibility(View.VISIBLE);
            } else {
                holidaysIndicator.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {

            holidaysIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Runs ImportContactsAsync in CHECK mode on the thread-pool executor and compares imported
     * birthdays with the total found. A total of 0 hides the whole import row; otherwise the done
     * indicator shows only when every found event is imported, e.g. 5 of 5 shows it and 3 of 5
     * hides it. With 0 and 0 the row is hidden while the indicator is still set visible.
     */
    private void checkBirthdays() {
        new ImportContactsAsync(getActivity(), progressBar, indicatorImportBirthdays, buttonImportBirthdays, ImportContactsAsync.CHECK,
                new ImportContactsAsync.StatsCallback() {
                    @Override
                    public void onCheckFinished(int imported, int totalEvents) {
                        if (totalEvents == 0) {
                            layoutImportBirthdays.setVisibility(View.GONE);
                        }

                        indicatorImportBirthdays.setVisibility(totalEvents <= imported ? View.VISIBLE : View.GONE);

                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a birthday import in IMPORT mode with the start button hidden and the holiday and
     * create buttons disabled. A callback with totalEvents above zero shows the start button and
     * sets the friends loading flag; either way both buttons are enabled again. Analytics are sent
     * as soon as the task starts, not when it finishes.
     */
    private void importBirthdays() {
        buttonStartUsingMyDay.setVisibility(View.GONE);
        buttonImportHolidays.setEnabled(false);
        buttonWelcomeCreateFirstEvent.setEnabled(false);
        new ImportContactsAsync(getActivity(), progressBar, indicatorImportBirthdays, buttonImportBirthdays, ImportContactsAsync.IMPORT,
                new ImportContactsAsync.StatsCallback() {
                    @Override
                    public void onCheckFinished(int imported, int totalEvents) {
                        if (totalEvents > 0) {
                            buttonStartUsingMyDay.setVisibility(View.VISIBLE);
                            App.getSharedPrefManager().setFriendsLoadingState(true);
                        }

                        buttonImportHolidays.setEnabled(true);
                        buttonWelcomeCreateFirstEvent.setEnabled(true);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_import_events_birthdays), "button_press");
        FirebaseAnalytics.getInstance(activity).logEvent("tutorial_import_birthday", null);
    }

    /**
     * Writes a debug log line, then starts the activity for result on the given fragment; a null
     * intent is logged but nothing is started.
     */
    public static void loggedStartActivityForResult(WelcomeFragment fragment,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/yalantis/myday/fragments/WelcomeFragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
