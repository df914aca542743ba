/*
 * Reads one track from the starting Intent, shows its title and detail line, and, when the track
 * has a source, prepares a MediaPlayer for it asynchronously. This screen owns the player and
 * releases it in onDestroy. For a search result, the download button runs DownloadSong. That is an
 * AsyncTask which copies src over HTTP on a background thread, reading the title and src fields
 * set in onCreate, and then reports through a toast on the main thread.
 */
package com.example.mp3downloader;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mp3downloader.models.TrackOffline;
import com.example.mp3downloader.models.TrackOnline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays a track's source: a saved file's path or a search result's mp3 URL. A panel-list track has
 * none and plays nothing. A search result (origin "search") can be downloaded.
 */
public class ActivityMusicPlayer extends AppCompatActivity {

    /**
     * Null whenever the track has no source, because it is only created when src is set; onDestroy
     * checks for that.
     */
    MediaPlayer mediaPlayer;
    Button play_btn;
    String title, src;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        TextView detail = findViewById(R.id.detail);
        play_btn = findViewById(R.id.play_btn);
        Button download_btn = findViewById(R.id.download_btn);

        // The detail line is the lyric of a song-list track, or the artist of a search result.
        if (getIntent().getStringExtra("cat").equals("offline")) {
            // The 'cat' and 'origin' extras must both be present, since equals is called on them;
            // any cat other than "offline" is read as a search result under "listOnline".
            TrackOffline trackOffline = (TrackOffline) getIntent().getSerializableExtra("listOffline");
            title = trackOffline.getTrackTitle();
            src = trackOffline.getTrackSrc();
            detail.setText(trackOffline.getTrackLyric());
        } else {
            TrackOnline trackOnline = (TrackOnline) getIntent().getSerializableExtra("listOnline");
            title = trackOnline.getTitle();
            src = trackOnline.getMp3Url();
            detail.setText(trackOnline.getArtist());
        }
        ((TextView) findViewById(R.id.title)).setText(title);

        // The play button stays disabled until the source is prepared.
        if (src != null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_btn.setEnabled(true);
                }
            });
            try {
                mediaPlayer.setDataSource(src);
                // setDataSource must come before prepareAsync, or MediaPlayer throws
                // IllegalStateException. prepareAsync returns at once, and onPrepared runs later
                // on the main thread. If setDataSource throws, preparation is skipped and
                // onPrepared never runs.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPlaying is false both before the first start and after a pause, so one button
                // toggles: the first click starts, the next pauses, and the one after resumes from
                // the paused position.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_btn.setText("Play");
                } else {
                    mediaPlayer.start();
                    play_btn.setText("Pause");
                }
            }
        });

        if (getIntent().getStringExtra("origin").equals("search")) {
            download_btn.setVisibility(View.VISIBLE);
            download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DownloadSong().execute();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // A MediaPlayer holds native resources until it is released. The null check covers a
            // track that had no source.
            mediaPlayer.release();
        }
    }

    /**
     * Saves src as ActivitySplash.folder/<title>.mp3, where the saved-songs list finds it.
     */
    public class DownloadSong extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(src).openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                File folder = new File(ActivitySplash.folder);
                folder.mkdirs();
                // FileOutputStream replaces any existing file of the same name, so downloading two
                // results with the same title keeps only the last one.
                OutputStream outputStream = new FileOutputStream(new File(folder, title + ".mp3"));
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 only at the end of the stream. Copying in 8 KiB chunks means the
                // whole song is never held in memory.
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
                inputStream.close();
                urlConnection.disconnect();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // onPostExecute runs on the main thread, where a toast may be shown. done is false for
            // any IOException, which includes an HTTP error status, since getInputStream throws
            // for one.
            Toast.makeText(ActivityMusicPlayer.this, done ? "Downloaded: " + title : "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
}
