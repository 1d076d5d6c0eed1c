/*
 * Parses the colors block into packed ARGB ints by running Android's Color.parseColor on each
 * required string key: six for the games list and download buttons, three for the slot machine. A
 * missing key throws JSONException, and a string Color.parseColor cannot read throws
 * IllegalArgumentException, so either one aborts construction.
 */
package com.zaldenia.playads.model.settings;

import android.graphics.Color;

import com.zaldenia.playads.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class Colors extends JSONModel {

	public final int downloadButtonColor;
	public final int downloadButtonListColor;
	public final int gamesListPriceLabelTextColor;
	public final int gamesListPriceLabelBackgroundColor;
	public final int gamesListHeaderBarStartColor;
	public final int gamesListHeaderBarEndColor;

	public final int slotmachineButtonColor;
	public final int slotmachineBackgroundColor;
	public final int slotmachineTextColor;

	Colors(JSONObject json) throws JSONException {
		super(json);
		downloadButtonColor = parseColor(json, "download_button");
		downloadButtonListColor = parseColor(json, "download_button_list");
		gamesListPriceLabelTextColor = parseColor(json,
				"games_list_price_label_text");
		gamesListPriceLabelBackgroundColor = parseColor(json,
				"games_list_price_label_background");
		gamesListHeaderBarStartColor = parseColor(json,
				"games_list_header_bar_start");
		gamesListHeaderBarEndColor = parseColor(json,
				"games_list_header_bar_end");

		slotmachineButtonColor = parseColor(json, "slotmachine_button_color");
		slotmachineBackgroundColor = parseColor(json,
				"slotmachine_background_color");
		slotmachineTextColor = parseColor(json, "slotmachine_text_color");
	}

	private static int parseColor(JSONObject json, String name)
			throws JSONException {
		String value = json.getString(name);
		// Accepts forms such as "#RRGGBB" and "#AARRGGBB". For example, "#FF0000" becomes
		// 0xFFFF0000, opaque red, because alpha defaults to FF when omitted.
		return Color.parseColor(value);
	}
}
