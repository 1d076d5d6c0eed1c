/*
 * Parses one promoted app's JSON object into typed final fields, while the base class keeps the
 * raw JSON string for equality, hashing and toString. The constructor reads eleven required keys.
 * A missing key or wrong type raises JSONException, which sneakyThrow rethrows unchecked, so
 * callers such as the promo response parser need no throws clause. getCachedVideoFile maps the
 * video URL to a file under the app cache directory.
 */
package com.zaldenia.playads.model;

import android.content.Context;

import java.io.File;

import org.droidparts.d.f;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a promoted app
 */
public class Promo extends JSONModel {

	private final int gameId;
	private final String name;
	private final String link;
	private final String directLink;
	private final String iconUrl;
	private final String promoImagePortraitUrl;
	private final String promoImageLandscapeUrl;
	private final String lightweightImagePortraitUrl;
	private final String lightweightImageLandscapeUrl;
	private final String promotionalText;
	private final String videoUrl;

	public Promo(JSONObject json) {
		super(json);
		// Every key is mandatory, so a single missing field makes the whole promo fail to
		// construct.
		try {
			gameId = json.getInt("game_id");
			name = json.getString("name");
			link = json.getString("link");
			directLink = json.getString("direct_link");
			iconUrl = json.getString("icon_url");
			promotionalText = json.getString("promotional_text");
			promoImagePortraitUrl = json.getString("promo_image_portrait_url");
			promoImageLandscapeUrl = json.getString("promo_image_landscape_url");
			lightweightImagePortraitUrl = json.getString(
					"lightweight_image_portrait_url");
			lightweightImageLandscapeUrl = json.getString(
					"lightweight_image_landscape_url");
			videoUrl = json.getString("video_url");
		} catch (JSONException e) {
			// Written as a throw so the compiler sees the constructor end abruptly here, which
			// keeps the final fields definitely assigned on every normal path.
			throw Promo.<RuntimeException>sneakyThrow(e);
		}
	}

	public int getGameId() {
		return gameId;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getDirectLink() {
		return directLink;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPromoImagePortraitUrl() {
		return promoImagePortraitUrl;
	}

	public String getPromoImageLandscapeUrl() {
		return promoImageLandscapeUrl;
	}

	public String getLightweightImagePortraitUrl() {
		return lightweightImagePortraitUrl;
	}

	public String getLightweightImageLandscapeUrl() {
		return lightweightImageLandscapeUrl;
	}

	public String getPromotionalText() {
		return promotionalText;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Builds a File under context.getCacheDir() whose name is f.a applied to the video URL. It
	 * only forms the path and neither creates nor checks the file.
	 */
	public File getCachedVideoFile(Context context) {
		String fileName = f.a(getVideoUrl());
		return new File(context.getCacheDir(), fileName);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is erased at runtime, so the original checked exception propagates unchanged.
		throw (T) thrown;
	}

}
