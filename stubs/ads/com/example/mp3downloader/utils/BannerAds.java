/*
 * Stand-in for the ad networks' banners (AdMob mediation and Facebook Audience Network), which
 * can't be had here. No ad service is rebuilt: the banner views stay empty.
 */
package com.example.mp3downloader.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

public class BannerAds {

    public static void LoadAdBannerMediationAds(Activity activity, RelativeLayout adView) {
    }

    public static void LoadHomeBannerFan(Activity activity, RelativeLayout fbView) {
    }
}
