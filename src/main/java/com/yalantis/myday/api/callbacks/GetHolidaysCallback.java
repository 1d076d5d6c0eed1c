/*
 * On success posts the holiday list as a sticky GetHolidaysEvent, then a sticky
 * HolidaysLoadedEvent carrying no data. Failure goes to the base class, which posts a sticky
 * RetrofitErrorEvent.
 */
package com.yalantis.myday.api.callbacks;

import com.yalantis.myday.events.rest.GetHolidaysEvent;
import com.yalantis.myday.events.ui.HolidaysLoadedEvent;
import com.yalantis.myday.model.dto.Holiday;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetHolidaysCallback extends BaseCallBack<List<Holiday>> {

    @Override
    public void success(List<Holiday> holidays, Response response) {
        EventBus.getDefault().postSticky(new GetHolidaysEvent(holidays));
        EventBus.getDefault().postSticky(new HolidaysLoadedEvent());
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
    }
}
