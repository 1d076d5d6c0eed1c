/*
 * Callback for choosing a ringtone and for starting or stopping its playback.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.model.Ringtone;

public interface EventSettingsRingtonesFragmentListener {

    void onRingtoneSelected(Ringtone ringtone);

    void onRingtonePlay(Ringtone ringtone);

    void onRingtoneStop(Ringtone ringtone);
}
