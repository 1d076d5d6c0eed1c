// Stand-in for the AppLovin SDK: keywords used for ad targeting.
package com.applovin.sdk;

import java.util.List;

public class AppLovinTargetingData {

    private List<String> keywords;

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
