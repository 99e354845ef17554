/*
 * Drives the digital clock wallpaper engine under Robolectric and checks what it draws from the
 * editor's stored preferences. Each run writes preferences and two small images, then `start`
 * creates the engine and calls onCreate, onSurfaceCreated and onSurfaceChanged in that order on a
 * fake holder. The holder keeps every canvas posted to it, so helpers read text, paints and sprite
 * bitmaps from the last frame's shadow. The checks change preferences, advance the main looper
 * with `idle`, and compare drawn positions, sizes, colours, sprite frames and frame counts. One
 * check lays out DigitalImageActivity and matches the drawn clock against its views.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.DigitalImageActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.ButterflySprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Digital_Clock_Service: the engine draws on the canvas the host's holder hands out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DigitalWallpaperTest {

    /** The host's SurfaceHolder: every lockCanvas gives a fresh recording canvas. */
    static class Holder implements SurfaceHolder {
        /**
         * Every canvas passed to unlockCanvasAndPost, in posting order; its size counts the frames
         * drawn so far.
         */
        final List<Canvas> frames = new ArrayList<>();
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * A new Canvas per lock keeps each frame's recorded history separate, so one frame's draws
         * never mix with the previous one's.
         */
        @Override public Canvas lockCanvas() { return new Canvas(); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames.add(canvas); }
        /**
         * Always 480 x 800, even when `start` passes another size to onSurfaceChanged.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
        @Override public Surface getSurface() { return null; }

        /**
         * Needs at least one posted frame; with none, get(-1) throws IndexOutOfBoundsException.
         */
        ShadowCanvas last() { return shadowOf(frames.get(frames.size() - 1)); }
    }

    private Context context;
    private SharedPreferences prefs;
    private Holder holder;
    private String imagePath;
    private String galleryPath;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both files are 40 x 60 pixels, so a background drawn at 480 x 800 has been scaled to the
        // surface rather than drawn at its own size.
        imagePath = image("wall.jpg", Bitmap.CompressFormat.JPEG);
        galleryPath = image("clock.png", Bitmap.CompressFormat.PNG);
        // What the editor's set-wallpaper task and its panels store.
        prefs.edit().putString("imagepath_digital", imagePath)
                .putString("galimagepath_digital", galleryPath)
                .putInt("swipevalue_digital", 1)
                .putBoolean("set_Format_digital", true)
                .putBoolean("show_Blinking_digital", false)
                .putString("Date_style_digital", "4")
                .putInt("mon_text_color_digital", Color.RED)
                .putInt("clock_size_digital", 0)
                .putInt("ver_align_digital", 0)
                .putInt("seekBar_digital", 50)
                .putBoolean("show_Glow_digital", true)
                .commit();
        // A new holder for each run, so frames left by an earlier run never reach last().
        holder = new Holder();
    }

    /**
     * Writes a blank 40 x 60 ARGB bitmap into the app's files directory at quality 100 and returns
     * the absolute path stored in the preferences.
     */
    private String image(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return file.getAbsolutePath();
    }

    private WallpaperService.Engine start() {
        return start(480, 800);
    }

    private WallpaperService.Engine start(int width, int height) {
        // setupService takes the service through its creation before onCreateEngine asks it for an
        // engine.
        WallpaperService.Engine engine = Robolectric.setupService(Digital_Clock_Service.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // The first frame is posted during this call, which is why callers can read holder.last()
        // right after `start`.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        return engine;
    }

    /**
     * Indices match getDrawnTextEvent, so a position in this list picks the same event's paint and
     * coordinates.
     */
    private static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The text drawn in pattern for the time at t0 or at t1 (a second or minute may turn). */
    private static ShadowCanvas.TextHistoryEvent event(ShadowCanvas canvas, String pattern, long t0, long t1) {
        // Formats t0 first and then t1 in the default locale and returns the first drawn text
        // equal to either; an exact match is needed, not a substring. Example: with pattern "ss",
        // t0 at 12:00:59.9 and t1 at 12:01:00.1 it looks for "59" and then "00".
        List<String> texts = texts(canvas);
        for (long t : new long[]{t0, t1}) {
            int i = texts.indexOf(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(t)));
            if (i >= 0) {
                return canvas.getDrawnTextEvent(i);
            }
        }
        // Neither time drawn: fails and lists every text of the frame.
        throw new AssertionError(pattern + " not drawn in " + texts);
    }

    /**
     * Captures a lowercase name, its trailing number and the x and y after " at (" on the same
     * line. Example: "drawable/butfly3 ... at (12.0,-5.0)" gives butfly, 3, 12.0 and -5.0.
     */
    private static final Pattern SPRITE = Pattern.compile("drawable/([a-z]+)(\\d+)\\b[^\\n]*? at \\((-?[\\d.]+),(-?[\\d.]+)\\)");

    /** The frame bitmaps drawn on the last canvas: name, number, x, y. */
    private List<String[]> sprites() {
        List<String[]> sprites = new ArrayList<>();
        // Reads only the last frame, so a sprite drawn earlier is not counted again.
        Matcher m = SPRITE.matcher(holder.last().getDescription());
        while (m.find()) {
            sprites.add(new String[]{m.group(1), m.group(2), m.group(3), m.group(4)});
        }
        return sprites;
    }

    /**
     * Moves the main looper's clock forward by ms and runs the tasks due by then; 0 runs only
     * those already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void drawsEditorSettingsAndFollowsPreferenceChanges() {
        // Compared against the count read before `start`, so one new engine must raise it by
        // exactly one.
        int before = Digital_Clock_Service.instanceCount;
        // t0 and t1 bracket `start`, during which the first frame is drawn, so `event` can match
        // its time either side of a second turning.
        long t0 = System.currentTimeMillis();
        WallpaperService.Engine engine = start();
        long t1 = System.currentTimeMillis();
        assertEquals(before + 1, Digital_Clock_Service.instanceCount);
        ShadowCanvas canvas = holder.last();
        // swipevalue 1 selects the stored image path, and the background is the frame's first
        // draw.
        assertTrue(canvas.getDescription().startsWith("Bitmap for file:" + imagePath + " at (0,0) with height=800 and width=480"));
        assertFalse(canvas.getDescription().contains(galleryPath));

        // 12-hour time with seconds and AM/PM, day name and date in pattern "4"
        ShadowCanvas.TextHistoryEvent time = event(canvas, "h:mm", t0, t1);
        ShadowCanvas.TextHistoryEvent seconds = event(canvas, "ss", t0, t1);
        ShadowCanvas.TextHistoryEvent amPm = event(canvas, " a", t0, t1);
        ShadowCanvas.TextHistoryEvent day = event(canvas, "EEEE", t0, t1);
        ShadowCanvas.TextHistoryEvent date = event(canvas, "dd / MM / yyyy", t0, t1);
        // Five texts: time, seconds, AM/PM, day name and date.
        assertEquals(5, canvas.getTextHistoryCount());
        assertTrue(texts(canvas) + " " + time.x + "," + time.y + " " + seconds.x + "," + seconds.y + " " + amPm.x + "," + amPm.y + " " + day.y + " " + date.y, time.y < day.y && day.y < date.y);
        // Seconds and AM/PM share one x to the right of the time, seconds above.
        assertTrue(seconds.x > time.x && seconds.x == amPm.x && seconds.y < amPm.y);
        // large, red at half alpha, time glowing in its colour, clock at the top
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        // Text sizes are in scaled pixels: size 0 gives 75 and 20, and size 2 further down gives
        // 60 and 16.
        assertEquals(75 * sp, time.paint.getTextSize(), 0.01f);
        assertEquals(20 * sp, date.paint.getTextSize(), 0.01f);
        assertEquals(Color.RED & 0xFFFFFF, time.paint.getColor() & 0xFFFFFF);
        // seekBar 50 gives (int) (255 * 0.5) = 127 on both time and date.
        assertEquals(127, time.paint.getAlpha());
        assertEquals(127, date.paint.getAlpha());
        assertEquals(15f, shadowOf(time.paint).getShadowRadius(), 0f);
        assertEquals(Color.RED, shadowOf(amPm.paint).getShadowColor());
        assertEquals(0f, shadowOf(date.paint).getShadowRadius(), 0f);
        // ver_align 0 places the block near the top, so even the lowest line, the date, is above
        // 300.
        assertTrue(date.y < 300);

        // Changes reach the running engine: gallery background, 24-hour, no seconds, no day,
        // pattern "1", small, green, bottom, brightness below 30, glow off
        prefs.edit().putInt("swipevalue_digital", 0).putBoolean("set_Format_digital", false)
                .putInt("clock_size_digital", 2).putInt("ver_align_digital", 4)
                .putBoolean("show_Day_digital", false).putBoolean("set_Seconds_digital", false)
                .putString("Date_style_digital", "1").putInt("seekBar_digital", 10)
                .putBoolean("show_Glow_digital", false).putInt("mon_text_color_digital", Color.GREEN)
                .commit();
        // Visible then hidden around idle(0): only the frame posted on becoming visible is drawn,
        // so last() stays that frame.
        t0 = System.currentTimeMillis();
        engine.onVisibilityChanged(true);
        idle(0);
        t1 = System.currentTimeMillis();
        engine.onVisibilityChanged(false);
        canvas = holder.last();
        assertTrue(canvas.getDescription().startsWith("Bitmap for file:" + galleryPath));
        // Two texts: time without seconds or AM/PM, and the date; the day name is off.
        assertEquals(2, canvas.getTextHistoryCount());
        time = event(canvas, "HH:mm", t0, t1);
        date = event(canvas, "MMMM dd, yyyy", t0, t1);
        assertEquals(60 * sp, time.paint.getTextSize(), 0.01f);
        assertEquals(16 * sp, date.paint.getTextSize(), 0.01f);
        assertEquals(Color.GREEN & 0xFFFFFF, time.paint.getColor() & 0xFFFFFF);
        // seekBar 10 still yields (int) (255 * 0.3f) = 76, the alpha of 30, not 25 from 10.
        assertEquals((int) (255 * 0.3f), time.paint.getAlpha());
        assertEquals(0f, shadowOf(time.paint).getShadowRadius(), 0f);
        // ver_align 4 moves the clock to the lower part of the 800 high surface.
        assertTrue(time.y > 500 && date.y <= 800);
    }

    /** The left and baseline of a view of the editor within its picture. */
    private static int[] within(View view, View picture) {
        // Starts from the view's baseline and adds the left and top of each view up to, but not
        // including, picture; picture must be an ancestor of view.
        int[] at = {0, view.getBaseline()};
        for (View v = view; v != picture; v = (View) v.getParent()) {
            at[0] += v.getLeft();
            at[1] += v.getTop();
        }
        return at;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void clockStandsWhereTheEditorsPreviewShowsIt() {
        // Upper and Middle with the date, Middle with the date hidden; 24-hour, medium size
        Object[][] places = {{1, true}, {2, true}, {2, false}};
        for (Object[] place : places) {
            prefs.edit().putInt("ver_align_digital", (Integer) place[0]).putBoolean("show_Daydate_digital", (Boolean) place[1])
                    .putBoolean("set_Format_digital", false).putInt("clock_size_digital", 1).commit();
            // setup() takes the activity to resumed and laid out, so view positions and sizes are
            // final.
            DigitalImageActivity editor = Robolectric.buildActivity(DigitalImageActivity.class).setup().get();
            // The background image's parent stands for the picture; its size becomes the engine's
            // surface size below.
            View picture = (View) editor.findViewById(R.id.background_image).getParent();
            int[] time = within(editor.findViewById(R.id.clock), picture);
            TextView dayView = editor.findViewById(R.id.day);
            int[] day = within(dayView, picture);
            // A new holder per row so last() holds this row's engine's frame.
            holder = new Holder();
            start(picture.getWidth(), picture.getHeight());
            ShadowCanvas drawn = holder.last();
            String at = place[0] + " " + Arrays.toString(time) + Arrays.toString(day) + " " + drawn.getDrawnTextEvent(0).x
                    + "," + drawn.getDrawnTextEvent(0).y + " " + drawn.getDrawnTextEvent(2).x + "," + drawn.getDrawnTextEvent(2).y;
            // Event 0 is the time; a 2 px tolerance allows for rounding between layout and
            // drawing.
            assertEquals(at, time[0], drawn.getDrawnTextEvent(0).x, 2);
            assertEquals(at, time[1], drawn.getDrawnTextEvent(0).y, 2);
            assertEquals(at, dayView.getText().toString(), drawn.getDrawnTextEvent(2).text);
            // The day text is drawn centred on x, so it is compared with the centre of the day
            // view.
            assertEquals(at, day[0] + dayView.getWidth() / 2f, drawn.getDrawnTextEvent(2).x, 2);
            assertEquals(at, day[1], drawn.getDrawnTextEvent(2).y, 2);
            // Four texts with the date shown, three without it.
            assertEquals((Boolean) place[1] ? 4 : 3, drawn.getTextHistoryCount());
        }
    }

    @Test
    public void blinkingColonAlternatesAndHiddenEngineStopsDrawing() {
        prefs.edit().putBoolean("show_Blinking_digital", true).commit();
        WallpaperService.Engine engine = start();
        engine.onVisibilityChanged(true);
        List<Boolean> colon = new ArrayList<>();
        // Four frames one second apart; the colon shows in every other one.
        for (int i = 0; i < 4; i++) {
            idle(1000);
            String time = texts(holder.last()).get(0);
            // Hour of one or two digits, a colon or a space in its place, two minute digits.
            assertTrue(time, time.matches("\\d{1,2}[: ]\\d\\d"));
            colon.add(time.contains(":"));
        }
        // Whichever state the first frame had, the next three alternate from it.
        assertEquals(List.of(colon.get(0), !colon.get(0), colon.get(0), !colon.get(0)), colon);

        int frames = holder.frames.size();
        idle(400);
        // At least nine frames in 400 ms, so the engine draws about every 44 ms or faster.
        assertTrue(holder.frames.size() >= frames + 9);
        engine.onVisibilityChanged(false);
        frames = holder.frames.size();
        // Hidden for two seconds posts no frame at all.
        idle(2000);
        assertEquals(frames, holder.frames.size());
        engine.onVisibilityChanged(true);
        idle(200);
        assertTrue(holder.frames.size() > frames);
        // A destroyed surface stops drawing even though the engine was left visible.
        engine.onSurfaceDestroyed(holder);
        frames = holder.frames.size();
        idle(400);
        assertEquals(frames, holder.frames.size());
    }

    @Test
    public void eachAnimationDrawsItsSpriteFramesAndATouchPushesFallingOnesAway() {
        WallpaperService.Engine engine = start();
        // Before becoming visible the first frame has no sprite bitmap.
        assertTrue(sprites().isEmpty());
        engine.onVisibilityChanged(true);
        // value, frame name, step per frame (x, y) of ButterflySprite, DriftingFrameSprite,
        // RisingFrameSprite, LeftScrollingFrames (at height / 9), RightScrollingFrames (height / 25)
        Object[][] expected = {
                {"1", "butfly", 0, -5, null}, {"2", "br", 4, -5, null}, {"3", "bl", -4, -5, null},
                {"5", "bl", -5, 0, 800 / 9}, {"6", "br", 5, 0, 800 / 25}
        };
        for (Object[] row : expected) {
            prefs.edit().putString("animation_digital", (String) row[0]).commit();
            // One frame to switch kinds, then nine frames of 40 ms each.
            idle(40);
            String[] previous = null;
            for (int i = 0; i < 9; i++) {
                idle(40);
                List<String[]> drawn = sprites();
                assertEquals(1, drawn.size());
                String[] sprite = drawn.get(0);
                assertEquals(row[1], sprite[0]);
                if (row[4] != null) {
                    // The scrolling kinds keep y exactly at 800 / 9 = 88 or 800 / 25 = 32.
                    assertEquals((int) row[4], Float.parseFloat(sprite[3]), 0f);
                }
                if (previous != null) {
                    // the next of the eight frames, moved one step
                    assertEquals(Integer.parseInt(previous[1]) % 8 + 1, Integer.parseInt(sprite[1]));
                    assertEquals((int) row[2], Float.parseFloat(sprite[2]) - Float.parseFloat(previous[2]), 0.01f);
                    assertEquals((int) row[3], Float.parseFloat(sprite[3]) - Float.parseFloat(previous[3]), 0.01f);
                }
                previous = sprite;
            }
        }

        // Falling: one more sprite from the s-set each frame, falling; a touch pushes one away
        prefs.edit().putString("animation_digital", "4").commit();
        idle(40);
        List<String[]> drawn = sprites();
        assertEquals(1, drawn.size());
        // The falling kind picks its number from the s-set; any of the five is accepted.
        assertTrue(List.of("1", "4", "6", "9", "10").contains(drawn.get(0)[1]));
        assertEquals("s", drawn.get(0)[0]);
        idle(40);
        drawn = sprites();
        // A second frame adds a second sprite.
        assertEquals(2, drawn.size());
        float y = Float.parseFloat(drawn.get(0)[3]);
        idle(120); // three frames
        // Three more frames moved the first sprite down.
        assertTrue(Float.parseFloat(sprites().get(0)[3]) > y);
        y = Float.parseFloat(sprites().get(0)[3]);
        float x = Float.parseFloat(sprites().get(0)[2]);
        // touched near its top left corner, it moves 8 px right and down instead of falling (the
        // canvas lists whole pixels)
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 1, y + 1, 0));
        idle(40);
        // A 1 px tolerance because the description lists whole pixels.
        assertEquals(x + 8, Float.parseFloat(sprites().get(0)[2]), 1f);
        assertEquals(y + 8, Float.parseFloat(sprites().get(0)[3]), 1f);

        prefs.edit().putString("animation_digital", "0").commit();
        idle(40);
        // Value "0" draws no sprite.
        assertTrue(sprites().isEmpty());

        // ButterflySprite.moveToward steps toward a point below right of it, call after call.
        ButterflySprite butterfly = new ButterflySprite(context.getResources(), 480, 800);
        for (int i = 0; i < 3; i++) {
            float bx = ReflectionHelpers.<Float>getField(butterfly, "x"), by = ReflectionHelpers.<Float>getField(butterfly, "y");
            // A target far below right of the surface, so each step must raise both x and y.
            butterfly.moveToward(2000, 2000);
            assertTrue(ReflectionHelpers.<Float>getField(butterfly, "x") > bx && ReflectionHelpers.<Float>getField(butterfly, "y") > by);
        }
        // Hidden at the end so the engine posts no further frames.
        engine.onVisibilityChanged(false);
    }
}
