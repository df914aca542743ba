/*
 * Shows the entry screen, decides on every creation whether the device is offline, and sends each
 * of its two buttons to its own list screen. The result goes into the static MyApps.offlineMode
 * before either list can start, so a list screen reads the state as it was when the main screen
 * was last created.
 */
package com.example.mp3downloader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mp3downloader.utils.MyApps;

/**
 * Main screen: opens the search results or the song list. Without an active network connection the
 * app runs in offline mode, where the song list shows the saved files.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null NetworkInfo (no default network at all) counts as offline, and so does one that
        // exists but is not connected.
        MyApps.offlineMode = network == null || !network.isConnected();

        findViewById(R.id.online_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMain.this, ActivityItemMusicOn.class));
            }
        });

        findViewById(R.id.offline_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMain.this, ActivityItemMusicOff.class));
            }
        });
    }
}
