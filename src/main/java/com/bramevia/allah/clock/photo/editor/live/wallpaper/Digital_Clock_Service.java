/*
 * Runs a live wallpaper that paints a saved photo, an optional sprite animation and a digital
 * clock with day and date, all driven by the default shared preferences. Each engine reads its
 * settings in onCreate and keeps its fields current through onSharedPreferenceChanged, reloading
 * the background, the text paints or the sprites only for the keys that affect them. Drawing is a
 * handler loop: drawFrame paints the background, then the animation, then the clock, and queues
 * the next frame 40 ms later while the wallpaper is visible. A change of surface size rebuilds the
 * sprites, and touches push nearby falling sprites away.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.ButterflySprite;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.DriftingFrameSprite;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.FallingSprite;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.LeftScrollingFrames;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.RightScrollingFrames;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites.RisingFrameSprite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Digital clock live wallpaper. It draws what DigitalImageActivity, DisplaySettingsActivity and
 * Digital_Clock_SettingsActivity store under the keys ending in _digital: the saved background,
 * the time, day and date, and the sprite animation chosen under animation_digital.
 */
public class Digital_Clock_Service extends WallpaperService {
    // Engines created since the process started; the frame sprites log it.
    public static int instanceCount = 0;
    /**
     * Latest engine returned by onCreateEngine; set to null when the service is destroyed.
     */
    private DigitalEngine engine;
    /**
     * Assigned in the engine's onCreate, which registers the engine on it as a listener; the
     * engine's onDestroy unregisters it.
     */
    SharedPreferences prefs;

    // Text sizes in sp as the editor sets them: time, then seconds, AM/PM, day and date, for
    // clock_size_digital 0 (large), 1 (medium) and 2 (small).
    private static final float[] TIME_SIZES = {75f, 70f, 60f};
    /**
     * Both arrays are indexed by clockSize in updatePaints, so clock_size_digital must stay within
     * 0 to 2; the default 1 gives 70 sp time and 18 sp small text.
     */
    private static final float[] SMALL_SIZES = {20f, 18f, 16f};
    // Date_style_digital "0" to "6", in the editor's order.
    private static final String[] DATE_PATTERNS = {
            "dd   MMMM   yyyy", "MMMM dd, yyyy", "dd   MMM   yyyy", "MMM   dd, yyyy",
            "dd / MM / yyyy", "MM / dd / yyyy", "MM -dd -yyyy"
    };
    // Frame sets for the two scrolling animations and the bitmaps for the falling one.
    private static final int[] LEFT_FRAME_IDS = {
            R.drawable.bl1, R.drawable.bl2, R.drawable.bl3, R.drawable.bl4,
            R.drawable.bl5, R.drawable.bl6, R.drawable.bl7, R.drawable.bl8
    };
    private static final int[] RIGHT_FRAME_IDS = {
            R.drawable.br1, R.drawable.br2, R.drawable.br3, R.drawable.br4,
            R.drawable.br5, R.drawable.br6, R.drawable.br7, R.drawable.br8
    };
    /**
     * drawAnimation picks one of these at random for each new falling sprite.
     */
    private static final int[] FALLING_IDS = {
            R.drawable.s1, R.drawable.s4, R.drawable.s6, R.drawable.s9, R.drawable.s10
    };
    /**
     * Cap on falling sprites; with one added per 40 ms frame the cap is reached after 15 frames,
     * about 0.6 s, and after that the existing sprites only move.
     */
    private static final int MAX_FALLING = 15;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each call builds a new engine, which raises instanceCount; this field keeps only the
        // latest one.
        engine = new DigitalEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    /**
     * Holds all per-wallpaper state: cached preference values, paints, surface size and the active
     * sprites. It listens for preference changes, so the next frame shows edits from the settings
     * screens.
     */
    private class DigitalEngine extends WallpaperService.Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Pause between frames in ms, about 25 frames a second while visible.
         */
        private long frameDelay = 40;
        private SurfaceHolder surfaceHolder;
        /**
         * drawFrame queues the next frame only while this is true.
         */
        private boolean visible;
        /**
         * Surface size from onSurfaceChanged; it is 0 until then, which createSprites treats as no
         * surface.
         */
        private int width;
        private int height;
        private Bitmap backgroundBitmap;
        /**
         * 0 selects galleryPath as the background; any other value selects imagePath.
         */
        private int swipeValue;
        private String galleryPath;
        private String imagePath;
        private boolean blinking;
        private boolean format12Hour;
        private boolean glow;
        private boolean showSeconds;
        private boolean showDay;
        private boolean showDaydate;
        private int textColor;
        private int clockSize;
        private int verAlign;
        private int brightness;
        private String dateStyle;
        private String animation;
        private Paint bitmapPaint;
        private Paint clockPaint;
        private Paint smallPaint;
        private Paint datePaint;
        /**
         * Pixel size of the clock1 sample, read in onCreate and used as the clock box in
         * drawClock.
         */
        private int sampleWidth;
        private int sampleHeight;
        private ButterflySprite butterfly;
        private DriftingFrameSprite driftingSprite;
        private RisingFrameSprite risingSprite;
        private LeftScrollingFrames leftFrames;
        private RightScrollingFrames rightFrames;
        /**
         * Grows by one sprite per frame up to MAX_FALLING while animation is "4"; createSprites
         * clears it.
         */
        private ArrayList<FallingSprite> fallingSprites = new ArrayList<>();
        private Random random = new Random();
        /**
         * Last ACTION_DOWN position, -1 until the first touch; touched falling sprites move away
         * from this point.
         */
        private float touchX = -1;
        private float touchY = -1;
        // As in the editor, a tick each second seeded with the current second; the colon shows on
        // odd ticks.
        private int tickSeed = Calendar.getInstance().get(Calendar.SECOND);
        /**
         * Base for counting the whole seconds since the engine was built; see drawClock.
         */
        private long tickStart = SystemClock.uptimeMillis();

