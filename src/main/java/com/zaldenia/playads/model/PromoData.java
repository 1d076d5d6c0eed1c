/*
 * Serializable holder that pairs a promo array with its token and stores both references as given.
 */
package com.zaldenia.playads.model;

import java.io.Serializable;

public final class PromoData implements Serializable {

	public final Promo[] promos;
	public final String token;

	public PromoData(Promo[] promos, String token) {
		this.promos = promos;
		this.token = token;
	}

}
