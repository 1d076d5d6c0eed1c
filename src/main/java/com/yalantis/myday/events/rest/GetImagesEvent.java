/*
 * Wraps a list of PicturesResponseModel objects so they travel as one event. The constructor
 * stores the reference it is given, and the getter returns that same list.
 */
package com.yalantis.myday.events.rest;

import com.yalantis.myday.model.dto.PicturesResponseModel;

import java.util.List;

public class GetImagesEvent {
    private List<PicturesResponseModel> picturesResponseModel;

    public GetImagesEvent(List<PicturesResponseModel> picturesResponseModel) {
        this.picturesResponseModel = picturesResponseModel;
    }

    public List<PicturesResponseModel> getPicturesResponseModel() {
        return picturesResponseModel;
    }
}
