/*
 * Writes warning messages to the Android log under the tag Adiscope.
 */
package com.fendabex.adiscope.util;

import android.util.Log;

public class OpenLogger {

    private static final String TAG = "Adiscope";

    public static void logw( String message ) {
        Log.w( TAG, message );
    }
}
