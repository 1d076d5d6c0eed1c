/*
 * Wraps Firebase Realtime Database reads. getData reads a node once and maps the snapshot to a
 * generic type. Its listener then gets exactly one of three results: the data, node missing, or
 * error. loadEvents uses getData to fetch the event node and parses the list with EventMapper. It
 * then posts the cards on the event bus for the screens. A missing node or a failed read is only
 * logged, so subscribers get nothing in those cases.
 */
package com.yalantis.myday.api;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.yalantis.myday.events.ui.GetParseEvents;
import com.yalantis.myday.interfaces.FirebaseDataListener;
import com.yalantis.myday.model.EventMapper;
import com.yalantis.myday.utils.Logit;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Reads database nodes once and loads the server cards and notifications.
 */
public class FirebaseApi {

    /**
     * The type indicator must be a subclass made at the call site, as in loadEvents, so Firebase
     * can read the generic type, for example a list of maps.
     */
    public static <V> void getData(String node, final GenericTypeIndicator<V> type, final FirebaseDataListener<V> listener) {
        // A one-time read: the listener is removed after the first result, so later server changes
        // are not pushed.
        FirebaseDatabase.getInstance().getReference(node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // getValue turns the snapshot into type V; if the shape does not match,
                    // Firebase throws instead of calling onLoadingError.
                    listener.onDataRetrieved(snapshot.getValue(type));
                } else {
                    listener.onNodeNotExists();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onLoadingError(error.getMessage());
            }
        });
    }

    /**
     * Posted sticky, so a screen that is stopped when the data arrives gets it when it starts.
     */
    public static void loadEvents(final Context context) {
        getData(ApiSettings.NODE_EVENT, new GenericTypeIndicator<List<HashMap<String, Object>>>() {
        }, new FirebaseDataListener<List<HashMap<String, Object>>>() {
            @Override
            public void onNodeNotExists() {
                Logit.d(FirebaseApi.class, ApiSettings.NODE_EVENT + " not found");
            }

            @Override
            public void onDataRetrieved(List<HashMap<String, Object>> data) {
                // The context passed to loadEvents is held until the read completes and is then
                // given to the parser.
                EventBus.getDefault().postSticky(new GetParseEvents(EventMapper.parse(context, data)));
            }

            @Override
            public void onLoadingError(String error) {
                Logit.e(FirebaseApi.class, error);
            }
        });
    }
}
