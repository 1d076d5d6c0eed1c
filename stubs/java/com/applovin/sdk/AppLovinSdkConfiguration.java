// Stand-in for the AppLovin SDK: what the SDK learned when it initialized.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
