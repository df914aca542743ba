/*
 * Shows search results from a web API in a vertical RecyclerView and opens the player for a tapped
 * track. onCreate binds an OnlineAdapter to a new static listOnlineTop. Only when
 * MyApps.onlineMode is false does it load a banner ad and start LoadDataOnline, which uses the app
 * name string as the search query. The task parses the JSON response into TrackOnline entries off
 * the UI thread and appends them to the list in onPostExecute. Tapping a row sends that entry and
 * its position to ActivityMusicPlayer, possibly through an interstitial first.
 */
package com.example.mp3downloader;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mp3downloader.adapter.OnlineAdapter;
import com.example.mp3downloader.models.ApiRes;
import com.example.mp3downloader.models.TrackOnline;
import com.example.mp3downloader.utils.BannerAds;
import com.example.mp3downloader.utils.Inters;
import com.example.mp3downloader.utils.MyApps;
import com.example.mp3downloader.utils.RecyclerTouchListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItemMusicOn extends AppCompatActivity {

    RecyclerView recViewOnline;
    RelativeLayout nosong;
    public static List<Object> listOnlineTop;
    OnlineAdapter mAdapter;
    public RelativeLayout adView, fbView;
    private ProgressBar progressBar;
    String search_query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);

        // The search term is the app_name string resource, not user input.
        search_query = getResources().getString(R.string.app_name);

        adView = findViewById(R.id.adView);
        fbView = findViewById(R.id.fbView);

        progressBar = findViewById(R.id.progressBar);

        recViewOnline = findViewById(R.id.recViewList);
        nosong = findViewById(R.id.nosong);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recViewOnline.setLayoutManager(mLayoutManager);
        recViewOnline.setItemAnimator(new DefaultItemAnimator());
        recViewOnline.setHasFixedSize(true);

        // Stays hidden until a load finishes with no results.
        nosong.setVisibility(View.GONE);

        // Each onCreate starts from a fresh empty list that the adapter is bound to. LoadDataOnline
        // only appends to the list of the screen that started it, so it relies on this list
        // being new.
        listOnlineTop = new ArrayList<>();
        mAdapter = new OnlineAdapter(ActivityItemMusicOn.this, listOnlineTop);

        // When onlineMode is true, no load starts, the list stays empty and the no-songs panel
        // stays hidden.
        if (!MyApps.onlineMode) {
            if (ApiRes.ads_home.equals("ad")) {
                BannerAds.LoadAdBannerMediationAds(ActivityItemMusicOn.this, adView);
            } else if (ApiRes.ads_home.equals("fb")) {
                BannerAds.LoadHomeBannerFan(ActivityItemMusicOn.this, fbView);
            }
            new LoadDataOnline().execute();
        }

        recViewOnline.setAdapter(mAdapter);

        recViewOnline.addOnItemTouchListener(new RecyclerTouchListener(this, recViewOnline, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The cast holds because LoadDataOnline adds only TrackOnline entries.
                TrackOnline trackOnline = (TrackOnline) listOnlineTop.get(position);

                Intent iPlay = new Intent(ActivityItemMusicOn.this, ActivityMusicPlayer.class);
                // The player receives the tapped track, its row position and the "online" and
                // "search" tags under these keys.
                iPlay.putExtra("listOnline", trackOnline);
                iPlay.putExtra("cat", "online");
                iPlay.putExtra("pos", position);
                iPlay.putExtra("origin", "search");
                // With ads enabled, the intent goes to the interstitial helper that matches
                // ads_home. Otherwise the player starts directly.
                if (!MyApps.onlineMode) {
                    if (ApiRes.ads_home.equals("ad")) {
                        Inters.ShowInterMediationAds(ActivityItemMusicOn.this, iPlay);
                    } else if (ApiRes.ads_home.equals("fb")) {
                        Inters.showFANInter(ActivityItemMusicOn.this, iPlay);
                    } else {
                        startActivity(iPlay);
                    }
                } else {
                    startActivity(iPlay);
                }

            }

            @Override
            public void onLongClick(View view, final int position) {
            }
        }));
    }


    /**
     * Fetches search results off the UI thread, then adds them to listOnlineTop on it and
     * refreshes the view.
     */
    public class LoadDataOnline extends AsyncTask<Void, Void, Void> {
        List<Object> found = new ArrayList<>();
        /**
         * Captured at construction, so results reach the list of the screen that started this
         * task.
         */
        List<Object> shown = listOnlineTop;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            try {

                // The endpoint, key, package name, query prefix and search term are joined as they
                // are, so the term is sent exactly as the string resource holds it.
                URL url = new URL(new ApiRes().getSearch() + ApiRes.key + ApiRes.pname + ApiRes.query + search_query);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream opens the connection itself, so no explicit connect call is
                // needed.
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));

                String line = "";
                String result = "";
                // Reads the whole body into one string before parsing.
                while (line != null) {
                    line = bufferedReader.readLine();
                    result = result + line;
                }
                bufferedReader.close();
                try {
                    // Each element of the "result" array must have the five keys read below. A
                    // missing key throws and ends the loop, keeping earlier entries. For example,
                    // if the third of 4 elements lacks "artist", found ends with 2 tracks.
                    JSONArray array = new JSONObject(result).getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {
                        String id_youtube = array.getJSONObject(i).getString("id_youtube");
                        String title = array.getJSONObject(i).getString("title");
                        String artwork = array.getJSONObject(i).getString("artwork");
                        String mp3Url = array.getJSONObject(i).getString("mp3_url");
                        String artist = array.getJSONObject(i).getString("artist");
                        // The constructor takes the mp3 URL before the artwork, in a different
                        // order from the reads above.
                        TrackOnline trackOnline = new TrackOnline(id_youtube, title, mp3Url, artwork, artist);
                        found.add(trackOnline);
                        Log.d("Video Title", title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                // Any failure leaves found empty or partial, and onPostExecute still runs with
                // what it holds.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Appends without clearing.
            shown.addAll(found);
            // With no results, only the no-songs panel is shown and the adapter is not notified.
            if (shown.size() < 1) {
                shown.clear();
                nosong.setVisibility(View.VISIBLE);
            } else {
                nosong.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
