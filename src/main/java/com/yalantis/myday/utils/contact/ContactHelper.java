/*
 * Wraps one birthday contact and turns it into values for an event: the birthday's next occurrence
 * at 9:00 as text, and an image tag that either marks the default birthday image or prefixes the
 * contact's photo URI.
 */
package com.yalantis.myday.utils.contact;

import android.app.Activity;
import android.text.TextUtils;

import com.yalantis.myday.utils.UniversalDateFormatter;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class ContactHelper {

    private ContactBirthdayProvider.Contact contact;

    public ContactHelper(ContactBirthdayProvider.Contact contact) {
        this.contact = contact;
    }

    /**
     * Returns "" for an empty birthday. Otherwise it returns a string shaped like year-M-dT9:00
     * with unpadded month and day, so month 3, day 7 gives "<year>-3-7T9:00".
     */
    public String getValidatedDate() {
        String birthday = contact.getBirthday();
        if(!TextUtils.isEmpty(birthday)) {
            Date date = UniversalDateFormatter.parse(birthday);
            // contacts may carry dates only readable with Russian month names
            if (date == null) {
                date = UniversalDateFormatter.parse(birthday, UniversalDateFormatter.RUSSIAN_DATE_FORMATS);
            }
            MutableDateTime dateTime = new MutableDateTime(date);

            int year = DateTime.now().getYear();

            // The stored year is dropped; only the month and day carry over.
            dateTime.setYear(year);
            dateTime.setTime(9, 0, 0, 0);

            // A birthday whose 9:00 today is already past is counted as passed and moves to next
            // year.
            int nextBirthdayYear = dateTime.isBeforeNow()
                    ? DateTime.now().getYear() + 1
                    : DateTime.now().getYear();
            return nextBirthdayYear + "-" + dateTime.getMonthOfYear() + "-"
                    + dateTime.getDayOfMonth() + "T9:00";
        }
        return "";
    }

    public String getValidatedImage(Activity activity){
        String uri = contact.getPhotoUri();
        // The marker prefix is joined directly to the URI with no separator.
        return TextUtils.isEmpty(uri)
                ? "IMAGE_CONTACT_BIRTHDAY"
                : "IMAGE_CONTACT_IMAGE" + contact.getPhotoUri();
    }
}
