package com.zaldenia.playads.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base class for JSON models. Holds JSON itself.
 * Provides implementation for hashCode, equals, toString.
 * Delegating consistently to original JSON.
 */
public class JSONModel implements Serializable {

	/**
	 * The JSON text is stored instead of the JSONObject because the model is Serializable.
	 */
	private final String json;
	
	public JSONModel(JSONObject json) {
		this.json = json.toString();
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof JSONModel) {
			// Two models are equal when their JSON strings are equal, even across different
			// subclasses.
			return json.equals(((JSONModel) o).json);
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		return json.hashCode();
	}
	
	@Override
	public final String toString() {
		return json;
	}

	
}
