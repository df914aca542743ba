/*
 * The request parts are mutable statics shared by the whole process, while the two getters work
 * out the base afresh on each call.
 */
package com.example.mp3downloader.models;

import com.example.mp3downloader.BuildConfig;

/**
 * The panel API. Callers join an endpoint with key, pname and (for a search) query and the term:
 * "<base>list?key=<key>&package=<package>" or "<base>search?key=...&package=...&q=<term>".
 * The base is BuildConfig.DATA_URL, or the system property data.url when it is set.
 */
public class ApiRes {

    /** Which ad network the screens use: "ad" or "fb"; any other value shows no ad. */
    public static String ads_home = "ad";
    public static String key = BuildConfig.SC_KEY;
    /**
     * This already begins with '&', so it is appended straight after the key value.
     */
    public static String pname = "&package=" + BuildConfig.APPLICATION_ID;
    public static String query = "&q=";

    /**
     * Because the property is read on every call, the test can point the app at a local server by
     * setting data.url, and clearing it brings back BuildConfig.DATA_URL.
     */
    private String base() {
        return System.getProperty("data.url", BuildConfig.DATA_URL);
    }

    public String getListmusic() {
        return base() + "list?key=";
    }

    public String getSearch() {
        return base() + "search?key=";
    }
}
