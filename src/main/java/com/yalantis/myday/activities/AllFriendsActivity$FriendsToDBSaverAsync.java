package com.yalantis.myday.activities;

import android.os.AsyncTask;

import com.yalantis.myday.events.ui.UpdatePagerEvent;

import de.greenrobot.event.EventBus;

/**
 * Holds the activity strongly for the task's whole life and touches its dialog in both UI
 * callbacks, the finishing one only while that activity is not destroyed.
 */
class AllFriendsActivity$FriendsToDBSaverAsync extends AsyncTask<Void, Void, Void> {
    final AllFriendsActivity activity;

    AllFriendsActivity$FriendsToDBSaverAsync(AllFriendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.setMessage(activity.getResources().getString(2131558499));
        activity.progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This is the only step that runs off the main thread.
        activity.friendsToDataBaseSaver();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A screen rotated or closed meanwhile is destroyed: its dialog and Back are not touched.
        boolean isActivityAlive = !activity.isDestroyed();
        if (isActivityAlive && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // Sticky, so a pager that registers later still gets the refresh request.
        EventBus.getDefault().postSticky(new UpdatePagerEvent(true));
        // Returns to the previous screen once saving has finished.
        if (isActivityAlive) {
            activity.onBackPressed();
        }
    }
}
