/*
 * Holds a fixed set of three bundled sound ringtones under string keys, so a choice can be saved
 * as its key and turned back into a ringtone later.
 */
package com.yalantis.myday.utils;

import com.yalantis.myday.R;
import com.yalantis.myday.model.Ringtone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RingtoneUtils {

    private static final String RINGTONE_0_KEY = "key_0";
    private static final String RINGTONE_1_KEY = "key_1";
    private static final String RINGTONE_2_KEY = "key_2";

    private static final Map<String, Ringtone> ringtonesMap;
    static {
        Map<String, Ringtone> aMap = new HashMap<>();
        aMap.put(RINGTONE_0_KEY, new Ringtone(R.raw.sound_0));
        aMap.put(RINGTONE_1_KEY, new Ringtone(R.raw.sound_1));
        aMap.put(RINGTONE_2_KEY, new Ringtone(R.raw.sound_2));
        // Wrapped as unmodifiable so callers cannot change the shared map.
        ringtonesMap = Collections.unmodifiableMap(aMap);
    }

    public static List<Ringtone> getRingtones(){
        // A fresh list is built on each call; its order follows HashMap iteration, not key order.
        return new ArrayList<>(ringtonesMap.values());
    }

    /**
     * Reverse lookup by a linear scan with equals; returns null when no value matches.
     */
    public static String getKey(Ringtone ringtone){
        Set<Map.Entry<String, Ringtone>> set = ringtonesMap.entrySet();
        for (Map.Entry<String, Ringtone> me : set) {
            if(me.getValue().equals(ringtone)){
                return me.getKey();
            }
        }
        return null;
    }

    /**
     * Returns null for an unknown or null key.
     */
    public static Ringtone getRingtone(String key){
        return ringtonesMap.get(key);
    }
}
