/*
 * Looks up the first phone number and first email address of a contact id with two separate
 * queries. Returns them as a two-element array, phone at index 0 and email at index 1, each null
 * when nothing is found.
 */
package com.yalantis.myday.utils.contact;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactDataProvider {

    public static String[] getPhoneNumber(Activity activity, String id) {
        // A null projection returns every column. Only NUMBER is read, and only from the first
        // row, so a contact with several numbers yields just one.
        Cursor numberCursor = activity.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        String phone = null;
        // query may return null (no provider answers the lookup); the phone then stays null.
        if (numberCursor != null) {
            if (numberCursor.moveToFirst()) {
                phone = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            numberCursor.close();
        }
        Cursor emailCursor = activity.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
        String emailAddress = null;
        if (emailCursor != null) {
            if (emailCursor.moveToFirst()) {
                // The email address is held in the DATA column.
                emailAddress = emailCursor.getString(emailCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emailCursor.close();
        }
        return new String[]{phone, emailAddress};
    }
}
