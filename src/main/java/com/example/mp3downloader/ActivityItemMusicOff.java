/*
 * Lists MP3 tracks in a vertical RecyclerView and opens the player for the tapped one. onCreate
 * binds an OfflineAdapter to a new static listOffline, then starts one of two AsyncTasks chosen by
 * MyApps.offlineMode. LoadOfflineSong reads a track list from a JSON endpoint, and LoadSavedSong
 * scans the folder named by ActivitySplash.folder. Each task builds its entries in a private list
 * off the UI thread, copies them into listOffline in onPostExecute and shows or hides the no-songs
 * panel there. Taps index straight into listOffline, so the click handler relies on both tasks
 * adding only TrackOffline objects.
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

import com.example.mp3downloader.adapter.OfflineAdapter;
import com.example.mp3downloader.models.ApiRes;
import com.example.mp3downloader.models.TrackOffline;
import com.example.mp3downloader.utils.BannerAds;
import com.example.mp3downloader.utils.Inters;
import com.example.mp3downloader.utils.MyApps;
import com.example.mp3downloader.utils.RecyclerTouchListener;

import java.io.BufferedReader;
import java.io.File;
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

public class ActivityItemMusicOff extends AppCompatActivity {

    RecyclerView recView;
    RelativeLayout nosong;
    /**
     * Static, so it is reachable without an instance of this activity. Each onCreate replaces it
     * with a new empty list, while a task already running keeps writing to the list it captured
     * when it was built.
     */
    public static List<Object> listOffline;
    OfflineAdapter mAdapter;
    public RelativeLayout adView, fbView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);

        adView = findViewById(R.id.adView);
        fbView = findViewById(R.id.fbView);

        recView = findViewById(R.id.recViewList);
        nosong = findViewById(R.id.nosong);
        progressBar = findViewById(R.id.progressBar);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setHasFixedSize(true);

        // Stays hidden until a task finishes with no entries.
        nosong.setVisibility(View.GONE);

        listOffline = new ArrayList<>();
        // The adapter keeps this same list instance, and the tasks change it in place, so
        // notifyDataSetChanged is enough for new rows to appear.
        mAdapter = new OfflineAdapter(ActivityItemMusicOff.this, listOffline);

        // When offlineMode is false, a banner is loaded according to ads_home ("ad" or "fb"; any
        // other value loads none) and tracks come from the network. When it is true, no ad is
        // loaded and tracks come from the local folder.
        if (!MyApps.offlineMode) {
            if (ApiRes.ads_home.equals("ad")) {
                BannerAds.LoadAdBannerMediationAds(ActivityItemMusicOff.this, adView);
            } else if (ApiRes.ads_home.equals("fb")) {
                BannerAds.LoadHomeBannerFan(ActivityItemMusicOff.this, fbView);
            }
            new LoadOfflineSong().execute();
        } else {
            new LoadSavedSong().execute();
        }

        // onPostExecute runs on the UI thread, which is busy until onCreate returns, so the
        // adapter is always attached before any task changes the list.
        recView.setAdapter(mAdapter);

        recView.addOnItemTouchListener(new RecyclerTouchListener(this, recView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Position is the adapter row, which matches the index in listOffline because the
                // adapter draws from that same list.
                TrackOffline trackOffline = (TrackOffline) listOffline.get(position);

                Intent iPlay = new Intent(ActivityItemMusicOff.this, ActivityMusicPlayer.class);
                // The player receives the tapped track, its row position and the "offline" and
                // "saved" tags under these keys.
                iPlay.putExtra("listOffline", trackOffline);
                iPlay.putExtra("cat", "offline");
                iPlay.putExtra("pos", position);
                iPlay.putExtra("origin", "saved");
                // With ads enabled, the intent is handed to the interstitial helper that matches
                // ads_home. Without a matching type, or in offline mode, the player starts
                // directly.
                if (!MyApps.offlineMode) {
                    if (ApiRes.ads_home.equals("ad")) {
                        Inters.ShowInterMediationAds(ActivityItemMusicOff.this, iPlay);
                    } else if (ApiRes.ads_home.equals("fb")) {
                        Inters.showFANInter(ActivityItemMusicOff.this, iPlay);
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
     * Returns bare file names, not paths, of the folder's direct children. The extension is
     * everything after the last dot and must be exactly "mp3" or "MP3". For example, "a.b.mp3"
     * gives "mp3" and is kept, "Song.Mp3" gives "Mp3" and is skipped, and a name with no dot is
     * compared as a whole.
     */
    public ArrayList<String> GetMusicFiles(String folder) {
        ArrayList<String> soundList = new ArrayList<String>();
        File music_folder = new File(folder);
        File[] sound = music_folder.listFiles();

        // Folder missing or unreadable
        if (sound == null) {
            return soundList;
        }

        for (int i = 0; i < sound.length; i++) {
            String sound_file = sound[i].getName();
            String extension = sound_file.substring(sound_file.lastIndexOf(".") + 1, sound_file.length());

            if (extension.equals("MP3") || extension.equals("mp3")) {
                soundList.add(sound[i].getName());
            }
        }

        return soundList;
    }

    public class LoadSavedSong extends AsyncTask<Void, Void, Void> {
        /**
         * Folder path, also used as the prefix of each track's source path.
         */
        String card;
        ArrayList<String> files;
        // Filled off the UI thread, then copied on it into the list that this screen's adapter
        // holds.
        List<Object> found = new ArrayList<>();
        /**
         * Captured at construction, so results land in the list of the screen that created this
         * task.
         */
        List<Object> shown = listOffline;

        /**
         * The constructor runs on the caller's thread, here in onCreate, so the directory listing
         * happens there and not in doInBackground. ActivitySplash.folder must already be set.
         */
        LoadSavedSong() {
            card = ActivitySplash.folder;
            files = GetMusicFiles(card);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    TrackOffline trackOffline = new TrackOffline();
                    trackOffline.setTrackTitle(files.get(i));
                    // Source is folder plus "/" plus name. For example, folder ".../Music_Artist"
                    // and file "a.mp3" give ".../Music_Artist/a.mp3".
                    trackOffline.setTrackSrc(card + "/" + files.get(i));


                    found.add(trackOffline);
                    Log.d("Title Songs", trackOffline.getTrackTitle());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing first makes a repeated run replace the list instead of appending to it.
            shown.clear();
            shown.addAll(found);
            // With no entries, only the no-songs panel is shown and the adapter is not notified.
            if (shown.size() < 1) {
                shown.clear();
                nosong.setVisibility(View.VISIBLE);
            } else {
                nosong.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public class LoadOfflineSong extends AsyncTask<Void, Void, Void> {
        List<Object> found = new ArrayList<>();
        /**
         * Captured at construction, like the field in LoadSavedSong.
         */
        List<Object> shown = listOffline;

        @Override
        protected void onPreExecute() {
            // The progress bar covers the network wait and is hidden again in onPostExecute, even
            // when nothing loads.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            try {
                // The request URL is the list endpoint with the key and package-name parts
                // appended as they are.
                URL url = new URL(new ApiRes().getListmusic() + ApiRes.key + ApiRes.pname);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Disables caching for this request, and also sets the default for connections
                // opened after it.
                urlConnection.setUseCaches(false);
                urlConnection.setDefaultUseCaches(false);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));

                String line = "";
                String result = "";
                // Reads the whole response body into one string before parsing.
                while (line != null) {
                    line = bufferedReader.readLine();
                    result = result + line;
                }
                bufferedReader.close();
                try {
                    // Expects an object whose "result" array holds objects with "music_title",
                    // "music_id" and "music_lyric".
                    JSONArray array = new JSONObject(result).getJSONArray("result");

                    // A missing key throws and stops the loop, and entries added before it are
                    // kept. For example, with 3 elements where the second lacks "music_lyric",
                    // found ends with 1 track.
                    for (int i = 0; i < array.length(); i++) {
                        TrackOffline trackOffline = new TrackOffline();
                        trackOffline.setTrackTitle(array.getJSONObject(i).getString("music_title"));
                        trackOffline.setTrackYtId(array.getJSONObject(i).getString("music_id"));
                        trackOffline.setTrackLyric(array.getJSONObject(i).getString("music_lyric"));
                        found.add(trackOffline);
                        Log.d("Song Title", trackOffline.getTrackTitle());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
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
            shown.clear();
            shown.addAll(found);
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
