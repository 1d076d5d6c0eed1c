/*
 * Base for the REST callbacks: any Retrofit failure is posted as a sticky RetrofitErrorEvent,
 * leaving subclasses to handle only success.
 */
package com.yalantis.myday.api.callbacks;

import com.yalantis.myday.events.rest.RetrofitErrorEvent;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class BaseCallBack<E> implements Callback<E> {

    @Override
    public void failure(RetrofitError error) {
        EventBus.getDefault().postSticky(new RetrofitErrorEvent(error));
    }
}
