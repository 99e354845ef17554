package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.listener.AdListener;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.sync.AdSyncTask;

/**
 * Shown after the splash. It starts one cross-promotion sync and opens the home menu from its
 * button.
 */
public class FrontActivity extends AppCompatActivity implements AdListener {

    private static final String TAG = "FrontActivity";

    /**
     * Preference keys of the three server addresses. Their defaults are the string resources
     * all_apps_url, selected_apps_url and images_url.
     */
    public static final String KEY_ALL_APPS_URL = "all_apps_url";
    public static final String KEY_SELECTED_APPS_URL = "selected_apps_url";
    public static final String KEY_IMAGES_URL = "images_url";

    /**
     * Read by AdSyncTask: the all-apps list, the numbers of the selected apps and the folder of
     * the app icons. They are set from the preferences before the sync starts.
     */
    public static String allAppsUrl;
    public static String selectedAppsUrl;
    public static String imagesUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        allAppsUrl = preferences.getString(KEY_ALL_APPS_URL, getString(R.string.all_apps_url));
        selectedAppsUrl = preferences.getString(KEY_SELECTED_APPS_URL, getString(R.string.selected_apps_url));
        imagesUrl = preferences.getString(KEY_IMAGES_URL, getString(R.string.images_url));
        // A recreated screen (rotation) does not sync again.
        if (savedInstanceState == null) {
            new AdSyncTask(this, this).start();
        }

        findViewById(R.id.front_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivity.this, MainActivity.class));
            }
        });
    }

    // The sync calls these on its own thread.
    @Override
    public void onExitAdsLoaded() {
        Log.d(TAG, "exit ads synced");
    }

    @Override
    public void onMainAdsLoaded() {
        Log.d(TAG, "main ads synced");
    }

    @Override
    public void onShareAdsLoaded() {
        Log.d(TAG, "share ads synced");
    }
}
