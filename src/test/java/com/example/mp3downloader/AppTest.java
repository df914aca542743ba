/*
 * Runs the app under Robolectric from the splash screen onward, against a local HTTP server. Each
 * test builds that server from a catalogue file in a temporary folder and reaches it through the
 * data.url system property. Helpers chain screens by taking the activity each screen started,
 * building it, and idling the main looper so that posted results and toasts land before the
 * assertions. setUp makes AsyncTask background work run inline, while loadedOnTheUiThread briefly
 * queues that work to check thread order. stopPanel runs after each test and at the start of each
 * startPanel, so at most one server is alive at a time.
 */
package com.example.mp3downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mp3downloader.utils.MyApps;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import panel.PanelServer;

/** Drives the app from its launcher as a user would, against the panel stand-in in stubs/panel. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Each test gets a fresh folder, deleted afterwards, holding the catalogue and the mp3 files
     * that the server sends.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer panel;

    /**
     * overrideExecutor is static, so setting it here gives every test inline execution, even when
     * an earlier test failed inside loadedOnTheUiThread before restoring it.
     */
    @Before
    public void setUp() {
        // An AsyncTask's background work runs at once; its onPostExecute waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device's player: every source is a 1 s track, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopPanel() {
        // This is null when the test started no server. stop(0) closes the server without waiting
        // for exchanges still in progress.
        if (panel != null) {
            panel.stop(0);
        }
        // Clearing the property makes ApiRes fall back to BuildConfig.DATA_URL for the next test.
        System.clearProperty("data.url");
    }

    /** Serves these catalogue lines; each track's mp3 file holds its line. */
    private void startPanel(String... tracks) throws Exception {
        stopPanel();
        File catalogue = new File(dir.getRoot(), "catalogue.txt");
        // One catalogue line is written per argument. startPanel() with no arguments gives an
        // empty catalogue, so list and search both answer with an empty result.
        Files.write(catalogue.toPath(), Arrays.asList(tracks));
        for (String track : tracks) {
            // Field 5 is the mp3 file name. For example, "id1|Rain|Mp3Downloader|la|art1|rain
            // drops.mp3" writes a file named "rain drops.mp3" that holds that whole line, so a
            // download can be compared byte for byte.
            Files.write(new File(dir.getRoot(), track.split("\\|")[5]).toPath(), track.getBytes());
        }
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        panel = PanelServer.start(catalogue.toPath(), 0);
        // The trailing slash matters, because ApiRes appends "list?key=" or "search?key=" directly
        // to this base.
        System.setProperty("data.url", "http://127.0.0.1:" + panel.getAddress().getPort() + "/");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes one recorded start off the list, and asserting the class catches a wrong
        // target before it is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume and makes it visible, as a
        // user would find it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs what the screen posted, such as a finished load's onPostExecute, so the rows
        // are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ActivitySplash launch() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    /** From the splash: start, then this button of the main screen. */
    private static <T extends Activity> T open(ActivitySplash splash, int button, Class<T> screen) {
        // splashStartOpensMain expects this click to start the main screen and finish the splash.
        splash.findViewById(R.id.start_btn).performClick();
        ActivityMain main = next(splash, ActivityMain.class);
        main.findViewById(button).performClick();
        return next(main, screen);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first line of each row that the list shows. */
    private static List<String> rows(Activity list) {
        RecyclerView recView = list.findViewById(R.id.recViewList);
        List<String> titles = new ArrayList<>();
        // Only the child views that exist are read, so a list longer than the screen would give
        // just its visible rows.
        for (int i = 0; i < recView.getChildCount(); i++) {
            titles.add(text(recView.getChildAt(i).findViewById(android.R.id.text1)));
        }
        return titles;
    }

    private static boolean noSong(Activity list) {
        return list.findViewById(R.id.nosong).getVisibility() == View.VISIBLE;
    }

    private static ActivityMusicPlayer tap(Activity list, int position) {
        RecyclerView recView = list.findViewById(R.id.recViewList);
        View row = recView.getChildAt(position);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up 1 px inside the row, both at time 0, read as a single tap to
            // RecyclerTouchListener's detector, and no long press can fall between them.
            recView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getX() + 1, row.getY() + 1, 0));
        }
        return next(list, ActivityMusicPlayer.class);
    }

    /**
     * Opens this screen twice, then runs the first one's background work: no list changes until
     * its result is posted, and then only the first screen's. Gives the first screen's rows, sorted.
     */
    private static List<String> loadedOnTheUiThread(int button, Class<? extends Activity> screen, Supplier<List<Object>> shown) {
        List<Runnable> queued = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides when the first screen's
        // load happens.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        Activity first = open(launch(), button, screen);
        open(launch(), button, screen);
        // The first queued task belongs to the first screen. Its background work runs now on this
        // thread, while its result waits for the looper.
        queued.get(0).run();
        assertTrue(shown.get().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.get().isEmpty());
        // Inline running is restored for the rest of the test. The second screen's task stays
        // queued and never runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rows are read from the first screen's views, which are expected to hold the loaded
        // titles even though the static list read through shown stays empty.
        List<String> rows = rows(first);
        Collections.sort(rows);
        return rows;
    }

    private static void offline() {
        // A null active network is what ActivityMain reads as offline, so the next main screen
        // sets MyApps.offlineMode.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashStartOpensMain() {
        ActivitySplash splash = launch();
        splash.findViewById(R.id.start_btn).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.start_btn).getVisibility());
        assertTrue(splash.isFinishing());
        next(splash, ActivityMain.class);
    }

    @Test
    public void splashPermissionAnswers() {
        ActivitySplash splash = launch();
        // Launching without the storage permission is expected to request it under PERMISSIONCODE.
        assertEquals(ActivitySplash.PERMISSIONCODE, shadowOf(splash).getLastRequestedPermission().requestCode);
        // A grant is expected to finish the splash and start it again.
        splash.onRequestPermissionsResult(ActivitySplash.PERMISSIONCODE, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(splash.isFinishing());
        next(splash, ActivitySplash.class);

        // Empty result arrays, which Android delivers when a request is interrupted, are expected
        // to bring up the dialog, and its positive button starts the splash again.
        splash.onRequestPermissionsResult(ActivitySplash.PERMISSIONCODE, new String[0], new int[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Permission Needed !", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(splash, ActivitySplash.class);

        // With the permission already granted before launch, no request is expected at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void mainOpensBothListsAndSetsOfflineMode() throws Exception {
        // An empty catalogue is enough here, since only the screen reached and the flag are
        // checked.
        startPanel();
        open(launch(), R.id.online_btn, ActivityItemMusicOn.class);
        // Robolectric's default active network is connected, so the flag is false.
        assertFalse(MyApps.offlineMode);

        offline();
        open(launch(), R.id.offline_btn, ActivityItemMusicOff.class);
        assertTrue(MyApps.offlineMode);
    }

    @Test
    public void songListShowsThePanelListAndOpensTheTappedTrack() throws Exception {
        // The fields are id|title|artist|lyric|artwork|file. Every track is expected in the list
        // in catalogue order, whatever its artist.
        startPanel("id1|Rain|Mp3Downloader|la la|art1|rain.mp3", "id2|Sun|Other|do re|art2|sun.mp3", "id3|Wind|Other|mi|art3|wind.mp3");
        ActivityItemMusicOff list = open(launch(), R.id.offline_btn, ActivityItemMusicOff.class);
        assertEquals(Arrays.asList("Rain", "Sun", "Wind"), rows(list));

        // Row 1 is Sun, so its lyric "do re" is expected as the detail line.
        ActivityMusicPlayer player = tap(list, 1);
        assertEquals("Sun", text(player.findViewById(R.id.title)));
        assertEquals("do re", text(player.findViewById(R.id.detail)));
        // A panel-list track has no source, so no player is prepared and the button never becomes
        // enabled.
        assertFalse(player.findViewById(R.id.play_btn).isEnabled());

        assertEquals(Arrays.asList("Rain", "Sun", "Wind"), loadedOnTheUiThread(R.id.offline_btn, ActivityItemMusicOff.class, () -> ActivityItemMusicOff.listOffline));

        // With the server stopped, the load fails and the list is expected to show its no-song
        // view.
        panel.stop(0);
        assertTrue(noSong(open(launch(), R.id.offline_btn, ActivityItemMusicOff.class)));
    }

    @Test
    public void searchShowsTheMatchingTracks() throws Exception {
        // Only Rain (matched by its artist) and "mp3downloader live" (matched by its title) are
        // expected to match the term the screen searches for; Wind matches neither.
        startPanel("id1|Rain|Mp3Downloader Band|la|art1|rain.mp3", "id2|mp3downloader live|Other|re|art2|live.mp3", "id3|Wind|Other|mi|art3|wind.mp3");
        ActivityItemMusicOn list = open(launch(), R.id.online_btn, ActivityItemMusicOn.class);
        assertEquals(Arrays.asList("Rain", "mp3downloader live"), rows(list));
        assertFalse(noSong(list));
        assertEquals(Arrays.asList("Rain", "mp3downloader live"), loadedOnTheUiThread(R.id.online_btn, ActivityItemMusicOn.class, () -> ActivityItemMusicOn.listOnlineTop));

        // A catalogue with no matching track must give an empty result and the no-song view.
        startPanel("id3|Wind|Other|mi|art3|wind.mp3");
        assertTrue(noSong(open(launch(), R.id.online_btn, ActivityItemMusicOn.class)));
    }

    @Test
    public void offlineSongListShowsTheSavedFilesAndPlaysTheTappedOne() throws Exception {
        ActivitySplash splash = launch();
        File folder = new File(ActivitySplash.folder);
        folder.mkdirs();
        // Only the .mp3 and .MP3 files are expected to be listed; c.wav is left out.
        for (String name : new String[] {"a.mp3", "b.MP3", "c.wav"}) {
            new File(folder, name).createNewFile();
        }
        offline();
        ActivityItemMusicOff list = open(splash, R.id.offline_btn, ActivityItemMusicOff.class);
        List<String> rows = rows(list);
        Collections.sort(rows);
        assertEquals(Arrays.asList("a.mp3", "b.MP3"), rows);

        ActivityMusicPlayer player = tap(list, 0);
        // A row's title is the file name, so folder + "/" + title rebuilds the path the player
        // should have been given.
        String path = folder + "/" + text(player.findViewById(R.id.title));
        ShadowMediaPlayer mediaPlayer = shadowOf(player.mediaPlayer);
        assertEquals(DataSource.toDataSource(path), mediaPlayer.getDataSource());
        // setUp's media info provider prepares every source at once, so the first click starts
        // playback and the second pauses it.
        player.findViewById(R.id.play_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer.getState());
        player.findViewById(R.id.play_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer.getState());
        assertEquals(Arrays.asList("a.mp3", "b.MP3"), loadedOnTheUiThread(R.id.offline_btn, ActivityItemMusicOff.class, () -> ActivityItemMusicOff.listOffline));
    }

    @Test
    public void getMusicFilesKeepsExactlyMp3AndMP3() throws Exception {
        // Only an exact "mp3" or "MP3" extension passes. c.Mp3 is in mixed case, d.mp3.txt ends in
        // txt, and notes has no extension.
        for (String name : new String[] {"a.mp3", "b.MP3", "c.Mp3", "d.mp3.txt", "mp3", "notes"}) {
            dir.newFile(name);
        }
        // get() without setup() gives an activity whose onCreate never ran, which is enough to
        // call GetMusicFiles directly.
        ActivityItemMusicOff list = Robolectric.buildActivity(ActivityItemMusicOff.class).get();
        List<String> found = list.GetMusicFiles(dir.getRoot().getPath());
        Collections.sort(found);
        // A name without a dot is compared whole.
        assertEquals(Arrays.asList("a.mp3", "b.MP3", "mp3"), found);
        // A folder that does not exist must give an empty list rather than throw.
        assertTrue(list.GetMusicFiles(dir.getRoot() + "/missing").isEmpty());
    }

    @Test
    public void searchResultDownloadsIntoTheSavedSongs() throws Exception {
        // The file name contains a space. The served mp3_url encodes it as %20, so the download
        // URL stays valid.
        startPanel("id1|Rain|Mp3Downloader|la|art1|rain drops.mp3");
        ActivityMusicPlayer player = tap(open(launch(), R.id.online_btn, ActivityItemMusicOn.class), 0);
        assertEquals("Mp3Downloader", text(player.findViewById(R.id.detail)));

        player.findViewById(R.id.download_btn).performClick();
        // The download itself already ran inline. Idling runs onPostExecute, which shows the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloaded: Rain", ShadowToast.getTextOfLatestToast());
        // The saved file is named after the title, not the served file name, and must hold exactly
        // the served bytes.
        assertArrayEquals(Files.readAllBytes(new File(dir.getRoot(), "rain drops.mp3").toPath()),
                Files.readAllBytes(new File(ActivitySplash.folder, "Rain.mp3").toPath()));

        offline();
        // Once offline, the song list is expected to show the downloaded file.
        assertEquals(Arrays.asList("Rain.mp3"), rows(open(launch(), R.id.offline_btn, ActivityItemMusicOff.class)));
    }
}
