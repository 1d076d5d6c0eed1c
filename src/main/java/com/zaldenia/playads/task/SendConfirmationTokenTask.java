/*
 * Sends the token given at construction through ServerApi and returns the response. A bad response
 * fails the task through checkResponse, and EventTracker records the start (true) and end (false)
 * of the call.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.net.ServerApi;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventTracker;

public class SendConfirmationTokenTask extends
		AbstractServerTask {

	private final String token;

	public SendConfirmationTokenTask(Context ctx, String token,
			org.droidparts.concurrent.task.a<ServerResponse> callbackListener) {
		super(ctx, callbackListener);
		this.token = token;
	}

	@Override
	protected Object b() {
		return sendToken();
	}

	protected ServerResponse sendToken() {
		EventTracker.track(Event.SEND_CONFIRMATION_TOKEN, true);
		ServerResponse response = ServerApi.getInstance(c()).sendConfirmationToken(token);
		// The end event is tracked only when the check passes.
		checkResponse(response);
		EventTracker.track(Event.SEND_CONFIRMATION_TOKEN, false);
		return response;
	}

}
