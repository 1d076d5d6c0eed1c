// Stand-in for AppLovin MAX: the ad a listener is told about.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        // Fixed here; the real SDK names the network that served the ad.
        return "AppLovin";
    }

    public String getPlacement() {
        return null;
    }
}
