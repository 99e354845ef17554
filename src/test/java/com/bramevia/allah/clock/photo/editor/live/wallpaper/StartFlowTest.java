/*
 * Drives the app's start path under Robolectric, from the launcher entry to the home menu and on
 * to each screen its buttons open. Each hop builds the next activity from the intent the previous
 * one started, read through the started helper, so the chain follows the app's own intents rather
 * than ones made up here. The splash hop is timed, so the test advances the paused main looper's
 * clock instead of sleeping. The second test reads and sets the splash's static countdown flag,
 * show count and timer, which the editor screens share. It sets them first so the result does not
 * depend on what an earlier test left there.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockImageActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity.SplashScreenActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.DigitalImageActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.Digital_Clock_SettingsActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.DisplaySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** Launcher → Splash → Front → Main, and each home button opens its screen. */
    @Test
    public void launcherReachesHomeMenuWhoseButtonsOpenTheirScreens() {
        // The query is limited to this app's package, so only its own manifest entries can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher entry is required; a second would leave the start screen ambiguous.
        assertEquals(1, found.size());
        assertEquals(SplashScreenActivity.class.getName(), found.get(0).activityInfo.name);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // What the editors' ad gating reads: an interstitial with its unit id that never loads here.
        assertEquals("ca-app-pub-3940256099942544/1033173712", SplashScreenActivity.interstitialAd.getAdUnitId());
        assertFalse(SplashScreenActivity.interstitialAd.isLoaded());
        // Nothing is started before the delay elapses, so the hop to the front screen is timed
        // rather than immediate.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // idleFor moves the looper clock forward 3000 ms and runs every task that falls due in
        // that span, so the splash's hop must be due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent toFront = started(splash, FrontActivity.class);
        // The splash finishes itself, so Back from the front screen cannot return to it.
        assertTrue(splash.isFinishing());

        FrontActivity front = Robolectric.buildActivity(FrontActivity.class, toFront).setup().get();
        // The front screen starts nothing by itself; only the tap below moves on.
        assertNull(shadowOf(front).getNextStartedActivity());
        front.findViewById(R.id.front_start).performClick();
        Intent toMain = started(front, MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // buttons and screens are parallel arrays: index i pairs a home button with the class its
        // tap must start, e.g. index 2 pairs the my-creations button with SaveImageFolder.
        int[] buttons = {R.id.main_photo_clock, R.id.main_digital_clock, R.id.main_my_creations, R.id.main_widget_help};
        Class<?>[] screens = {AllahClockImageActivity.class, DigitalImageActivity.class, SaveImageFolder.class, WidgetHelp.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each call consumes the intent its click started, so the next iteration reads only
            // its own button's intent.
            started(main, screens[i]);
        }
    }

    /**
     * No interstitial ever loads here, so after the splash the editors' ad gating still opens
     * their settings screens, both during the splash's countdown and after it; the countdown ends
     * after 30 s and a restart (the editors' after an ad) opens a new one.
     */
    @Test
    public void editorsOpenSettingsScreensWithoutAnAdAcrossTheCountdown() {
        // The flag is set to true first, so the assertion below can show that building the splash
        // cleared it.
        SplashScreenActivity.countdownFinished = true;
        SplashScreenActivity.adShowCount = 0;
        // Built without the launcher intent, because only the countdown it starts matters here.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertFalse("a started countdown clears the flag", SplashScreenActivity.countdownFinished);
        DigitalImageActivity digital = Robolectric.buildActivity(DigitalImageActivity.class).setup().get();
        AllahClockImageActivity photo = Robolectric.buildActivity(AllahClockImageActivity.class).setup().get();
        // Round 0 idles to 29 s with the flag still false, then to 31 s with it true, so the 30 s
        // countdown ends in that gap. Round 1 repeats the clicks with the countdown already over.
        for (int round = 0; round < 2; round++) {
            digital.findViewById(R.id.display_options).performClick();
            started(digital, DisplaySettingsActivity.class);
            digital.findViewById(R.id.digital_settings).performClick();
            started(digital, Digital_Clock_SettingsActivity.class);
            photo.findViewById(R.id.wallpapersettings).performClick();
            started(photo, AllahClockSettings.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            // Expected value is round == 1: at 29 s in round 0 the countdown still runs, while in
            // round 1 the clock reads 60 s.
            assertEquals(round == 1, SplashScreenActivity.countdownFinished);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(SplashScreenActivity.countdownFinished);
        }
        // Restarting the shared timer clears the flag at once, before any time passes, so the flag
        // follows the latest start rather than the first.
        SplashScreenActivity.interstitialTimer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SplashScreenActivity.countdownFinished);
    }

    /**
     * Pops the next started intent from the activity's shadow and checks its target class. Each
     * call consumes one intent, and when nothing was started the intent is null and the test stops
     * there.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
