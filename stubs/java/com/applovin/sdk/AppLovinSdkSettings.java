// Stand-in for the AppLovin SDK: settings the app sets before initializing.
package com.applovin.sdk;

/**
 * Values are only stored here and change nothing, unlike the real settings.
 */
public class AppLovinSdkSettings {

    private boolean verboseLogging;
    private boolean muted;
    private boolean locationCollectionEnabled;
    private boolean creativeDebuggerEnabled;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLocationCollectionEnabled(boolean locationCollectionEnabled) {
        this.locationCollectionEnabled = locationCollectionEnabled;
    }

    public void setCreativeDebuggerEnabled(boolean creativeDebuggerEnabled) {
        this.creativeDebuggerEnabled = creativeDebuggerEnabled;
    }
}
