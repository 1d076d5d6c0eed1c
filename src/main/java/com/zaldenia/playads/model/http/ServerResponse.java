/*
 * Base parser for server replies. It reads the required "status" object and stores its message and
 * whether its value equals "ok". Any missing key is rethrown unchecked.
 */
package com.zaldenia.playads.model.http;

import com.zaldenia.playads.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse extends JSONModel {

	public final boolean ok;
	public final String message;

	public ServerResponse(JSONObject json) {
		super(json);
		try {
			JSONObject status = json.getJSONObject("status");
			// Compared by equals on the raw value, so any other string, or a non-string such as a
			// number, gives false instead of an error.
			ok = "ok".equals(status.get("value"));
			message = status.getString("message");
		} catch (JSONException e) {
			throw ServerResponse.<RuntimeException>sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
