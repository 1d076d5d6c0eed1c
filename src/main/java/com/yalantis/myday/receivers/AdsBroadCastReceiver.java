/*
 * Broadcast receiver that logs and then sets the shared-preference flag for showing ads by period
 * on every broadcast it gets. It does not look at the intent's action or extras.
 */
package com.yalantis.myday.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yalantis.myday.App;
import com.yalantis.myday.utils.Logit;

public class AdsBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logit.d(AdsBroadCastReceiver.class, "ads_broadcast_works");
        App.sharedPrefManager.setShowAdsByPeriod(true);
    }
}
