/*
 * Wraps one EventMapper.EventResult as a single event object. The getter returns it unchanged.
 */
package com.yalantis.myday.events.ui;

import com.yalantis.myday.model.EventMapper;

public class GetParseEvents {

    private EventMapper.EventResult result;

    public GetParseEvents(EventMapper.EventResult result) {
        this.result = result;
    }

    public EventMapper.EventResult getResult() {
        return result;
    }

}
