/*
 * Adds and removes the birthday label around event names, so a name shown with the label can be
 * turned back into the stored name.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.enums.EventType;

public class EventNameConverter {

    /**
     * Only contact birthdays are formatted through R.string.birthday_postfix; every other type
     * shows the raw name.
     */
    public static String nameToOutput(Event event, Context context) {
        return event.getType() == EventType.BIRTHDAY_CONTACT ?
                context.getString(R.string.birthday_postfix, event.getName()) : event.getName();
    }

    /**
     * Empty input and the fixed moms_bd string are returned untouched. Otherwise the label text,
     * got by formatting the resource with an empty name and trimming it, is cut out at its first
     * occurrence. The text before and after it is joined by one space and trimmed. Input without
     * the label, or any exception, returns the input unchanged.
     */
    public static String outputToName(String nameOutput, Context context) {
        try {
            if (TextUtils.isEmpty(nameOutput)) {
                return nameOutput;
            }
            if (nameOutput.equals(context.getString(R.string.moms_bd))) {
                return nameOutput;
            }
            String bdHint = context.getString(R.string.birthday_postfix, "").trim();
            if (nameOutput.contains(bdHint)) {
                return (nameOutput.substring(0, nameOutput.indexOf(bdHint)).trim() + " " +
                        nameOutput.substring(nameOutput.indexOf(bdHint) + bdHint.length(), nameOutput.length())).trim();
            }
        }catch (Exception e){
            Logit.e(EventNameConverter.class, e);
        }
        return nameOutput;
    }
}
