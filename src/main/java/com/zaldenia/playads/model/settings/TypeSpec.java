/*
 * Parses one ad-type entry. fromName maps the "name" string to a PlayAdsType, and two required
 * booleans give auto_trigger and auto_trigger_3g. A missing key throws JSONException and an
 * unrecognised name throws IllegalArgumentException, so either one aborts construction.
 */
package com.zaldenia.playads.model.settings;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeSpec extends JSONModel {

	public final PlayAdsType type;
	public final boolean autoTrigger;
	public final boolean autoTrigger3g;

	public TypeSpec(JSONObject json) throws JSONException {
		super(json);

		String typeName = json.getString("name");
		type = fromName(typeName);

		autoTrigger = json.getBoolean("auto_trigger");
		autoTrigger3g = json.getBoolean("auto_trigger_3g");
	}

	/**
	 * Server names differ from enum names; for example "direct_scratch" maps to SCRATCH_SCREEN and
	 * "lightweight" to INTERSTITIAL. Matching is exact and case-sensitive, and each of the seven
	 * constants has exactly one name.
	 */
	private static PlayAdsType fromName(String typeName) {
		PlayAdsType type;

		if ("direct_scratch".equals(typeName)) {
			type = PlayAdsType.SCRATCH_SCREEN;
		} else if ("games_list".equals(typeName)) {
			type = PlayAdsType.GAME_LIST;
		} else if ("slot_machine".equals(typeName)) {
			type = PlayAdsType.SLOT_MACHINE;
		} else if ("memory".equals(typeName)) {
			type = PlayAdsType.MEMORY_GAME;
		} else if ("cover_flow".equals(typeName)) {
			type = PlayAdsType.COVER_FLOW;
		} else if ("lightweight".equals(typeName)) {
			type = PlayAdsType.INTERSTITIAL;
		} else if ("video".equals(typeName)) {
			type = PlayAdsType.VIDEO;
		} else {
			throw new IllegalArgumentException("Unsupported type: " + typeName);
		}
		return type;
	}

}