        DigitalEngine() {
            super();
            // Counts engines across the process; nothing here decrements it.
            instanceCount++;
        }

        /**
         * Runs the frame loop on the looper of the thread that built the engine; drawFrame runs
         * only for message 0.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    drawFrame();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surfaceHolder = holder;
            prefs = PreferenceManager.getDefaultSharedPreferences(Digital_Clock_Service.this);
            // From here until onDestroy, every preference change goes to
            // onSharedPreferenceChanged.
            prefs.registerOnSharedPreferenceChangeListener(this);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            clockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Day and date are drawn at centerX, so this paint centres them; the time paints stay
            // left-aligned because drawClock works out their left edge.
            datePaint.setTextAlign(Paint.Align.CENTER);

            // The editor places its clock in a box the size of this sample.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded: outWidth and outHeight are filled and no bitmap is
            // allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.mipmap.clock1, options);
            sampleWidth = options.outWidth;
            sampleHeight = options.outHeight;

            // These defaults match those in onSharedPreferenceChanged, so an unset key behaves the
            // same at start and after a change.
            swipeValue = prefs.getInt("swipevalue_digital", 1);
            galleryPath = prefs.getString("galimagepath_digital", null);
            imagePath = prefs.getString("imagepath_digital", null);
            blinking = prefs.getBoolean("show_Blinking_digital", false);
            format12Hour = prefs.getBoolean("set_Format_digital", false);
            glow = prefs.getBoolean("show_Glow_digital", false);
            showSeconds = prefs.getBoolean("set_Seconds_digital", true);
            showDay = prefs.getBoolean("show_Day_digital", true);
            showDaydate = prefs.getBoolean("show_Daydate_digital", true);
            textColor = prefs.getInt("mon_text_color_digital", Color.WHITE);
            clockSize = prefs.getInt("clock_size_digital", 1);
            verAlign = prefs.getInt("ver_align_digital", 2);
            brightness = prefs.getInt("seekBar_digital", 100);
            dateStyle = prefs.getString("Date_style_digital", "0");
            animation = prefs.getString("animation_digital", "0");

            // The background and paints are ready before the first frame; the sprites wait for
            // onSurfaceChanged, which knows the size.
            loadBackground();
            updatePaints();
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            // Drops any queued frame so the handler does not draw for a destroyed engine.
            handler.removeMessages(0);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        private void loadBackground() {
            // decodeFile gives null when the file cannot be decoded; drawFrame then fills the
            // screen black.
            backgroundBitmap = BitmapFactory.decodeFile(swipeValue == 0 ? galleryPath : imagePath);
        }

        /**
         * Applies size, colour, alpha and glow to the three text paints, as the editor does to its
         * views: glow on the time, seconds and AM/PM only.
         */
        private void updatePaints() {
            // Converts sp to px: for example, size 0 at scaledDensity 3 gives 75 × 3 = 225 px for
            // the time.
            float scaled = getResources().getDisplayMetrics().scaledDensity;
            clockPaint.setTextSize(TIME_SIZES[clockSize] * scaled);
            smallPaint.setTextSize(SMALL_SIZES[clockSize] * scaled);
            datePaint.setTextSize(SMALL_SIZES[clockSize] * scaled);
            // Below 30 the alpha stays at 0.3, otherwise it is progress / 100.
            float alpha = brightness < 30 ? 0.3f : brightness / 100f;
            for (Paint paint : new Paint[]{clockPaint, smallPaint, datePaint}) {
                // setColor also sets the colour's own alpha, so setAlpha must follow it; the
                // result scales that alpha instead of replacing it.
                paint.setColor(textColor);
                paint.setAlpha((int) (Color.alpha(textColor) * alpha));
            }
            // Glow is a 15 px blurred shadow in the text colour, offset 2 px right and down;
            // datePaint never gets one.
            if (glow) {
                clockPaint.setShadowLayer(15, 2, 2, textColor);
                smallPaint.setShadowLayer(15, 2, 2, textColor);
            } else {
                clockPaint.clearShadowLayer();
                smallPaint.clearShadowLayer();
            }
        }

