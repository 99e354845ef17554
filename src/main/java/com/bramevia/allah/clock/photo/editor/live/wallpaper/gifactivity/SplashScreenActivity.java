package com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.FrontActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher. It sets up the interstitial ad and its timer that the editors share, shows the
 * splash layout for SPLASH_DELAY and then moves on to FrontActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * The editors gate their settings screens on these: an ad is tried before the first countdown
     * ends while none has been shown, and again once the countdown restarted after the last ad has
     * ended.
     */
    public static InterstitialAd interstitialAd;
    public static int adShowCount = 0;
    public static CountDownTimer interstitialTimer;
    public static boolean countdownFinished = false;

    static final long SPLASH_DELAY = 3000;
    static final long INTERSTITIAL_INTERVAL = 30000;

    private final Handler handler = new Handler();
    private final Runnable openFront = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreenActivity.this, FrontActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialTimer = new CountDownTimer(INTERSTITIAL_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick comes right after start(), so a restart after an ad opens a new
                // countdown.
                countdownFinished = false;
            }

            @Override
            public void onFinish() {
                countdownFinished = true;
            }
        };
        interstitialTimer.start();

        handler.postDelayed(openFront, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early must not open FrontActivity afterwards.
        handler.removeCallbacks(openFront);
        super.onDestroy();
    }
}
