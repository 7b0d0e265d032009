/*
 * Formats the message with String.format and writes it at Android's info level, always under the
 * same tag.
 */
package com.valvodex.generic;

/**
 * The app's log: formats its message and writes it at info level.
 */
public class Log {

    private static final String TAG = "valvodex";

    public static void i(String format, Object... args) {
        android.util.Log.i(TAG, String.format(format, args));
    }
}
