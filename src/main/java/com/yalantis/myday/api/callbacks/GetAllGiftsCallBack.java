/*
 * On a successful gifts request, posts the result as a sticky event, so subscribers that register
 * later still receive the latest gifts.
 */
package com.yalantis.myday.api.callbacks;

import com.yalantis.myday.events.rest.GetGiftsEvent;
import com.yalantis.myday.model.GiftsModel;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

public class GetAllGiftsCallBack extends BaseCallBack<GiftsModel> {

    @Override
    public void success(GiftsModel giftsModel, Response response) {
        EventBus.getDefault().postSticky(new GetGiftsEvent(giftsModel));
    }
}
