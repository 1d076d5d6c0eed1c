/*
 * Decides whether to show a rating prompt from stored preferences. A set rated flag ends prompting
 * for good. A postponed prompt returns once a week has passed. Otherwise the prompt appears once
 * the stored session count reaches the app's session threshold.
 */
package com.yalantis.myday.utils;

import com.yalantis.myday.App;

public class RateChecker {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604800000 ms.
     */
    private static final int MILLIS_IN_WEEK = 604800000;

    public static final int DEFAULT_SESSION_NUMBER = 3;

    public static boolean showRater(){
        if(App.getSharedPrefManager().isGooglePlayRated())
            return false;

        boolean shouldShow = false;

        int sessionNumber = App.getSharedPrefManager().getSessionNumber();

        if(App.getSharedPrefManager().isRatedFromSessionNumber()){
            shouldShow = isWeekPassed();
        } else if(sessionNumber >= App.getSessionNumber()){
            shouldShow = true;
        }

        return shouldShow;
    }

    public static void setRated(){
        App.getSharedPrefManager().setIsGooglePlayRated(true);
    }

    public static void notShowRater(){
        App.getSharedPrefManager().setRatedFromSessionNumber(true);
        App.getSharedPrefManager().setLastTimeRate(System.currentTimeMillis());
    }

    /**
     * Exactly one week since the stored last-shown time already counts as passed.
     */
    private static boolean isWeekPassed(){
        return System.currentTimeMillis() - App.getSharedPrefManager().getLastTimeShowRate() >= MILLIS_IN_WEEK;
    }

}
