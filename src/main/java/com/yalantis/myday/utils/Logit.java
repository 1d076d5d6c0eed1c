/*
 * Logging entry points for the app. Every method here has an empty body, so calls made through
 * them, such as the error logging in the other utilities, produce no output.
 */
package com.yalantis.myday.utils;

import com.yalantis.myday.model.Event;

import java.util.ArrayList;

public class Logit {

    public static final String DEBUG_TAG = " MY_DAY_LOG:";

    public static void i(Class tag, Object text) {
    }

    public static void w(Class tag, Object text) {
    }

    public static void e(Class tag, Object text) {
    }

    public static void d(Class tag, Object text) {
    }

    public static void printArray(Class tag, ArrayList<Event> events){
    }

    public static void printStringsArray(Class tag, ArrayList<String> events){
    }
}
