/*
 * Wraps the Facebook SDK Session for logging in, fetching friends and sharing. Both login methods
 * pass the shared callback, so every session state change reaches onSessionStateChange. That
 * method fetches friends when loadFriends is set; the me/friends result is handed to JSONParser
 * together with the fragment's activity. It also opens the feed dialog once when needPost is set,
 * so callers set these public flags before they log in. publishStory is a separate path that posts
 * straight to me/feed once the publish permission is present.
 */
package com.yalantis.myday.managers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.yalantis.myday.R;
import com.yalantis.myday.utils.AnalycsUtils;
import com.yalantis.myday.utils.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookManager {

    /**
     * While true, every state change starts a friends request, even when the session is not open.
     */
    public boolean loadFriends = false;
    Fragment fragment;
    Context context;

    /**
     * Joined with the width and height values in graphApiRequestGenerator.
     */
    private final String FB_FRIEND_PHOTO_HEIGHT = ").height(";
    private final String FB_FRIEND_NAME_AND_ID = "),name,id";
    /**
     * The one callback passed to every open call, so all state changes go to onSessionStateChange.
     */
    public StatusCallback callback = new StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    /**
     * The permission publishStory must find on the session before it posts.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    public FacebookManager(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void init() {
        loginToFb();
    }

    /**
     * A session that is neither opened nor closed is opened for publish with user_birthday and
     * friends_birthday. In every other state openActiveSession is used, with the login UI allowed.
     */
    public void loginToFb() {
        Session session = Session.getActiveSession();

        if (!session.isOpened() && !session.isClosed()) {
            session.openForPublish(new Session.OpenRequest(fragment)
                    .setPermissions(Arrays.asList("user_birthday", "friends_birthday"))
                    .setCallback(callback));

        } else {
            Session.openActiveSession(context, fragment, true, callback);

        }
    }

    /**
     * Same branching as loginToFb, but opens for read with no permissions asked.
     */
    public void loginToFbWithoutPermissions() {
        Session session = Session.getActiveSession();

        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(fragment)
                    .setCallback(callback));

        } else {
            Session.openActiveSession(context, fragment, true, callback);

        }
    }


    /**
     * Acts only once: it is cleared before the dialog opens, so a later state change does not open
     * a second dialog.
     */
    public boolean needPost = false;

    /**
     * The state and exception arguments are not read; only the session's opened state and the two
     * flags decide what happens.
     */
    final void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        if (loadFriends) {
            getFriends(session);
        }
        if (session.isOpened()) {
            if (needPost) {
                needPost = false;
                publishFeedDialog();
            }
        }
    }

    /**
     * Builds a feed dialog with fixed name, caption, description, link and picture. It needs the
     * fragment's activity to show.
     */
    private void publishFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", "My Day - Countdown Timer");
        params.putString("caption", "Сountdown Timer app & Countdown Widget for Birthday, Christmas and other events!");
        params.putString("description", "My Day - free countdown timer app! Comes with home screen widget and lock screen widget.");
        params.putString("link", "https://fb.me/000000000000000");
        params.putString("picture", "http://203.0.113.7/static/img/my_day_icon.png");

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(fragment.getActivity(), Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // A cancel or failure brings an error or no post id, and is not reported.
                        if (error == null && values.getString("post_id") != null) {
                            AnalycsUtils.sendEventReport("Share complete", "events");
                        }
                    }
                }).build();
        feedDialog.show();

    }

    /**
     * If the open session lacks publish_actions, this call only asks for that permission and posts
     * nothing. A later publishStory call posts once the permission is granted.
     */
    public void publishStory() {
        Session session = Session.getActiveSession();

        if (session != null) {
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions) && session.isOpened()) {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(fragment,
                        PERMISSIONS));

            } else {
                Bundle postParams = new Bundle();
                postParams.putString("name", "My Day - Countdown Timer");
                postParams.putString("caption", "Сountdown Timer app & Countdown Widget for Birthday, Christmas and other events!");
                postParams.putString("description", "My Day - free countdown timer app! Comes with home screen widget and lock screen widget.");
                postParams.putString("link", "https://fb.me/000000000000000");
                postParams.putString("picture", "http://cdn9.staztic.com/app/a/3233/3233878/my-day-countdown-timer-19-b-512x250.jpg");

                // The toast shows only on success. Errors pass silently.
                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        if (response.getError() == null) {
                            Toast.makeText(context, context.getString(R.string.post_complete_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // Sends the POST to me/feed on a background task, so the result arrives later in
                // the callback.
                Request request = new Request(session, "me/feed", postParams,
                        HttpMethod.POST, callback);

                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        }
    }

    /**
     * True when every element of subset is in superset, and true for an empty subset. For example,
     * [publish_actions] against [user_birthday] returns false.
     */
    private boolean isSubsetOf
            (Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "birthday,gender,picture.width(1000).height(1000),name,id" from the two constant
     * pieces.
     */
    private String graphApiRequestGenerator() {

        return "birthday,gender,picture.width(" + String.valueOf(1000) + FB_FRIEND_PHOTO_HEIGHT +
                String.valueOf(1000) + FB_FRIEND_NAME_AND_ID;
    }

    /**
     * Asynchronous GET of me/friends with the field list. The response is parsed only when it has
     * a graph object. JSON and null-pointer failures are printed and otherwise ignored.
     */
    public void getFriends(Session session) {
        Bundle params = new Bundle();
        params.putString("fields", graphApiRequestGenerator());
        Request request = new Request(session,
                "me/friends",
                params,
                HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        if (response.getGraphObject() != null) {
                            JSONObject jObject = response.getGraphObject().getInnerJSONObject();
                            try {
                                JSONParser.parseJson(jObject, fragment.getActivity());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }



                });
        request.executeAsync();

    }

}
