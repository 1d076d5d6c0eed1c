package com.yalantis.myday.events.rest;

import retrofit.RetrofitError;

/**
 * Bus payload carrying a failed request's error.
 */
public class RetrofitErrorEvent {

    /**
     * Stored exactly as passed to the constructor, so it may be null.
     */
    private RetrofitError error;

    public RetrofitErrorEvent(RetrofitError error) {
        this.error = error;
    }

    public RetrofitError getError() {
        return error;
    }
}
