// Stand-in: the node's JSON, or null when the node does not exist; values are mapped with Gson, whole numbers as Long.
package com.google.firebase.database;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.ParameterizedType;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(String json) {
        JsonElement element = json == null ? null : JsonParser.parseString(json);
        value = element == null || element.isJsonNull() ? null : element;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(GenericTypeIndicator<T> type) {
        return value == null ? null : new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(value,
                ((ParameterizedType) type.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
