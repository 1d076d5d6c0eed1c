/*
 * Declares the REST endpoints for holidays, categories and wallpapers as a Retrofit interface.
 * Each endpoint comes in two forms: the one taking a callback returns void and completes
 * asynchronously, and the one returning a list blocks until the response arrives. Arguments are
 * sent as the size or category query parameter.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.api.callbacks.GetCategoriesCallBack;
import com.yalantis.myday.api.callbacks.GetHolidaysCallback;
import com.yalantis.myday.api.callbacks.GetImagesCallBack;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.model.dto.Holiday;
import com.yalantis.myday.model.dto.PicturesResponseModel;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ApiInterface {
    @GET("/api/events")
    void holidays(@Query("size") String size, GetHolidaysCallback cb);

    @GET("/api/events")
    List<Holiday> holidays(@Query("size") String size);

    @GET("/api/categories")
    void categories(GetCategoriesCallBack cb);

    @GET("/api/categories")
    List<Categories> categories();

    @GET("/api/wallpapers")
    void getImagesLinks(@Query("category") String id, GetImagesCallBack cb);

    @GET("/api/wallpapers")
    List<PicturesResponseModel> getImagesLinks(@Query("category") String id);
}
