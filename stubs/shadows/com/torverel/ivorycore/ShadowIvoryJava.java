// Stand-in for the Ivory native core: loads the config (see IvoryCore).
package com.torverel.ivorycore;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torverel.ivorysdk.core.Ivory_Java")
public class ShadowIvoryJava {

    @Implementation
    protected boolean LoadConfig(String json) {
        try {
            IvoryCore.config = new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
