package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.ClockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** AllahClockService: the engine draws each frame on the canvas its surface hands out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AnalogWallpaperTest {
    private static final String ART = "src/main/res/drawable-nodpi/";

    private SharedPreferences prefs;
    private Canvas canvas;
    private WallpaperService.Engine engine;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // What the editor's set-wallpaper task stores: photo, face 5, built-in background, text layer.
        prefs.edit().putInt("project_allah", 0).putInt("photo_clock_pos", 5)
                .putString("imagepath_photo", new File(ART + "bg3.png").getAbsolutePath())
                .putInt("swipevalue_photo", 1).putString("textpath", base64("bg7.png"))
                .putString("countdown_photo", "1").putString("Heart_direction_photo", "0").apply();
        AllahClockSettings.maxSprites = 20;
        AllahClockSettings.title = "Eid";
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, 3);
        ClockSettings.INSTANCE.setDate(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH));
        ClockSettings.INSTANCE.setTime(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
    }

    private static String base64(String art) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(new File(ART + art).toPath()), Base64.DEFAULT);
    }

    /** Creates the engine and takes it through the host's calls up to visible. */
    private void start() {
        AllahClockService service = Robolectric.setupService(AllahClockService.class);
        engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        handIn();
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 480, 800);
        engine.onVisibilityChanged(true);
        frames();
    }

    /** Hands the engine's surface a fresh 480 x 800 canvas, as the host's next buffer. */
    private void handIn() {
        Canvas canvas = new HandsCanvas();
        shadowOf(canvas).setWidth(480);
        shadowOf(canvas).setHeight(800);
        ReflectionHelpers.setField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas", canvas);
        this.canvas = canvas;
    }

    /** Runs the posted frames for 30 ms on a fresh canvas and returns what they drew. */
    private ShadowCanvas frames() {
        shadowOf(Looper.getMainLooper()).idle();
        handIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        return shadowOf(canvas);
    }

    /** Sums its translations as a real canvas does, and keeps the one the first hand is drawn under. */
    private static class HandsCanvas extends Canvas {
        private final ArrayDeque<Float> saved = new ArrayDeque<>();
        private float y;
        private float pivotY = Float.NaN;

        @Override
        public int save() {
            saved.push(y);
            return super.save();
        }

        @Override
        public void restore() {
            y = saved.pop();
            super.restore();
        }

        @Override
        public void translate(float dx, float dy) {
            y += dy;
            super.translate(dx, dy);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            if (Float.isNaN(pivotY)) pivotY = y;
            super.drawBitmap(bitmap, matrix, paint);
        }
    }

    private static String texts(ShadowCanvas drawn) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            all.append(drawn.getDrawnTextEvent(i).text).append('|');
        }
        return all.toString();
    }

    private <T> List<T> sprites(String field) {
        return ReflectionHelpers.getField(engine, field);
    }

    private void touch(int action, float x, float y, long downTime) {
        engine.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    private void doubleTap() {
        tap(100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        tap(100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void editorWallpaperDrawsPhotoFaceHandsSpritesCountdownAndTextLayer() {
        start();
        ShadowCanvas drawn = frames();
        String d = drawn.getDescription();
        assertTrue(d.contains("bg3.png at (0,0) with height=800 and width=480"));
        assertTrue(d.contains("mipmap/clock5 at"));
        assertTrue(d.contains("mipmap/hr_white transformed") && d.contains("mipmap/min_white transformed")
                && d.contains("mipmap/sec5 transformed"));
        assertTrue(d.contains("drawable/snowflake0 scaled"));
        assertTrue(d.contains("Bitmap for " + new File(ART + "bg7.png").length() + " bytes"));   // the text layer
        String t = texts(drawn);
        assertTrue(t, t.contains("Eid|"));
        assertTrue(t, t.matches(".*\\|?[23] Day  \\d+H:\\d+M:\\d+S\\|.*"));

        // each animation kind draws its own sprites; the running engine follows the preference
        String[] art = {"snowflake0", "waterbubble_2", "s(1|4|6|9|10)", "rainbig", "heartupp"};
        for (int kind = 4; kind >= 0; kind--) {
            prefs.edit().putString("Heart_direction_photo", String.valueOf(kind)).apply();
            d = frames().getDescription();
            for (int other = 0; other < 5; other++) {
                assertEquals(kind + " " + art[other], kind == other,
                        Pattern.compile("drawable/" + art[other] + " scaled").matcher(d).find());
            }
        }

        // a touch near a snowflake sets it tracking; it then moves away from the touch
        Object flake = sprites("driftSprites").get(0);
        float x = ReflectionHelpers.<Float>callInstanceMethod(flake, "getPosX");
        float y = ReflectionHelpers.<Float>callInstanceMethod(flake, "getPosY");
        tap(x + 10, y + 10);
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(flake, "isTracking"));
        frames();
        assertTrue(ReflectionHelpers.<Float>callInstanceMethod(flake, "getPosX") < x);

        // font and text colour reach the running engine
        prefs.edit().putString("style_photo", "4").putInt("text_color_photo", 0xFF0000).apply();
        drawn = frames();
        assertEquals(0xFFFF0000, drawn.getDrawnTextEvent(0).paint.getColor());
        assertEquals(ReflectionHelpers.getField(engine, "typeface"), drawn.getDrawnTextEvent(0).paint.getTypeface());
        assertNotEquals(android.graphics.Typeface.MONOSPACE, drawn.getDrawnTextEvent(0).paint.getTypeface());
    }

    @Test
    public void storedCountdownAndSpriteCountReachTheWallpaperOfANewProcess() {
        // stored by the settings screen before a restart; the statics start again from their defaults
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, 1);
        prefs.edit().putString("countdown_title_photo", "Tonight").putInt("bubblenumber_photo", 40)
                .putString("countdown_date_photo", String.format(Locale.US, "%tF", target))
                .putString("countdown_time_photo", String.format(Locale.US, "%tR", target)).apply();
        AllahClockSettings.maxSprites = 20;
        AllahClockSettings.title = "";
        ClockSettings.INSTANCE.setDate(2001, 0, 1);
        start();
        String t = texts(frames());
        assertTrue(t, t.contains("Tonight|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(40, sprites("fallingSprites").size());
    }

    @Test
    public void bubblesRisePetalsFallAndASpriteCountChangeResetsThem() {
        start();
        List<Object> bubbles = sprites("sparkles");
        List<Object> petals = sprites("petals");
        Object bubble = bubbles.get(0);
        Object petal = petals.get(0);
        prefs.edit().putString("Heart_direction_photo", "1").apply();
        frames();   // a bubble enters from below the viewport
        float bubbleY = ReflectionHelpers.<Float>callInstanceMethod(bubble, "getPosY");
        frames();
        assertTrue(ReflectionHelpers.<Float>callInstanceMethod(bubble, "getPosY") < bubbleY);
        prefs.edit().putString("Heart_direction_photo", "2").apply();
        float petalY = ReflectionHelpers.<Float>callInstanceMethod(petal, "getPosY");
        frames();
        assertTrue(ReflectionHelpers.<Float>callInstanceMethod(petal, "getPosY") > petalY);
        ReflectionHelpers.callInstanceMethod(petal, "setTracking", ReflectionHelpers.ClassParameter.from(boolean.class, true));

        // the settings screen's sprite count change puts every sprite back at its start
        prefs.edit().putInt("bubblenumber_photo", 10).apply();
        assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(petal, "isTracking"));
        Bitmap petalArt = ReflectionHelpers.callInstanceMethod(petal, "getBitmap");
        assertEquals(-petalArt.getHeight(), ReflectionHelpers.<Float>callInstanceMethod(petal, "getPosY"), 0f);
        Bitmap bubbleArt = ReflectionHelpers.callInstanceMethod(bubble, "getBitmap");
        assertEquals(-bubbleArt.getHeight(), ReflectionHelpers.<Float>callInstanceMethod(bubble, "getPosY"), 0f);
    }

    @Test
    public void photoProjectFaceSwipedPagesAndRamadanCountdown() {
        // a photo-project creation keeps the photo face, whatever the normal face index stored
        prefs.edit().putInt("project_allah", 1).putInt("photo_clock_pos", 12).putString("countdown_photo", "0").apply();
        start();
        String t = texts(frames());
        assertTrue(shadowOf(canvas).getDescription().contains("mipmap/photo_clock1 at"));

        // the Ramadan countdown runs every day but the greeting day, to next year's date once this year's has passed
        Calendar today = Calendar.getInstance();
        boolean greetingDay = today.get(Calendar.MONTH) == Calendar.JUNE && today.get(Calendar.DAY_OF_MONTH) == 26;
        assertTrue(t, t.startsWith(greetingDay ? "Happy Ramadan|" : "Ramadan CountDown|"));

        // swiping home pages draws nothing on the canvas posted when the surface was created
        Canvas posted = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "this$0"), "surfaceCanvas");
        String drawn = shadowOf(posted).getDescription();
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 240, 0);
        assertEquals(drawn, shadowOf(posted).getDescription());
        assertTrue(frames().getDescription().contains("bg3.png at (0,0)"));
    }

    @Test
    public void galleryPhotoViewerImageCountdownModesAndDoubleTap() throws Exception {
        // the editor's gallery photo (swipe value 0) is decoded at a sample and scaled to the surface
        prefs.edit().putInt("swipevalue_photo", 0)
                .putString("galimagepath_photo", new File(ART + "bg5.png").getAbsolutePath())
                .putString("countdown_photo", "2").putBoolean("double_tap_photo", true).apply();
        start();
        ShadowCanvas drawn = frames();
        assertTrue(drawn.getDescription().contains("bg5.png scaled to 480 x 800"));
        assertEquals("", texts(drawn));   // countdown "2": none

        // a double tap opens MainActivity when enabled
        doubleTap();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        prefs.edit().putBoolean("double_tap_photo", false).apply();
        doubleTap();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // countdown "1" whose date has passed draws no title
        prefs.edit().putString("countdown_photo", "1").apply();
        ClockSettings.INSTANCE.setDate(2001, 0, 1);
        engine.onVisibilityChanged(true);
        assertFalse(texts(frames()).contains("Eid"));

        // the creation viewer's image (photo_mode false) replaces the editor's photo
        prefs.edit().putBoolean("photo_mode", false)
                .putString("imagepath_photo_viewpager", base64("bg9.png")).apply();
        start();
        String d = frames().getDescription();
        assertTrue(d, d.contains("Bitmap for " + new File(ART + "bg9.png").length() + " bytes")
                && !d.contains("bg5.png") && !d.contains("bg3.png"));
        // stretched over the screen, the creation has its face a third of the way down; the hands turn there
        assertEquals(800 / 3f, ((HandsCanvas) canvas).pivotY, 10f);
    }
}
