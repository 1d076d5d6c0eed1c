/*
 * Logs the list, then saves each event in turn through the app's cache manager on the AsyncTask
 * background thread.
 */
package com.yalantis.myday.asynctasks;

import android.os.AsyncTask;

import com.yalantis.myday.App;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.Logit;

import java.util.ArrayList;

public abstract class SaveToDataBaseAsync extends AsyncTask<Void, Void, Void> {

    private ArrayList<Event> events;

    public SaveToDataBaseAsync(ArrayList<Event> events) {
        this.events = events;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logit.printArray(getClass(), events);
        // A RuntimeException ends the loop and is only logged, so events after the failing one are
        // not saved.
        try {
            for (Event event : events) {
                App.getCacheManager().save(event);
            }
        } catch (RuntimeException e) {
            Logit.e(getClass(), e.getLocalizedMessage());
        }
        return null;
    }

}
