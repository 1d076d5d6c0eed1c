// Stand-in for the Ivory native core: the events binding (see IvoryCore).
package com.torverel.ivorycore;

import com.torverel.ivorysdk.core.Ivory_Java;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torverel.ivorysdk.core.Ivory_Java$EventsBinding")
public class ShadowEventsBinding {

    @Implementation
    protected void SystemAddRemovableListener(String eventName, Ivory_Java.RemovableListener listener) {
        IvoryCore.addListener(eventName, listener);
    }

    @Implementation
    protected void AddOneTimeListener(String eventName, Ivory_Java.OneTimeListener listener) {
        IvoryCore.addListener(eventName, (name, jsonString) -> {
            listener.invoke(name, jsonString);
            return true;
        });
    }

    @Implementation
    protected void EmitNative(String eventName, String jsonString, Ivory_Java.OneTimeListener listener) {
        IvoryCore.emit(eventName, jsonString);
    }

    @Implementation
    protected void SystemEmit(String eventName, String jsonString) {
        IvoryCore.emit(eventName, jsonString);
    }
}
