package com.prilaren.log;

/**
 * Both logging methods are empty, so calls here have no effect.
 */
public class Tracker {
    public static void logEvent(String str) {

    }
    public static void logTagged(String tag, String str) {

    }


}
