/*
 * Builds ready-to-start intents for dialing, SMS, email and generic sharing. Each message body
 * comes from the send_text string formatted with the given number and the app link constant. The
 * subject argument is tested only for emptiness and decides whether message extras are added.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yalantis.myday.R;

public class SendUtils {
    private static final String APP_URL = "http://goo.gl/JqnP2R";

    public static Intent call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // A null phone becomes a bare "tel:" URI, which opens the dialer with no number.
        intent.setData(Uri.parse("tel:" + (phone != null ? phone : "")));
        return intent;
    }

    /**
     * Each extra is added only when the string guarding it is non-empty, so empty input gives an
     * intent with just the SMS type.
     */
    public static Intent sms(Context context, String subject, String message, String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("address", message);
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("sms_body", context.getString(R.string.send_text, number, APP_URL));
        }
        return intent;
    }

    public static Intent email(Context context, String subject, String email, String number) {
        // A null address becomes an empty mailto, leaving the recipient for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", email != null ? email : "", null));
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_subject));
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.send_text, number, APP_URL));
        }
        return intent;
    }

    public static Intent send(Context context, String subject, String number) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_subject));
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.send_text, number, APP_URL));
        }
        return intent;
    }
}
