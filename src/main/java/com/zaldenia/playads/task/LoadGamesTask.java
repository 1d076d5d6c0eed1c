/*
 * Fetches the promos for one PlayAdsType from ServerApi, checks the response, caches every image
 * URL the collector yields and, for VIDEO, copies the first promo's video into its cached file. It
 * then returns the confirmation token paired with PromoData. Each stage is bracketed by
 * EventTracker calls, with true at its start and false at its end. A failure in any step leaves as
 * an exception, so no partial result is returned.
 */
package com.zaldenia.playads.task;

import android.content.Context;
import android.util.Pair;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.net.ServerApi;
import com.zaldenia.playads.net.image.ImageCache;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventTracker;
import com.zaldenia.playads.util.ImageUrlCollector;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.util.List;

import org.droidparts.net.http.a.a_2;

public class LoadGamesTask extends AbstractServerTask {

	private final PlayAdsType type;
	private final Settings settings;
	/**
	 * When true, the promo request is made with the refresh flag, and the returned token is
	 * dropped.
	 */
	private final boolean forceRefresh;

	public LoadGamesTask(Context ctx, PlayAdsType type, Settings settings, boolean forceRefresh,
			org.droidparts.concurrent.task.a<Pair<String, PromoData>> callbackListener) {
		super(ctx, callbackListener);
		this.type = type;
		this.settings = settings;
		this.forceRefresh = forceRefresh;
	}

	@Override
	protected Object b() {
		return loadPromos();
	}

	protected Pair<String, PromoData> loadPromos() {
		EventTracker.track(Event.GET_PROMOS, type, true);
		PromoServerResponse response = ServerApi.getInstance(c()).getPromos(type, forceRefresh);
		checkResponse(response);
		EventTracker.track(Event.GET_PROMOS, type, false);
		// An empty list is rejected, which also guarantees that promos.get(0) below exists.
		if (response.promos.isEmpty()) {
			throw new IllegalArgumentException("At least one promo required.");
		}
		EventTracker.track(Event.CACHE_IMAGES, type, true);
		cacheImages(response.promos);
		if (type == PlayAdsType.VIDEO) {
			downloadPromo(response.promos.get(0));
		}
		EventTracker.track(Event.CACHE_IMAGES, type, false);
		// A forced refresh yields a null token even when the server sent one.
		String token = forceRefresh ? null : response.confirmationToken;
		Promo[] promos = response.promos.toArray(new Promo[response.promos
				.size()]);
		return Pair.create(token, new PromoData(promos, null));
	}

	private void cacheImages(List<Promo> promos) {
		try {
			Context ctx = c();
			ImageCache imgCache = new ImageCache(ctx);
			ImageUrlCollector collector = new ImageUrlCollector(ctx, settings);
			for (String url : collector.getImageUrls(type, promos)) {
				try {
					imgCache.cache(url);
				} catch (Exception e) {
					// The failing URL becomes the message, so the first image that can't be cached
					// stops the loop and is named in the error.
					throw new Exception(url, e);
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Copies the stream from downloading the promo's video URL into its cached video file, and
	 * rethrows any failure unchecked.
	 */
	private void downloadPromo(Promo promo) {
		try {
			a_2 is = ServerApi.getInstance(c()).download(promo.getVideoUrl())
					.d_3;
			FileOutputStream fos = new FileOutputStream(promo
					.getCachedVideoFile(c()));
			try {
				org.droidparts.d.c.a(is, fos);
			} finally {
				// Both streams are closed whether or not the copy succeeds.
				org.droidparts.d.c.a(new Closeable[] { is, fos });
			}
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
