/*
 * Opens the private preferences file named after the app's package when the object is constructed,
 * and MODE_PRIVATE keeps it to this app.
 */
package com.example.mp3downloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file.
 */
public class SharedPreference {

    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
