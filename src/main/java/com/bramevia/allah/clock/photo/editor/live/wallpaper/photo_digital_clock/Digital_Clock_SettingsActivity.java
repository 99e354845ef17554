/*
 * Shows the digital clock's preference screen, built from an XML preference resource, inside a
 * custom layout that also holds a banner ad and a back button. The ad is requested on every
 * create, and the banner is hidden when no network is active or connecting. The back button starts
 * MainActivity with a fixed set of intent flags and then finishes this screen.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.MainActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressLint("InlinedApi")
public class Digital_Clock_SettingsActivity extends PreferenceActivity {
    ImageView backButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.digital_clock_wallpaper_setting);

        setContentView(R.layout.digital_preference_main);

        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("723E6512BEB72EB21AFAFE46A05D3B66").build();
        adView.loadAd(adRequest);

        ConnectivityManager conn = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active. Both that case and a
        // network that is not connected or connecting collapse the banner to GONE, which frees its
        // space in the layout.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            adView.setVisibility(View.GONE);
        }

        backButton = (ImageView)findViewById(R.id.bckbtnonclock);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(872448000);
                startActivity(intent);
                // Finishing stops this screen from staying behind MainActivity.
                finish();
            }
        });
    }
}
