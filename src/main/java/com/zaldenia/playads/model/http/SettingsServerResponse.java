/*
 * Parses a settings reply: status through the base class, a Settings built from the "response"
 * object, and a token passed in by the caller rather than read from the JSON.
 */
package com.zaldenia.playads.model.http;

import com.zaldenia.playads.model.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsServerResponse extends ServerResponse {

	public final String token;
	public final Settings settings;

	public SettingsServerResponse(String token, JSONObject json)
			throws JSONException {
		super(json);
		this.token = token;
		this.settings = new Settings(json.getJSONObject("response"));
	}

}
