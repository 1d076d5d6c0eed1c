/*
 * Parses one asset entry with a required id, asset URL and secondary asset URL. Assets calls the
 * package-private constructor for each list element, and a missing key throws JSONException.
 */
package com.zaldenia.playads.model.settings;

import com.zaldenia.playads.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class Asset extends JSONModel {

	public final int id;
	public final String assetUrl;
	public final String secondaryAssetUrl;

	Asset(JSONObject json) throws JSONException {
		super(json);
		id = json.getInt("id");
		assetUrl = json.getString("asset_url");
		secondaryAssetUrl = json.getString("secondary_asset_url");
	}
}
