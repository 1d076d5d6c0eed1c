/*
 * Posts the fetched category list as a sticky GetFoldersEvent, so a subscriber that registers
 * later still receives the latest result.
 */
package com.yalantis.myday.api.callbacks;

import com.yalantis.myday.events.rest.GetFoldersEvent;
import com.yalantis.myday.model.dto.Categories;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.client.Response;

public class GetCategoriesCallBack extends BaseCallBack<List<Categories>> {

    @Override
    public void success(List<Categories> categorieses, Response response) {
        EventBus.getDefault().postSticky(new GetFoldersEvent(categorieses));
    }
}
