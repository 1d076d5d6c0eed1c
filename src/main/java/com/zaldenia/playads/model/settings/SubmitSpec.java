/*
 * Maps a lowercase setting string to one of three constants. Matching is exact and case-sensitive,
 * and null or any other value throws IllegalArgumentException.
 */
package com.zaldenia.playads.model.settings;

public enum SubmitSpec {
	DISABLED, WLAN_ONLY, ANY_CONNECTION;

	public static SubmitSpec parse(String value) {
		if ("any_connection".equals(value)) {
			return ANY_CONNECTION;
		} else if ("wlan_only".equals(value)) {
			return WLAN_ONLY;
		} else if ("disabled".equals(value)) {
			return DISABLED;
		} else {
			throw new IllegalArgumentException("Unknown: " + value);
		}
	}

}
