/*
 * Reads birthday events from the device contacts through the content resolver. It returns one
 * Contact per event row whose start date parses with either date list, keeping the raw date text,
 * contact id, display name and photo URI. A second query finds the photo URI for a single contact
 * id. Each query's cursor is closed in a finally block, so a row that throws still releases it.
 */
package com.yalantis.myday.utils.contact;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.yalantis.myday.utils.UniversalDateFormatter;

import java.util.ArrayList;
import java.util.List;

public class ContactBirthdayProvider {
    private static final Uri URI = ContactsContract.Data.CONTENT_URI;
    /**
     * DISPLAY_NAME_PRIMARY exists only from Honeycomb on, so older releases fall back to
     * DISPLAY_NAME; the projection and the name lookup both use this same constant.
     */
    private static final String COLUMN_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;

    /**
     * The mimetype is bound through the "?" argument in SELECTION_ARGS, while the birthday type is put
     * into the query as a constant.
     */
    private static final String WHERE = ContactsContract.Data.MIMETYPE + "= ?" + " AND " +
            ContactsContract.CommonDataKinds.Event.TYPE + "=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
    /**
     * Columns read from each row; their order does not matter because the loop finds each index by
     * name.
     */
    private static final String[] PROJECTION = {
            COLUMN_NAME, ContactsContract.CommonDataKinds.Event.CONTACT_ID,
            ContactsContract.CommonDataKinds.Event.START_DATE,
            ContactsContract.Contacts.PHOTO_URI
    };
    private static final String[] SELECTION_ARGS = {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};

    /**
     * Returns an empty list, not null, when the query gives no cursor or no rows. A contact with
     * several birthday rows can appear more than once.
     */
    public static List<Contact> getContactsWithBirthdays(Activity activity) {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor eventCursor = activity.getContentResolver().query(URI, PROJECTION, WHERE, SELECTION_ARGS, null);
        if (eventCursor != null) {
            try {
                if (eventCursor.moveToFirst()) {
                    do {
                        int contactIdIndex = eventCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.CONTACT_ID);
                        int contactNameIndex = eventCursor.getColumnIndex(COLUMN_NAME);
                        int birthdayIndex = eventCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
                        int photoUriIndex = eventCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);

                        // getString can return null for an empty column, for example a contact
                        // without a photo, so photoUri may be null.
                        String id = eventCursor.getString(contactIdIndex);
                        String name = eventCursor.getString(contactNameIndex);
                        String birthdayUnFormatted = eventCursor.getString(birthdayIndex);
                        String photoUri = eventCursor.getString(photoUriIndex);

                        // Default-locale patterns are tried before Russian ones. The unparsed text
                        // is what gets stored, so anyone who needs the date must parse it again
                        // the same way.
                        if (UniversalDateFormatter.parse(birthdayUnFormatted) != null) {
                            contacts.add(new Contact(id, name, birthdayUnFormatted, photoUri));
                        } else if (UniversalDateFormatter.parse(birthdayUnFormatted, UniversalDateFormatter.RUSSIAN_DATE_FORMATS) != null) {
                            contacts.add(new Contact(id, name, birthdayUnFormatted, photoUri));
                        }
                    } while (eventCursor.moveToNext());
                }
            } finally {
                if (eventCursor != null && !eventCursor.isClosed()) {
                    eventCursor.close();
                }
            }
        }
        return contacts;
    }

    /**
     * Returns the photo URI from the contact's first Data row, or null when the query yields no
     * cursor, no rows, or a null column.
     */
    public static String getContactPhotoUri(Context context, String contactId) {
        Cursor cursor = context.getContentResolver().query(URI, new String[]{ContactsContract.Contacts.PHOTO_URI},
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{contactId}, null);
        String photoUri = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return photoUri;
    }

    /**
     * Immutable value holder; its private constructor lets only the enclosing provider create
     * instances.
     */
    public static class Contact {
        private String id;
        private String name;
        private String birthday;
        private String photoUri;

        private Contact(String id, String name, String birthday, String photoUri) {
            this.id = id;
            this.name = name;
            this.birthday = birthday;
            this.photoUri = photoUri;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        @Override
        public String toString() {
            return "Contact{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", photoUri='" + photoUri + '\'' +
                    '}';
        }
    }

}