        /**
         * Builds the sprites of the chosen animation for the current surface size. FallingSprites
         * are added one per frame in drawFrame.
         */
        private void createSprites() {
            // Every holder is reset first, so switching the animation drops the old one; only the
            // field for the chosen case is rebuilt.
            butterfly = null;
            driftingSprite = null;
            risingSprite = null;
            leftFrames = null;
            rightFrames = null;
            fallingSprites.clear();
            // Before onSurfaceChanged there is no size to build for; onSurfaceChanged calls this
            // again once there is.
            if (width == 0 || height == 0) {
                return;
            }
            // "0", "4" and any other value create nothing here.
            switch (animation) {
                case "1":
                    butterfly = new ButterflySprite(getResources(), width, height);
                    break;
                case "2":
                    driftingSprite = new DriftingFrameSprite(getResources(), width, height);
                    break;
                case "3":
                    risingSprite = new RisingFrameSprite(getResources(), width, height);
                    break;
                case "5":
                    leftFrames = new LeftScrollingFrames(getResources(), width, height, LEFT_FRAME_IDS);
                    break;
                case "6":
                    rightFrames = new RightScrollingFrames(getResources(), width, height, RIGHT_FRAME_IDS);
                    break;
            }
        }

        /**
         * Each active holder moves one step and is then drawn, once per frame; after createSprites
         * at most one holder is set.
         */
        private void drawAnimation(Canvas c) {
            if (butterfly != null) {
                butterfly.advance();
                butterfly.draw(c);
            }
            if (driftingSprite != null) {
                driftingSprite.advance();
                driftingSprite.draw(c);
            }
            if (risingSprite != null) {
                risingSprite.advance();
                risingSprite.draw(c);
            }
            if (leftFrames != null) {
                leftFrames.advance();
                leftFrames.draw(c);
            }
            if (rightFrames != null) {
                rightFrames.advance();
                rightFrames.draw(c, bitmapPaint);
            }
            // Falling sprites depend on the animation string, not on a holder, so they run
            // whenever it is "4".
            if (animation.equals("4")) {
                if (fallingSprites.size() < MAX_FALLING) {
                    // A fresh bitmap is decoded for each new sprite, at most one per frame.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            FALLING_IDS[random.nextInt(FALLING_IDS.length)]);
                    fallingSprites.add(new FallingSprite(bitmap, height, width));
                }
                for (FallingSprite sprite : fallingSprites) {
                    // Once touched, a sprite moves away from the last touch point instead of
                    // falling.
                    if (sprite.isTouched()) {
                        sprite.moveAwayFrom(touchX, touchY);
                    } else {
                        sprite.fall(true);
                    }
                    sprite.draw(c);
                }
            }
        }

