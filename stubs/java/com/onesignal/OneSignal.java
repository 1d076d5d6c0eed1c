// Stand-in for OneSignal: keeps the privacy consent flags locally; no push service.
package com.onesignal;

public class OneSignal {

    private static boolean requiresUserPrivacyConsent;
    private static boolean userProvidedPrivacyConsent;

    public static void setRequiresUserPrivacyConsent(boolean required) {
        requiresUserPrivacyConsent = required;
    }

    public static void provideUserConsent(boolean consent) {
        userProvidedPrivacyConsent = consent;
    }

    public static boolean userProvidedPrivacyConsent() {
        return userProvidedPrivacyConsent;
    }
}
