/*
 * Posts the fetched picture list as a sticky GetImagesEvent, which keeps the last list for
 * subscribers that register after the request finishes.
 */
package com.yalantis.myday.api.callbacks;

import com.yalantis.myday.events.rest.GetImagesEvent;
import com.yalantis.myday.model.dto.PicturesResponseModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.client.Response;

public class GetImagesCallBack extends BaseCallBack<List<PicturesResponseModel>> {

    @Override
    public void success(List<PicturesResponseModel> pictures, Response response) {
        EventBus.getDefault().postSticky(new GetImagesEvent(pictures));
    }
}
