/*
 * Parses a promo reply. The base class first reads the status block, then this constructor turns
 * each element of the "response" array into a Promo and reads the confirmation token. Missing keys
 * raise JSONException, which is rethrown unchecked.
 */
package com.zaldenia.playads.model.http;

import com.zaldenia.playads.model.Promo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoServerResponse extends ServerResponse {

	public final List<Promo> promos;
	public final String confirmationToken;

	public PromoServerResponse(JSONObject json) {
		super(json);
		try {
			JSONArray promosArr = json.getJSONArray("response");
			List<Promo> promos = new ArrayList<Promo>();
			// An empty array gives an empty list. One Promo that fails to parse aborts the whole
			// response.
			for (int i = 0; i < promosArr.length(); i++) {
				promos.add(new Promo(promosArr.getJSONObject(i)));
			}
			// Wrapped read-only so code holding this response cannot alter the parsed list.
			this.promos = Collections.unmodifiableList(promos);
			this.confirmationToken = json.getString("confirmation_token");
		} catch (JSONException e) {
			throw PromoServerResponse.<RuntimeException>sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
