/*
 * Checks the home-screen clock widget through its manifest receiver. The enable broadcast
 * schedules a one-second repeating alarm whose pending intent sends the update action back to the
 * widget, and firing that alarm renders the chosen clock style into the widget's image. The
 * disable broadcast cancels the alarm. The style comes from the photo_clock_pos preference, and
 * the rendered face and hand bitmaps are cached in the widget's static arrays, which the second
 * test clears so an earlier render cannot affect it. The third test opens the help screen from the
 * home menu and checks its text, its single coloured span and its back button.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.TimeZone;

/** The home-screen clock widget and its help screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Application context shared by the helpers; broadcasts, preferences and system services all
     * go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Delivers a widget broadcast to the manifest receiver as the system does. */
    private void broadcast(String action) {
        // An explicit component delivers system-style actions straight to the manifest receiver.
        // The idle then runs the delivery, which is queued on the main looper.
        context.sendBroadcast(new Intent(action).setComponent(new ComponentName(context, Widget.class)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetTicksEverySecondDrawsClockAndOpensMainActivity() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager widgets = shadowOf(manager);

        // Placing the first widget starts the repeating tick.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        // Enabling once must leave exactly one alarm, not duplicates.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm tick = alarms.getScheduledAlarms().get(0);
        // RTC alarms do not wake the device, so ticks arrive only while it is awake.
        assertEquals(AlarmManager.RTC, tick.type);
        // The interval is in milliseconds, so 1000 means one tick per second.
        assertEquals(1000, tick.interval);
        // getSavedIntent reads the intent wrapped in the PendingIntent, so its action and target
        // are checked without firing it.
        Intent tickIntent = shadowOf(tick.operation).getSavedIntent();
        assertEquals("update_all_widgets", tickIntent.getAction());
        assertEquals(Widget.class.getName(), tickIntent.getComponent().getClassName());

        // Style 7 at minute 7: a zone 0-59 minutes east of UTC makes it minute 7 now.
        int style = 7;
        TimeZone zone = TimeZone.getDefault();
        int utcMinute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
        // The offset makes the local minute equal the style number. For example, at UTC minute 52
        // the offset is (7 − 52 + 60) % 60 = 15, and 52 + 15 wraps to minute 7; at minute 3 it is
        // 4. Adding 60 keeps the remainder non-negative, since Java's % takes the sign of the left
        // operand.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", (style - utcMinute + 60) % 60)));
        // commit writes synchronously, so the next tick reads style 7.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("photo_clock_pos", style).commit();
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        ImageView clock = widgets.getViewFor(id).findViewById(R.id.widget_time);
        // No tick has run yet, so the image has no drawable.
        assertNull(clock.getDrawable());

        // Sending the alarm's pending intent delivers a tick as the alarm would, and the idle runs
        // its receiver.
        tick.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The view is looked up again so the checks read the state after the update.
        clock = widgets.getViewFor(id).findViewById(R.id.widget_time);
        Bitmap drawn = ((BitmapDrawable) clock.getDrawable()).getBitmap();
        // The tick renders a 380 × 380 px bitmap for style 7.
        assertEquals(380, drawn.getWidth());
        assertEquals(380, drawn.getHeight());
        // Both bitmaps are cached at index 7, the style number.
        assertTrue(Widget.clockFaceBitmaps[style] != null && Widget.secondHandBitmaps[style] != null);

        clock.performClick();
        // The click is recorded on the application's shadow, because the widget has no activity of
        // its own to start from.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Removing the last widget stops the tick.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        // Disabling must cancel the alarm so that no schedule is left.
        assertEquals(0, alarms.getScheduledAlarms().size());
        // The default zone is process-wide, so it is put back for later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void tickWithNoWidgetPlacedUpdatesNothing() {
        // Slot 2 is cleared first, so only a render from this tick could fill it.
        Widget.clockFaceBitmaps[2] = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("photo_clock_pos", 2).commit();
        // No widget is placed, so the tick has nothing to draw and slot 2 stays null.
        broadcast("update_all_widgets");
        assertNull(Widget.clockFaceBitmaps[2]);
    }

    @Test
    public void widgetHelpShowsTextWithGreenSpanAndBackCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_widget_help).performClick();
        WidgetHelp help = Robolectric.buildActivity(WidgetHelp.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView text = help.findViewById(R.id.text);
        String textthree = context.getString(R.string.textthree);
        assertEquals(textthree, text.getText().toString());
        // Wrapping the text in a SpannableString gives access to its spans through getSpans,
        // whatever Spanned the view holds.
        SpannableString shown = new SpannableString(text.getText());
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span covers [15, 39), which is 24 characters: exactly the phrase checked two lines
        // down.
        assertEquals(15, shown.getSpanStart(spans[0]));
        assertEquals(39, shown.getSpanEnd(spans[0]));
        assertEquals("long-press an empty spot", textthree.substring(15, 39));
        // The span's colour must equal the resource colour exactly, alpha included.
        assertEquals(context.getResources().getColor(R.color.greencoloraccent), spans[0].getForegroundColor());

        help.findViewById(R.id.backbutton).performClick();
        // Back only finishes the help screen; it starts nothing.
        assertTrue(help.isFinishing());
    }
}
