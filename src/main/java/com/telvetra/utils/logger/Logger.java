package com.telvetra.utils.logger;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logger {

    private static final String TAG = "Logger";

    /**
     * Debug log of String.format(format, args); extra args are ignored.
     */
    public static void d(String format, Object... args) {
        String message;
        try {
            message = String.format(format, args);
        } catch (IllegalFormatException e) {
            message = format;
        }
        Log.d(TAG, message);
    }
}
