/*
 * Converts JSON text or org.json objects into Android Bundles or plain Java maps and lists, and
 * can flatten nested values into top-level keys with numeric suffixes. The string entry points
 * parse and flatten one level through JsonStringToJson, then hand off to JsonToBundle or
 * JsonToMap. Every method is static, and no state is kept between calls.
 */
package com.torverel.ivorysdk.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * Copies each child entry up to base under the child's own key plus its position, and the
	 * parent key is not used. Example: {"a":{"x":1,"y":2}} gives x0=1 and y1=2.
	 */
	static private void FlattenElementForJson(JSONObject base, JSONObject childElement) throws JSONException {
		int i = 0;
		for (Iterator<String> it = childElement.keys(); it.hasNext(); i++) {
			String childKey = it.next();
			base.put(childKey + i, childElement.get(childKey));
		}
	}

	/**
	 * Array items go to base as parentKey plus index, so "tags":["p","q"] gives tags0="p" and
	 * tags1="q". Objects inside items are copied as they are.
	 */
	static private void FlattenElementForJson(JSONObject base, String parentKey, JSONArray childArray) throws JSONException {
		for (int i = 0; i < childArray.length(); i++) {
			base.put(parentKey + i, childArray.get(i));
		}
	}

	public static JSONObject JsonStringToJson(String jsonString, boolean flatten) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		if (flatten) {
			var keysIt = json.keys();
			ArrayList<String> toRemoveList = new ArrayList<>();
			// Additions and removals are collected and applied after the loop, because keysIt
			// iterates over json itself.
			JSONObject jsonToAdd = new JSONObject();
			while (keysIt.hasNext()) {
				var key = keysIt.next();
				var value = json.get(key);
				// Matches on the simple class name, so only JSONObject and JSONArray values are
				// flattened, and only one level deep.
				switch (value.getClass().getSimpleName()) {
					case "JSONObject":
						FlattenElementForJson(jsonToAdd, (JSONObject) value);
						toRemoveList.add(key);
						break;
					case "JSONArray":
						FlattenElementForJson(jsonToAdd, key, (JSONArray) value);
						toRemoveList.add(key);
						break;
					default:
						break;
				}
			}
			for (int i = 0; i < toRemoveList.size(); i++) {
				json.remove(toRemoveList.get(i));
			}
			// Flattened keys are put last, so one equal to a remaining top-level key overwrites
			// that key's value.
			keysIt = jsonToAdd.keys();
			while (keysIt.hasNext()) {
				var key = keysIt.next();
				json.put(key, jsonToAdd.get(key));
			}
		}
		return json;
	}

	public static Bundle JsonStringToBundle(String jsonString, boolean flatten) throws JSONException {
		var json = JsonStringToJson(jsonString, flatten);
		if (null != json) {
			return JsonToBundle(json, flatten);
		}
		return null;
	}

	private static void AddElementToBundle(Bundle bundle, String key, Object value, boolean flatten) throws JSONException {
		// Numbers keep the boxed type org.json parsed them into, so 3 is stored as an int and 3.5
		// as a double.
		switch (value.getClass().getSimpleName()) {
			case "String":
				bundle.putString(key, (String) value);
				break;
			case "Boolean":
				bundle.putBoolean(key, (Boolean) value);
				break;
			case "Double":
				bundle.putDouble(key, (Double) value);
				break;
			case "Float":
				bundle.putFloat(key, (Float) value);
				break;
			case "Integer":
				bundle.putInt(key, (Integer) value);
				break;
			case "Long":
				bundle.putLong(key, (Long) value);
				break;
			case "JSONObject":
				// With flatten on, nested entries land in this same bundle as childKey plus index,
				// recursing the same way for deeper objects.
				if (flatten) {
					var json = (JSONObject) value;
					int i = 0;
					for (var keysIt = json.keys(); keysIt.hasNext(); i++) {
						var childKey = keysIt.next();
						AddElementToBundle(bundle, childKey + i, json.get(childKey), flatten);
					}
				} else {
					bundle.putBundle(key, JsonToBundle((JSONObject) value, flatten));
				}
				break;
			default:
				// Arrays and JSON null are kept as their JSON text.
				bundle.putString(key, value.toString());
				break;
		}
	}

	public static Bundle JsonToBundle(JSONObject json, boolean flatten) throws JSONException {
		var bundle = new Bundle();
		var keysIt = json.keys();
		while (keysIt.hasNext()) {
			var key = keysIt.next();
			AddElementToBundle(bundle, key, json.get(key), flatten);
		}
		return bundle;
	}

	public static Map<String, Object> JsonStringToMap(String jsonString, boolean flatten) throws JSONException {
		return JsonToMap(JsonStringToJson(jsonString, flatten));
	}

	public static Map<String, Object> JsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> retMap = new HashMap<>();
		if (json != JSONObject.NULL) {
			retMap = RecursiveJsonToMap(json);
		}
		return retMap;
	}

	/**
	 * JSON null values stay as the JSONObject.NULL sentinel. Only objects and arrays are
	 * converted, and arrays recurse through RecursiveJsonToList.
	 */
	public static Map<String, Object> RecursiveJsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		for (var keysIt = json.keys(); keysIt.hasNext(); ) {
			String key = keysIt.next();
			Object value = json.get(key);
			if (value instanceof JSONArray) {
				value = RecursiveJsonToList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = RecursiveJsonToMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	public static List<Object> RecursiveJsonToList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if (value instanceof JSONArray) {
				value = RecursiveJsonToList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = RecursiveJsonToMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}
}
