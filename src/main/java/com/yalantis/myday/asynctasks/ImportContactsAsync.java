package com.yalantis.myday.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.services.ImageService;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.contact.ContactBirthdayProvider;
import com.yalantis.myday.utils.contact.ContactBirthdayProvider.Contact;
import com.yalantis.myday.utils.contact.ContactHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Provides check or import functionality for contacts.
 */
public class ImportContactsAsync extends AsyncTask<Void, Void, int[]> {

    /**
     * CHECK only counts contacts whose birthday event already exists. IMPORT creates events for
     * the contacts that have none.
     */
    public static final int CHECK = 1;
    public static final int IMPORT = 2;

    public @interface ImportMode {
    }

    private Activity activity;
    private View progress, button, indicator;
    @ImportMode
    private int mode;
    private StatsCallback callback;

    /**
     * Creates task for contacts providing.
     *
     * @param activity Activity context
     * @param progress View for showing the process
     * @param button   View for showing the process
     * @param mode     For adjust the logic
     */
    public ImportContactsAsync(Activity activity, View progress, View indicator, View button, @ImportMode int mode) {
        this.activity = activity;
        this.progress = progress;
        this.button = button;
        this.indicator = indicator;
        this.mode = mode;
    }

    /**
     * Creates task for contacts providing.
     *
     * @param activity Activity context
     * @param progress View for showing the process
     * @param button   View for showing the process
     * @param mode     For adjust the logic
     * @param callback For checking imported/total numbers after work is finished.
     */
    public ImportContactsAsync(Activity activity, View progress, View indicator, View button,
                               @ImportMode int mode, StatsCallback callback) {
        this(activity, progress, indicator, button, mode);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        button.setEnabled(false);
    }

    @Override
    protected int[] doInBackground(Void... params) {
        List<Contact> contacts = ContactBirthdayProvider.getContactsWithBirthdays(activity);
        int importedEventsAmount = 0;

        // Any mode other than CHECK or IMPORT leaves the imported count at 0 but still reports the
        // total.
        switch (mode) {
            case CHECK:
                importedEventsAmount = checkBirthdays(contacts);
                break;
            case IMPORT:
                importBirthdays(contacts);
                // After IMPORT every contact is counted as imported, so imported equals total and
                // onPostExecute shows the indicator.
                importedEventsAmount = contacts.size();
                break;
        }

        // Index 0 is the imported count and index 1 is the number of contacts with birthdays. For
        // example, 3 of 5 already imported gives {3, 5}.
        return new int[]{importedEventsAmount, contacts.size()};
    }

    @Override
    protected void onPostExecute(int[] importedTotal) {
        super.onPostExecute(importedTotal);

        // True while at least one contact has no event. {3, 5} leaves 2, so the indicator stays
        // hidden. {5, 5} leaves 0, so it becomes visible.
        boolean more = importedTotal[1] - importedTotal[0] > 0;

        progress.setVisibility(View.INVISIBLE);
        indicator.setVisibility(more ? View.INVISIBLE : View.VISIBLE);
        button.setEnabled(true);

        // Posted as sticky so a pager subscriber that registers later still receives the refresh.
        EventBus.getDefault().postSticky(new UpdatePagerEvent(null));

        if (callback != null) {
            callback.onCheckFinished(importedTotal[0], importedTotal[1]);
        }

        if (mode == IMPORT) {
            // ImageService is started only after IMPORT, once the new events have been saved.
            activity.startService(new Intent(activity, ImageService.class));
        }
    }

    /**
     * Counts the contacts that already have a birthday event.
     */
    private int checkBirthdays(List<Contact> contacts) {
        List<Event> localEvents = App.getCacheManager().getEvents();
        int result = 0;

        // For each contact this scans every cached event, so cost grows with contacts times
        // events.
        for (Contact contact : contacts) {
            boolean found = false;

            for (Event event : localEvents) {
                if (event.getType() == EventType.BIRTHDAY_CONTACT && isContactEvent(event, contact)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                //contact already has an imported event
                result++;
            }
        }

        return result;
    }

    /**
     * Imports the possible import events.
     */
    private void importBirthdays(List<Contact> contacts) {
        List<Event> localEvents = App.getCacheManager().getEvents();
        int importedAmount = 0;

        for (Contact contact : contacts) {
            boolean found = false;

            for (Event event : localEvents) {
                if (event.getType() == EventType.BIRTHDAY_CONTACT && isContactEvent(event, contact)) {
                    found = true;
                    break;
                }
            }

            // Contacts that already have a linked event are skipped, so running the import again
            // creates no duplicates.
            if (found) {
                continue;
            }

            //if event is not registered yet
            ContactHelper contactHelper = new ContactHelper(contact);
            String contactDate = contactHelper.getValidatedDate();
            String contactImage = contactHelper.getValidatedImage(activity);
            Event event = new Event();
            event.setName(contact.getName());
            event.setDate(contactDate);
            event.setImageSmallPath(contactImage);
            event.setImageBigPath(contactImage);
            event.setCreateDate(System.currentTimeMillis());
            event.setRepeat(1);
            event.setMargin(-1);
            event.setType(EventType.BIRTHDAY_CONTACT);
            event.setContactId(contact.getId());
            // The id returned by save is set before setupNewEvent, so setup gets the stored event.
            event.setId(App.getCacheManager().save(event));
            App.getEventSetupManager().setupNewEvent(event, activity);
            importedAmount++;
        }

        // Only reported when at least one new event was created.
        if (importedAmount > 0) {
            //logging event for google analytics
            AnalyticsUtils.sendEventReport(AnalyticsUtils.CATEGORY_LOGIC,
                    AnalyticsUtils.ACTION_BIRTHDAYS,
                    activity.getString(R.string.ga_label_imported_birthdays),
                    importedAmount);
        }
    }

    /**
     * Checks if event is linked to contact.
     *
     * @param event   event to check
     * @param contact contact to link the event
     * @return true if so
     */
    private boolean isContactEvent(Event event, Contact contact) {
        // An event with an empty or null contact id never matches any contact.
        return !TextUtils.isEmpty(event.getContactId()) && event.getContactId().equals(contact.getId());
    }

    /**
     * For checking imported/total numbers after work is finished.
     */
    public interface StatsCallback {

        /**
         * @param imported event amount
         * @param total    possible amount for import
         */
        void onCheckFinished(int imported, int total);
    }
}
