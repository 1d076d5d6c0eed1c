/*
 * Builds a Retrofit REST client for the server endpoint and offers each request in two forms. The
 * async form's callback posts the result as a sticky EventBus event, and the sync form returns the
 * list directly. init must run before any load method, since apiInterface is null until then. The
 * sync forms catch any failure, log it through Logit and return an empty list, so callers cannot
 * tell an error from an empty result.
 */
package com.yalantis.myday.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.yalantis.myday.api.callbacks.GetCategoriesCallBack;
import com.yalantis.myday.api.callbacks.GetHolidaysCallback;
import com.yalantis.myday.api.callbacks.GetImagesCallBack;
import com.yalantis.myday.interfaces.ApiInterface;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.model.dto.Holiday;
import com.yalantis.myday.model.dto.PicturesResponseModel;
import com.yalantis.myday.utils.Logit;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ApiManager {

    private ApiInterface apiInterface;

    public void init(String apiEndPoint) {
        onCreateRestAdapter(apiEndPoint);
    }

    public void onCreateRestAdapter(String api) {
        // FULL log level makes Retrofit log every request and response, bodies included.
        apiInterface = new RestAdapter.Builder().setEndpoint(api).setConverter(new GsonConverter(initGsonBuilder())).setLogLevel(RestAdapter.LogLevel.FULL).build().create(ApiInterface.class);
    }

    public void loadImageLinks(String query) {
        apiInterface.getImagesLinks(query, new GetImagesCallBack());
    }

    public List<PicturesResponseModel> loadImageLinksSync(String query) {
        try {
            return apiInterface.getImagesLinks(query);
        } catch (Exception e) {
            Logit.e(this.getClass(), e);
            return new ArrayList<>();
        }
    }

    public void loadCategories() {
        apiInterface.categories(new GetCategoriesCallBack());
    }

    public List<Categories> loadCategoriesSync() {
        try {
            return apiInterface.categories();
        } catch (Exception e) {
            Logit.e(this.getClass(), e);
            return new ArrayList<>();
        }
    }

    public void loadHolidays() {
        // Both holiday calls send the same fixed first argument to the holidays endpoint.
        apiInterface.holidays("iPad", new GetHolidaysCallback());
    }

    public List<Holiday> loadHolidaysSync() {
        try {
            return apiInterface.holidays("iPad");
        } catch (Exception e) {
            Logit.e(this.getClass(), e);
            return new ArrayList<>();
        }
    }

    private Gson initGsonBuilder() {
        // Maps camelCase fields to snake_case JSON names, e.g. imageUrl to image_url, and writes
        // long values as JSON strings.
        GsonBuilder builder = new GsonBuilder()
                .setPrettyPrinting()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setLongSerializationPolicy(LongSerializationPolicy.STRING);
        return builder.create();
    }
}
