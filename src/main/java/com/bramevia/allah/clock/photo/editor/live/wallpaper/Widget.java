/*
 * App widget that draws an analog clock into a bitmap and pushes it to every instance of itself.
 * onEnabled schedules a repeating RTC alarm that broadcasts the "update_all_widgets" action back
 * to this class every second. onReceive handles that action by calling updateWidget for each
 * widget id, and onDisabled cancels the same PendingIntent. The style chosen in the
 * "photo_clock_pos" preference indexes four parallel arrays of face and hand resources, whose
 * decoded bitmaps are cached in static arrays of the same length.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.Calendar;

public class Widget extends AppWidgetProvider {
    /**
     * Index i in this array and the three hand arrays together forms one clock style. Each of the
     * four arrays has 24 entries, so the stored style index must be 0–23.
     */
    public static int[] clockFaceIds = {R.mipmap.clock1,
            R.mipmap.clock,
            R.mipmap.clock3,
            R.mipmap.clock2,
            R.mipmap.clock4,
            R.mipmap.clock5,
            R.mipmap.clock6,
            R.mipmap.clock7,
            R.mipmap.clock8,
            R.mipmap.clock9,
            R.mipmap.clock10,
            R.mipmap.clock11,
            R.mipmap.clock12,
            R.mipmap.clock13,
            R.mipmap.clock14,
            R.mipmap.clock15,
            R.mipmap.clock16,
            R.mipmap.clock17,
            R.mipmap.clock18,
            R.mipmap.clock19,
            R.mipmap.clock20,
            R.mipmap.clock21,
            R.mipmap.clock22,
            R.mipmap.clock23};
    /**
     * Must match between createUpdateIntent and onReceive, or the alarm broadcasts would be
     * ignored.
     */
    final String updateAction = "update_all_widgets";
    public static int hourHandIds[] = {
            R.mipmap.hr_white,
            R.mipmap.hr_white,
            R.mipmap.hr_white,
            R.mipmap.hr16,
            R.mipmap.hr4,
            R.mipmap.hr_white,
            R.mipmap.hr_white,
            R.mipmap.hr7,
            R.mipmap.hr_white,
            R.mipmap.hr9,
            R.mipmap.hr10,
            R.mipmap.hr11,
            R.mipmap.photo_min11,
            R.mipmap.hr10,
            R.mipmap.hr14,
            R.mipmap.hr10,
            R.mipmap.hr16,
            R.mipmap.hr_white,
            R.mipmap.hr2,
            R.mipmap.hr10,
            R.mipmap.hr_white,
            R.mipmap.hr3,
            R.mipmap.hr_white,
            R.mipmap.hr2,
    };
    public static int minuteHandIds[] = {
            R.mipmap.min_white,
            R.mipmap.min_white,
            R.mipmap.min_white,
            R.mipmap.min16,
            R.mipmap.min4,
            R.mipmap.min_white,
            R.mipmap.min_white,
            R.mipmap.min7,
            R.mipmap.min_white,
            R.mipmap.min9,
            R.mipmap.min10,
            R.mipmap.min11,
            R.mipmap.photo_min11,
            R.mipmap.min10,
            R.mipmap.min14,
            R.mipmap.min10,
            R.mipmap.min16,
            R.mipmap.min_white,
            R.mipmap.min2,
            R.mipmap.min10,
            R.mipmap.min_white,
            R.mipmap.min3,
            R.mipmap.min_white,
            R.mipmap.min2
    };
    public static int secondHandIds[] = {
            R.mipmap.sec1,
            R.mipmap.sec_white,
            R.mipmap.sec3,
            R.mipmap.sec2,
            R.mipmap.sec4,
            R.mipmap.sec5,
            R.mipmap.sec6,
            R.mipmap.sec7,
            R.mipmap.sec6,
            R.mipmap.sec9,
            R.mipmap.sec10,
            R.mipmap.sec11,
            R.mipmap.sec8,
            R.mipmap.sec10,
            R.mipmap.sec12,
            R.mipmap.sec10,
            R.mipmap.sec12,
            R.mipmap.sec_white,
            R.mipmap.sec2,
            R.mipmap.sec2,
            R.mipmap.photo_sec1,
            R.mipmap.sec12,
            R.mipmap.sec12,
            R.mipmap.sec2
    };
    /**
     * Static caches with one slot per style, filled lazily and shared by every Widget instance in
     * the process.
     */
    public static Bitmap[] clockFaceBitmaps;
    public static Bitmap[] minuteHandBitmaps;
    public static Bitmap[] hourHandBitmaps;
    public static Bitmap[] secondHandBitmaps;
    /**
     * Built on the first updateWidget call and reused afterwards by this instance.
     */
    private PendingIntent clickIntent;

    static {
        clockFaceBitmaps = new Bitmap[clockFaceIds.length];
        minuteHandBitmaps = new Bitmap[minuteHandIds.length];
        hourHandBitmaps = new Bitmap[hourHandIds.length];
        secondHandBitmaps = new Bitmap[secondHandIds.length];

    }

    public Widget() {
    }

    private PendingIntent createUpdateIntent(Context context) {

        Intent intent = new Intent(context, Widget.class);
        intent.setAction(updateAction);

        // The intent is rebuilt with the same target, action and request code 0. This makes it
        // match the one registered in onEnabled, so onDisabled's cancel removes that alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Bitmap loadBitmap(Context context, int id) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Turning off density scaling keeps each resource at its stored pixel size, so the fixed
        // 380 px canvas and the pivot taken from the face's size refer to the same pixels.
        options.inScaled = false;

        return BitmapFactory.decodeResource(context.getResources(), id, options);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        int styleIndex = preferences.getInt("photo_clock_pos", 0);
        System.out.println("send arrow value" + styleIndex);
        // Updating Arrows
        secondHandBitmaps[styleIndex] = loadBitmap(context, Widget.secondHandIds[styleIndex]);
        // The hands are decoded again on every update, while the face below is decoded only once
        // per style and then taken from the cache.
        minuteHandBitmaps[styleIndex] = loadBitmap(context, minuteHandIds[styleIndex]);
        hourHandBitmaps[styleIndex] = loadBitmap(context, hourHandIds[styleIndex]);

        // Updating faces
        if (clockFaceBitmaps[styleIndex] == null)
            clockFaceBitmaps[styleIndex] = loadBitmap(context, clockFaceIds[styleIndex]);

        Calendar calendar = Calendar.getInstance();


        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The output is 380x380, and the face is copied unscaled from its top-left 380x380 region.
        int clockWidth = 380;
        int clockHeight = 380;

        Bitmap clockFaceBitmap = clockFaceBitmaps[styleIndex];
        Bitmap clockBitmap = Bitmap.createBitmap(clockWidth, clockHeight, Bitmap.Config.ARGB_8888);

        Canvas clockCanvas = new Canvas(clockBitmap);

        clockCanvas.drawBitmap(
                clockFaceBitmap,
                new Rect(0, 0, clockWidth, clockHeight),
                new Rect(0, 0, clockWidth, clockHeight),
                paint
        );

        // The shadow is set after the face is drawn, so only the three hands cast it.
        paint.setShadowLayer(3.0f, 3.0f, 3.0f,
                Color.argb(40, 0, 128,
                        128));

        // The pivot is the centre of the face bitmap, for example (190,190) for a 380 px face;
        // hand bitmaps are drawn from the canvas origin and turned about this point.
        int width = clockFaceBitmaps[styleIndex].getWidth();
        int height = clockFaceBitmaps[styleIndex].getHeight();

        // The second and minute hands turn 6° per unit, and the hour hand turns half a degree per
        // minute of the 12-hour day. For example, 3:30 gives (180+30)/2 = 105° for the hour hand
        // and 180° for the minute hand. All angles are whole degrees.
        int secondInDegree = calendar.get(Calendar.SECOND) * 6;
        int hourInDegree = (calendar.get(Calendar.HOUR) * 60 + calendar.get(Calendar.MINUTE)) / 2;
        int minInDegree = calendar.get(Calendar.MINUTE) * 6;

        Matrix matrix = new Matrix();

        // setRotate replaces the previous rotation each time, and the hands are drawn hour,
        // minute, second, so the second hand ends up on top.
        matrix.setRotate(hourInDegree, width / 2, height / 2);
        clockCanvas.drawBitmap(hourHandBitmaps[styleIndex], matrix, paint);

        matrix.setRotate(minInDegree, width / 2, height / 2);
        clockCanvas.drawBitmap(minuteHandBitmaps[styleIndex], matrix, paint);

        matrix.setRotate(secondInDegree, width / 2, height / 2);
        clockCanvas.drawBitmap(secondHandBitmaps[styleIndex], matrix, paint);

        RemoteViews widgetRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        widgetRemoteViews.setImageViewBitmap(R.id.widget_time, clockBitmap);


        // Tapping the clock opens MainActivity.
        if (clickIntent == null)
            clickIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        widgetRemoteViews.setOnClickPendingIntent(R.id.widget_time, clickIntent);

        // The whole RemoteViews, including the new bitmap, is sent on every alarm tick.
        appWidgetManager.updateAppWidget(appWidgetId, widgetRemoteViews);


    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDisabled(Context context) {
        super.onDisabled(context);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(createUpdateIntent(context));
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onEnabled(Context context) {
        super.onEnabled(context);

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis(),
                1000,
                createUpdateIntent(context)
        );

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget broadcasts, such as enable and
        // disable, to the callbacks above.
        super.onReceive(context, intent);

        String action = intent.getAction();

        // Only the custom action redraws; other broadcasts are left to the base class.
        if (action.equalsIgnoreCase(updateAction)) {
            ComponentName thisAppWidget = new ComponentName(
                    context.getPackageName(),
                    getClass().getName()
            );
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Every instance gets the same image, because the style preference is global rather
            // than stored per widget.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }
        }
    }

    /**
     * Draws nothing itself; the first clock image appears when the alarm delivers its first
     * broadcast.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
