/*
 * Shows the cached friend events in a list, lets the user select or clear all of them at once, and
 * saves the selected ones back to the cache. The list is read once in onCreate, and both the
 * select-all toggle and the saver work through the selection flags on that one list. Saving first
 * sets a loading flag in shared preferences. A background task then shows a progress dialog,
 * renames and stores each selected event, and raises the stored friend count. Finally it posts a
 * sticky pager-update event and leaves the screen.
 */
package com.yalantis.myday.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.FriendsListAdapter;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.model.Event;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AllFriendsActivity extends BaseActivity implements View.OnClickListener {
    ProgressDialog progressDialog;

    private ListView mFriendsListView;
    private Button buttonSelectAll;
    private Button buttonSaveToDataBase;
    private List<Event> facebookFriendsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        setContentView(R.layout.activity_all_friends);
        createUI();
        facebookFriendsContainer = App.getCacheManager().getFriends();
        mFriendsListView.setAdapter(new FriendsListAdapter(this, facebookFriendsContainer));
        buttonSelectAll.setOnClickListener(this);
        buttonSaveToDataBase.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_all_button:
                checkBoxChecker();
                break;
            case R.id.save_friends_button:
                // Set on the UI thread before the background save begins.
                App.sharedPrefManager.setFriendsLoadingState(true);
                new FriendsToDBSaverAsync(this).execute();
                break;
        }
    }


    /**
     * Works as a toggle. If at least one event is selected, every event is deselected; only when
     * none is selected are all selected. For example, 1 of 5 selected gives 0 of 5, and 0 of 5
     * gives 5 of 5. A fresh adapter is then set so the list redraws with the new flags.
     */
    private void checkBoxChecker() {
        boolean isAnyItemChecked = false;
        for (Event event : facebookFriendsContainer) {
            if(event.isSelected()){
                setSelectedToAllItems(false);
                isAnyItemChecked = true;
                break;
            }
        }
        if(!isAnyItemChecked){
            setSelectedToAllItems(true);
        }
        mFriendsListView.setAdapter(new FriendsListAdapter(this, facebookFriendsContainer));
    }

    /**
     * Runs on the background thread. It starts from the stored count, adds one per saved event and
     * stores the total, so a stored 3 with 2 selected becomes 5. Each saved event's name is first
     * wrapped in the birthday_text format string, which changes the event object inside the list
     * itself.
     */
    final void friendsToDataBaseSaver(){
        int friendsQuantity = App.sharedPrefManager.getFriendsQuantity();
        for (int i = 0; i < facebookFriendsContainer.size(); i++) {
            if(facebookFriendsContainer.get(i).isSelected()){
                Event event = facebookFriendsContainer.get(i);
                event.setName(String.format(getResources().getString(R.string.birthday_text), event.getName()));
                App.getCacheManager().save(event);
                friendsQuantity++;
            }
        }
        App.sharedPrefManager.saveFriendsQuantity(friendsQuantity);
    }



    private void setSelectedToAllItems(boolean isChecked){
        for (int i = 0; i < facebookFriendsContainer.size(); i++) {
            facebookFriendsContainer.get(i).setSelected(isChecked);
        }
    }


    private void createUI() {
        mFriendsListView = (ListView) findViewById(R.id.facebook_friends_list_view);
        buttonSelectAll = (Button) findViewById(R.id.select_all_button);
        buttonSaveToDataBase = (Button) findViewById(R.id.save_friends_button);
    }

    /**
     * Holds the activity strongly for the task's whole life and touches its dialog in both UI
     * callbacks, the finishing one only while that activity is not destroyed.
     */
    private static class FriendsToDBSaverAsync extends AsyncTask<Void, Void, Void> {
        final AllFriendsActivity activity;

        FriendsToDBSaverAsync(AllFriendsActivity activity) {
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

            // Posted whether or not the activity survived; being sticky, it still reaches a
            // subscriber that registers later.
            EventBus.getDefault().postSticky(new UpdatePagerEvent(true));
            if (isActivityAlive) {
                activity.onBackPressed();
            }
        }
    }
}
