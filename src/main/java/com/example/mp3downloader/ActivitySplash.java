/*
 * Entry screen that requests storage permissions, sets the shared music folder path and moves on
 * to ActivityMain when the start button is tapped. ActivityItemMusicOff reads the static folder
 * field when scanning saved songs, so this onCreate must run before that scan. The permission
 * result either restarts this screen or shows a dialog whose buttons relaunch the app or end the
 * process.
 */
package com.example.mp3downloader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.example.mp3downloader.utils.SharedPreference;

import java.io.File;

public class ActivitySplash extends Activity {


    private Button start_btn;
    private ProgressBar rotateLoading;
    /**
     * Request code that onRequestPermissionsResult compares against to recognise this screen's
     * request.
     */
    static int PERMISSIONCODE = 1214;
    Thread timer;
    SharedPreference dataSharedPreference;
    /**
     * Set in every onCreate, whether or not permission has been granted.
     */
    public static String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The request is made only on API 23 and above, and only while the storage write
            // permission is not granted.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};

                // The request is asynchronous: onCreate continues, and the answer arrives later in
                // onRequestPermissionsResult.
                requestPermissions(PERMISSIONS, PERMISSIONCODE);
            }
        }

        // The path is the external storage root, a separator and "Music_Artist", joined as a
        // string.
        folder = Environment.getExternalStorageDirectory() + File.separator
                + "Music_Artist";

        dataSharedPreference = new SharedPreference(this);

        rotateLoading = findViewById(R.id.progressBar);
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader replaces the button while the next screen starts.
                rotateLoading.setVisibility(View.VISIBLE);
                start_btn.setVisibility(View.GONE);
                Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back does not return to
                // it.
                finish();
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A grant relaunches this activity with its own intent
        // and finishes this one.
        // A denial, or an empty result from a cancelled request, shows the warning.
        if (requestCode == PERMISSIONCODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The relaunched onCreate finds the permission granted and skips the request.
            startActivity(getIntent());
            finish();
        } else {
            warningpermission();
        }

    }

    /**
     * Builds and shows a dialog with a restart button and a quit button.
     */
    public void warningpermission() {
        AlertDialog alertDialog = new AlertDialog.Builder(ActivitySplash.this)
                .create();
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle("Permission Needed !");
        alertDialog
                .setMessage("Please allow all permission to make app working well.\nThank You.");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP removes activities above the launch target if it is already in the
                // task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                ActivitySplash.this.finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // System.exit ends the process at once, without the usual activity teardown.
                System.exit(1);
                ActivitySplash.this.finish();
            }
        });

        alertDialog.show();
    }
}
