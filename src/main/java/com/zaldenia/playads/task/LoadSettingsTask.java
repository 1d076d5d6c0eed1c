/*
 * Loads Settings from the server using the stored settings token. A non-null response is checked,
 * its new token is saved and the settings text is cached. A null response instead rebuilds
 * Settings from the cached JSON.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.storage.SettingsCache;
import com.zaldenia.playads.storage.StateStore;
import com.zaldenia.playads.net.ServerApi;
import com.zaldenia.playads.model.http.SettingsServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventTracker;

import org.json.JSONObject;

public class LoadSettingsTask extends AbstractServerTask {

	private final StateStore state;
	private final SettingsCache settingsCache;

	public LoadSettingsTask(Context ctx, org.droidparts.concurrent.task.a callbackListener) {
		super(ctx, callbackListener);
		state = StateStore.getInstance(ctx);
		settingsCache = new SettingsCache(ctx);
	}

	@Override
	protected Object b() {
		return loadSettings();
	}

	protected Settings loadSettings() {
		try {
			EventTracker.track(Event.GET_SETTINGS, true);
			String token = state.getSettingsToken();
			SettingsServerResponse response = ServerApi.getInstance(c())
					.getSettings(token);
			Settings settings;
			// Only a non-null response goes through checkResponse, so a server error still fails
			// the task rather than falling back to the cache.
			if (response != null) {
				checkResponse(response);
				settings = response.settings;
				state.saveSettingsToken(response.token);
				// This cached string is what the else branch later parses with JSONObject.
				settingsCache.save(settings.toString());
			} else {
				JSONObject jo = new JSONObject(settingsCache.load());
				settings = new Settings(jo);
			}
			EventTracker.track(Event.GET_SETTINGS, false);
			return settings;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
