/*
 * Stand-in for the ad networks' interstitials (AdMob mediation and Facebook Audience Network),
 * which can't be had here. No ad can be shown, so each call opens the intent it is given, as an
 * interstitial does once it is closed or fails to load.
 */
package com.example.mp3downloader.utils;

import android.app.Activity;
import android.content.Intent;

public class Inters {

    public static void ShowInterMediationAds(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void showFANInter(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
