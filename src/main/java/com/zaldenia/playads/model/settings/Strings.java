/*
 * Parses the strings block into display texts for the download buttons, the free-price label, the
 * gift screen, the slot machine and the video skip button. Every key is required, so a missing one
 * throws JSONException from the constructor. Values are kept exactly as the JSON gives them.
 */
package com.zaldenia.playads.model.settings;

import com.zaldenia.playads.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class Strings extends JSONModel {

	public final String downloadButtonText;
	public final String downloadButtonListText;
	public final String priceFreeText;
	public final String giftScreenHeadline;

	// slot machine
	public final String slotmachineSpinPromptText;
	public final String slotmachineSpinningText;
	public final String slotmachineAgainText;
	public final String slotmachineWonText;
	public final String slotmachineButtonText;

	// video
	public final String skipVideoButtonText;

	Strings(JSONObject json) throws JSONException {
		super(json);
		// Keys do not follow field names uniformly. download_button, price_free and
		// skip_video_button lack the Text suffix their fields carry, while the slot machine keys
		// include _text, so match keys exactly when adding fields.
		downloadButtonText = json.getString("download_button");
		downloadButtonListText = json.getString("download_button_list");
		priceFreeText = json.getString("price_free");
		giftScreenHeadline = json.getString("gift_screen_headline");

		slotmachineSpinPromptText = json
				.getString("slotmachine_spin_prompt_text");
		slotmachineSpinningText = json.getString("slotmachine_spinning_text");
		slotmachineAgainText = json.getString("slotmachine_again_text");
		slotmachineWonText = json.getString("slotmachine_won_text");
		slotmachineButtonText = json.getString("slotmachine_button_text");
		
		skipVideoButtonText = json.getString("skip_video_button");
	}

}
