/*
 * Submits the installed app list to the server at most once per expiration window, and only when
 * the list differs from the last submitted one. submitIfAllowed decides from SubmitSpec and the
 * network type whether to start a task. The task compares the last submit time and stored value in
 * StateStore, submits, and saves both on success. Skipped runs end in an exception whose reason is
 * tracked.
 */
package com.zaldenia.playads.task;

import android.content.Context;
import android.util.Pair;

import com.zaldenia.playads.net.ServerApi;
import com.zaldenia.playads.storage.StateStore;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.settings.SubmitSpec;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventTracker;
import com.zaldenia.playads.util.NetworkUtils;
import com.zaldenia.playads.util.PackageUtils;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.droidparts.d.f;

public class SubmitAllInstalledAppsTask extends
		AbstractServerTask {

	/**
	 * Only ANY_CONNECTION, or WLAN_ONLY while no mobile network is reported, starts a task; any
	 * other spec, null included, does nothing.
	 */
	public static void submitIfAllowed(Context ctx, SubmitSpec spec,
			int expirationDays) {
		boolean submit;
		//noinspection IfCanBeSwitch
		if (spec == SubmitSpec.ANY_CONNECTION) {
			submit = true;
		} else {
			submit = spec == SubmitSpec.WLAN_ONLY && !NetworkUtils.isMobileNetwork(ctx);
		}
		if (submit) {
			new SubmitAllInstalledAppsTask(ctx, expirationDays, null)
					.execute();
		}
	}

	private final int maxAgeSeconds;
	private final StateStore state;

	private SubmitAllInstalledAppsTask(Context ctx, int expirationDays,
									   org.droidparts.concurrent.task.a<ServerResponse> callbackListener) {
		super(ctx, callbackListener);
		// Days become seconds, e.g. 7 days give 7*24*3600 = 604800.
		maxAgeSeconds = expirationDays * 24 * 3600;
		state = StateStore.getInstance(ctx);
	}

	@Override
	protected Object b() {
		return submitInstalledApps();
	}

	protected ServerResponse submitInstalledApps() {
		try {
			String err = null, hash = null;
			List<InstalledApp> apps = null;
			Pair<Long, String> submitInfo = state.getAppsSubmitInfo();
			long now = System.currentTimeMillis();
			// Skips work until the stored submit time (in milliseconds) is old enough; otherwise the
			// app list is not even read.
			if (now - maxAgeSeconds * 1000L > submitInfo.first) {
				apps = PackageUtils.getInstalledApps(c());
				hash = hashApps(apps);
				// An unchanged list still refreshes the submit time, so the next check waits a
				// full window again.
				if (hash.equals(submitInfo.second)) {
					err = "App list not changed.";
					state.saveAppsSubmitTime();
				}
			} else {
				err = "App list not expired.";
			}
			if (err != null) {
				EventTracker.track(Event.SUBMIT_ALL_INSTALLED_APPS, err);
				// Both skip reasons end the task with an exception instead of a null result.
				throw new Exception(err);
			}
			EventTracker.track(Event.SUBMIT_ALL_INSTALLED_APPS, true);
			ServerResponse response = ServerApi.getInstance(c()).submitInstalledApps(apps);
			checkResponse(response);
			state.saveAppsSubmitTime();
			state.saveAppsHash(hash);
			EventTracker.track(Event.SUBMIT_ALL_INSTALLED_APPS, false);
			return response;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static String hashApps(List<InstalledApp> apps) {
		// The TreeSet sorts the packageName+versionCode entries, so the stored value does not
		// depend on the order PackageUtils returns apps.
		SortedSet<String> entries = new TreeSet<String>();
		for (InstalledApp item : apps) {
			entries.add(item.packageName + item.versionCode);
		}
		return f.a(f.a(entries, ""));
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
