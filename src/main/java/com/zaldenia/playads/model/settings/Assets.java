/*
 * Parses the assets block into eight read-only lists of Asset, one per required JSON array key,
 * all through parseAssetList. Each array element must be an object with the Asset fields. A
 * missing array, a non-object element or a missing field throws JSONException out of the
 * constructor, so the whole block fails together.
 */
package com.zaldenia.playads.model.settings;

import com.zaldenia.playads.model.JSONModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Assets extends JSONModel {

	public final List<Asset> gamesListBackgroundImages;
	public final List<Asset> gamesListLeftPaddingImages;
	public final List<Asset> gamesListRightPaddingImages;
	public final List<Asset> giftWrapOverlays;
	public final List<Asset> headerBarLogos;
	public final List<Asset> gamesListLeftPaddingImagesAlt;
	public final List<Asset> gamesListRightPaddingImagesAlt;
	public final List<Asset> memoryCardImages;
	
	/**
	 * Each list is parsed from its own key, independent of the others, so adding a list needs a
	 * new final field plus one parseAssetList call here.
	 */
	Assets(JSONObject json) throws JSONException {
		super(json);
		gamesListBackgroundImages = parseAssetList(json,
				"games_list_background_images");
		gamesListLeftPaddingImages = parseAssetList(json,
				"games_list_left_padding_images");
		gamesListRightPaddingImages = parseAssetList(json,
				"games_list_right_padding_images");
		giftWrapOverlays = parseAssetList(json, "gift_wrap_overlays");
		headerBarLogos = parseAssetList(json, "header_bar_logos");
		gamesListLeftPaddingImagesAlt = parseAssetList(json,
				"games_list_left_padding_images_alt");
		gamesListRightPaddingImagesAlt = parseAssetList(json,
				"games_list_right_padding_images_alt");
		memoryCardImages = parseAssetList(json,
				"memory_card_images");
	}

	/**
	 * Builds one Asset per array element, in array order, and wraps the result unmodifiable. An
	 * empty array yields an empty list rather than null, so callers can iterate without null
	 * checks.
	 */
	private static final List<Asset> parseAssetList(JSONObject json,
			String property) throws JSONException {
		JSONArray array = json.getJSONArray(property);
		List<Asset> list = new ArrayList<Asset>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new Asset(array.getJSONObject(i)));
		}
		return Collections.unmodifiableList(list);
	}

}
