// Stand-in for the Ivory native core: the consent process, which asks nothing and completes at once.
package com.torverel.ivorycore;

import com.torverel.ivorysdk.core.PlatformHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torverel.ivorysdk.core.PlatformHelper")
public class ShadowPlatformHelper {

    @Implementation
    protected void StartGDPRConsentProcess(PlatformHelper.CompletionListener completionListener) {
        completionListener.invoke();
    }
}
