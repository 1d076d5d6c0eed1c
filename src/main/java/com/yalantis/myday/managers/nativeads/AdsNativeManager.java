/*
 * Holds native ad options and decides whether native ads should appear, based on those options,
 * the ads-bought flag and the rater check.
 */
package com.yalantis.myday.managers.nativeads;

import com.yalantis.myday.App;
import com.yalantis.myday.utils.RateChecker;

public class AdsNativeManager {

    private AdsNativeOptions options;

    public void setOptions(AdsNativeOptions options) {
        this.options = options;
    }

    public AdsNativeOptions getOptions() {
        return options;
    }

    public boolean needShow() {

        // Options stay null until setOptions is called, so ads stay hidden until then.
        return options != null && options.isEnabled()
                && !App.getSharedPrefManager().isAdsBought()
                && !RateChecker.showRater();
    }
}
