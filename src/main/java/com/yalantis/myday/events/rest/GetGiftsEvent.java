/*
 * Carries one gifts response, as a GiftsModel, through the EventBus to GiftsGalleryFragment, which
 * reads it with getGiftsModel.
 */
package com.yalantis.myday.events.rest;

import com.yalantis.myday.model.GiftsModel;

public class GetGiftsEvent {

    private GiftsModel giftsModel;

    public GiftsModel getGiftsModel() {
        return giftsModel;
    }


    public GetGiftsEvent(GiftsModel giftsModel) {
        this.giftsModel = giftsModel;
    }
}
