package com.yalantis.myday.api.callbacks;

import com.yalantis.myday.events.rest.GetImagesEvent;
import com.yalantis.myday.model.dto.PicturesResponseModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.client.Response;

public class GetImagesCallBack extends BaseCallBack<List<PicturesResponseModel>> {

    @Override
    public void success(List<PicturesResponseModel> holidays, Response response) {
        // The list holds picture results despite its parameter name, and is posted as a sticky
        // images event.
        EventBus.getDefault().postSticky(new GetImagesEvent(holidays));
    }
}