        /**
         * Draws the clock where the editor's layout puts it: a box the size of the clock1 sample,
         * shrunk by its margins where the picture is smaller, centred across (CENTER_IN_PARENT) and
         * at the top, the centre or the bottom for the ver_align_digital place. The lines are
         * centred in the box and keep their space when hidden, as the editor's INVISIBLE views do:
         * the time line (time, then seconds above AM/PM on its right), the day and the date.
         */
        private void drawClock(Canvas c) {
            // One Date serves every string, so time, seconds, day and date agree within a frame.
            Date now = new Date();
            Locale locale = Locale.getDefault();
            String pattern = format12Hour ? "h:mm" : "HH:mm";
            // With blinking on, the colon is a space on even ticks.
            long tickCount = tickSeed + (SystemClock.uptimeMillis() - tickStart) / 1000;
            if (blinking && tickCount % 2 == 0) {
                pattern = pattern.replace(':', ' ');
            }
            // The formatters are built each frame with the default locale, so a locale change
            // shows on the next frame.
            String time = new SimpleDateFormat(pattern, locale).format(now);
            String seconds = new SimpleDateFormat("ss", locale).format(now);
            String amPm = new SimpleDateFormat(" a", locale).format(now);
            String day = new SimpleDateFormat("EEEE", locale).format(now);
            // dateStyle must parse to 0 to 6 to index DATE_PATTERNS.
            int style = Integer.parseInt(dateStyle);
            String date = new SimpleDateFormat(DATE_PATTERNS[style], locale).format(now);

            // The margins of each place (top, right, bottom), as the editor sets them.
            int[] topMargins = {0, sampleHeight / 4, sampleHeight / 6, 0, 0};
            int[] rightMargins = {0, sampleWidth / 4, sampleWidth / 6, sampleWidth / 6, 0};
            int[] bottomMargins = {0, 0, 0, sampleHeight / 6, 0};
            // Worked example with a 400 × 200 sample on a screen 1080 wide at place 1: right
            // margin 100, boxWidth = min(980, 400) = 400, top margin 50, boxTop = 50.
            int boxWidth = Math.min(width - rightMargins[verAlign], sampleWidth);
            int boxHeight = Math.min(height - topMargins[verAlign] - bottomMargins[verAlign], sampleHeight);
            // Places 0 and 1 hang from their top margin, 2 is centred, and 3 and 4 sit their
            // bottom margin above the screen's bottom.
            int boxTop = verAlign < 2 ? topMargins[verAlign]
                    : verAlign == 2 ? (height - boxHeight) / 2 : height - bottomMargins[verAlign] - boxHeight;
            // The box is centred across the screen, so this is the screen's middle; for example,
            // (1080 − 400) / 2 + 200 = 540.
            float centerX = (width - boxWidth) / 2 + boxWidth / 2f;

            Paint.FontMetricsInt big = clockPaint.getFontMetricsInt();
            Paint.FontMetricsInt small = smallPaint.getFontMetricsInt();
            int timeHeight = big.bottom - big.top;
            int smallHeight = small.bottom - small.top;
            // The time row is as tall as the big time or the two stacked small lines beside it,
            // whichever is taller.
            int rowHeight = Math.max(timeHeight, 2 * smallHeight);
            // Centres the time row plus the day and date lines in the box; for example, a 200 box,
            // a 90 row and small lines of 25 give an offset of (200 − 90 − 50) / 2 = 30.
            int rowTop = boxTop + (boxHeight - rowHeight - 2 * smallHeight) / 2;

            float timeWidth = (float) Math.ceil(clockPaint.measureText(time));
            // The side column takes the wider of seconds and AM/PM and counts even when both are
            // hidden, so the time does not shift when they are toggled.
            float sideWidth = (float) Math.ceil(Math.max(smallPaint.measureText(seconds), smallPaint.measureText(amPm)));
            float left = centerX - (timeWidth + sideWidth) / 2f;
            // top is negative, so subtracting it turns a top edge into a baseline; the time is
            // centred vertically in the row.
            c.drawText(time, left, rowTop + (rowHeight - timeHeight) / 2 - big.top, clockPaint);
            // Seconds and AM/PM form a two-line block centred in the row, with seconds on the
            // upper line.
            int sideBaseline = rowTop + (rowHeight - 2 * smallHeight) / 2 - small.top;
            if (showSeconds) {
                c.drawText(seconds, left + timeWidth, sideBaseline, smallPaint);
            }
            if (format12Hour) {
                c.drawText(amPm, left + timeWidth, sideBaseline + smallHeight, smallPaint);
            }
            // The day starts just under the time row, and the date sits one small line below it.
            int dayBaseline = rowTop + rowHeight - small.top;
            if (showDay) {
                c.drawText(day, centerX, dayBaseline, datePaint);
            }
            if (showDaydate) {
                c.drawText(date, centerX, dayBaseline + smallHeight, datePaint);
            }
        }

