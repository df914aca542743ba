/*
 * These are static, so they live for the whole process, and a value set by one screen is seen by
 * every later one.
 */
package com.example.mp3downloader.utils;

/**
 * App-wide modes. ActivityMain sets offlineMode when the device has no active network; the song
 * list then shows the saved files. Nothing sets onlineMode.
 */
public class MyApps {

    public static boolean offlineMode;
    public static boolean onlineMode;
}
