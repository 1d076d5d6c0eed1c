/*
 * Reports which of the given promos are already installed. The package is read from the id query
 * parameter of each promo's direct link, and the game IDs of installed ones are collected. The
 * server is called only when at least one promo matched.
 */
package com.zaldenia.playads.task;

import android.content.Context;
import android.net.Uri;

import com.zaldenia.playads.net.ServerApi;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventTracker;
import com.zaldenia.playads.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.d.b_2;

public class SubmitAlreadyInstalledPromosTask extends
		AbstractServerTask {

	private final Promo[] promos;

	public SubmitAlreadyInstalledPromosTask(Context ctx, Promo[] promos,
											org.droidparts.concurrent.task.a<ServerResponse> callbackListener) {
		super(ctx, callbackListener);
		this.promos = promos;
	}

	@Override
	protected Object b() {
		return submitInstalledPromos();
	}

	protected ServerResponse submitInstalledPromos() {
		EventTracker.track(Event.SUBMIT_ALREADY_INSTALLED_PROMOS, true);
		List<Integer> gameIDs = new ArrayList<Integer>();
		for (Promo promo : promos) {
			Uri directLink = Uri.parse(promo.getDirectLink());
			String pkg = directLink.getQueryParameter("id");
			if (PackageUtils.isInstalled(c(), pkg)) {
				gameIDs.add(promo.getGameId());
			}
		}

		// The count is tracked even when it is zero.
		EventTracker.track(Event.SUBMIT_ALREADY_INSTALLED_PROMOS,
				String.format("Count: %d", gameIDs.size()));

		// With no installed promos the server is never contacted and the task returns null.
		ServerResponse response = null;
		if (!gameIDs.isEmpty()) {
			Integer[] gameIDsArr = gameIDs.toArray(new Integer[gameIDs.size()]);
			int[] gameIDsPrims = b_2.a(gameIDsArr);
			response = ServerApi.getInstance(c())
					.submitInstalledPromos(gameIDsPrims);
			checkResponse(response);
		}
		EventTracker.track(Event.SUBMIT_ALREADY_INSTALLED_PROMOS, false);
		return response;
	}

}
