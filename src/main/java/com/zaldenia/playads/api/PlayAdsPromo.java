/*
 * Immutable, serializable value naming one promo by ad type, numeric id and display name. Equality
 * and hashing both use only type and id, so two promos with the same type and id but different
 * names count as duplicates in sets and maps.
 */
package com.zaldenia.playads.api;

import java.io.Serializable;

public class PlayAdsPromo implements Serializable {

	private final PlayAdsType type;
	private final int id;
	private final String name;

	public PlayAdsPromo(PlayAdsType type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof PlayAdsPromo) {
			PlayAdsPromo other = (PlayAdsPromo) obj;
			// Equality goes by type and id only; name is never compared.
			return type == other.type && id == other.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier hash: starting from 1 it yields 31 * (31 + type.hashCode()) + id.
		// Type must be non-null here.
		result = (prime * result) + type.hashCode();
		return (prime * result) + id;
	}

	@Override
	public String toString() {
		return "PlayAdsPromo [type=" + type + ", id=" + id + ", name="
				+ name + "]";
	}
}