        /**
         * Removing queued frames first keeps a single pending message, so calls from
         * onSurfaceChanged and onVisibilityChanged do not start two loops.
         */
        private void drawFrame() {
            handler.removeMessages(0);
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready; the frame is then
                // skipped but still rescheduled.
                c = surfaceHolder.lockCanvas();
                if (c != null) {
                    if (backgroundBitmap != null) {
                        // The whole picture is stretched to the surface without keeping its aspect
                        // ratio.
                        c.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(),
                                backgroundBitmap.getHeight()), new Rect(0, 0, width, height), bitmapPaint);
                    } else {
                        c.drawColor(Color.BLACK);
                    }
                    // This order sets the layering: background, then sprites, then the clock on
                    // top.
                    drawAnimation(c);
                    drawClock(c);
                }
            } finally {
                if (c != null) {
                    // The canvas is posted only if it was locked; doing this in finally releases
                    // it even when drawing throws.
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
            if (visible) {
                handler.sendEmptyMessageDelayed(0, frameDelay);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the changed key is read again. Keys that drawClock reads each frame just update
            // their field, while size, colour, brightness and glow rebuild the paints, the image
            // keys reload the background and animation rebuilds the sprites.
            switch (key) {
                case "swipevalue_digital":
                    swipeValue = sharedPreferences.getInt(key, 1);
                    loadBackground();
                    break;
                case "galimagepath_digital":
                    galleryPath = sharedPreferences.getString(key, null);
                    loadBackground();
                    break;
                case "imagepath_digital":
                    imagePath = sharedPreferences.getString(key, null);
                    loadBackground();
                    break;
                case "show_Blinking_digital":
                    blinking = sharedPreferences.getBoolean(key, false);
                    break;
                case "set_Format_digital":
                    format12Hour = sharedPreferences.getBoolean(key, false);
                    break;
                case "show_Glow_digital":
                    glow = sharedPreferences.getBoolean(key, false);
                    updatePaints();
                    break;
                case "set_Seconds_digital":
                    showSeconds = sharedPreferences.getBoolean(key, true);
                    break;
                case "show_Day_digital":
                    showDay = sharedPreferences.getBoolean(key, true);
                    break;
                case "show_Daydate_digital":
                    showDaydate = sharedPreferences.getBoolean(key, true);
                    break;
                case "mon_text_color_digital":
                    textColor = sharedPreferences.getInt(key, Color.WHITE);
                    updatePaints();
                    break;
                case "clock_size_digital":
                    clockSize = sharedPreferences.getInt(key, 1);
                    updatePaints();
                    break;
                case "seekBar_digital":
                    brightness = sharedPreferences.getInt(key, 100);
                    updatePaints();
                    break;
                case "ver_align_digital":
                    verAlign = sharedPreferences.getInt(key, 2);
                    break;
                case "Date_style_digital":
                    dateStyle = sharedPreferences.getString(key, "0");
                    break;
                case "animation_digital":
                    animation = sharedPreferences.getString(key, "0");
                    createSprites();
                    break;
            }
        }  // end method onSharedPreferenceChanged

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surfaceHolder = holder;
            // The parameters shadow the fields, hence this.width and this.height.
            this.width = width;
            this.height = height;
            // Sprites are built for the new size, and a frame is drawn at once instead of waiting
            // for the loop.
            createSprites();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops the loop before the surface goes, so drawFrame no longer tries to lock it.
            visible = false;
            handler.removeMessages(0);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only the press is handled; moves and releases leave touchX, touchY and the flags as
            // they are.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
                // A falling sprite whose centre is within 100 px of the touch moves away from it.
                for (FallingSprite sprite : fallingSprites) {
                    float sprX = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
                    float sprY = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;
                    // The test is a 200 × 200 square around the touch, not a circle: a sprite
                    // centred at (300, 400) is hit by a touch at (380, 480) but not by one at
                    // (380, 510).
                    if (Math.abs(sprX - touchX) <= 100 && Math.abs(sprY - touchY) <= 100) {
                        sprite.setTouched(true);
                    }
                }
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            // Becoming visible draws at once, and drawFrame keeps the loop going; hiding drops the
            // queued frame, and visible being false stops drawFrame from queuing another.
            if (visible) {
                handler.sendEmptyMessage(0);
            } else {
                handler.removeMessages(0);
            }
        }  // end onVisibilityChanged
    }  // end DigitalEngine
}
