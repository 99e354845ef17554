package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.BitmapDecoder;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.ClockDrawableIds;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.ClockSettings;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations.BlinkingSprite;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations.DriftSprite;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations.FallingSprite;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations.Petal;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations.Sparkle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class AllahClockService extends WallpaperService {
    public Bitmap galleryBitmap;
    private Bitmap imageBitmap;
    private Bitmap viewPagerBitmap;
    private Bitmap defaultBitmap;
    int[] hourIds = {
            R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.hr16, R.mipmap.hr4,
            R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.hr7, R.mipmap.hr_white, R.mipmap.hr9,
            R.mipmap.hr10, R.mipmap.hr11, R.mipmap.photo_min11, R.mipmap.hr10, R.mipmap.hr14,
            R.mipmap.hr10, R.mipmap.hr16, R.mipmap.hr_white, R.mipmap.hr2, R.mipmap.hr10,
            R.mipmap.hr_white, R.mipmap.hr3, R.mipmap.hr_white, R.mipmap.hr2
    };
    int[] minuteIds = {
            R.mipmap.min_white, R.mipmap.min_white, R.mipmap.min_white, R.mipmap.min16, R.mipmap.min4,
            R.mipmap.min_white, R.mipmap.min_white, R.mipmap.min7, R.mipmap.min_white, R.mipmap.min9,
            R.mipmap.min10, R.mipmap.min11, R.mipmap.photo_min11, R.mipmap.min10, R.mipmap.min14,
            R.mipmap.min10, R.mipmap.min16, R.mipmap.min_white, R.mipmap.min2, R.mipmap.min10,
            R.mipmap.min_white, R.mipmap.min3, R.mipmap.min_white, R.mipmap.min2
    };
    int[] secondIds = {
            R.mipmap.sec1, R.mipmap.sec_white, R.mipmap.sec3, R.mipmap.sec2, R.mipmap.sec4,
            R.mipmap.sec5, R.mipmap.sec6, R.mipmap.sec7, R.mipmap.sec6, R.mipmap.sec9,
            R.mipmap.sec10, R.mipmap.sec11, R.mipmap.sec8, R.mipmap.sec10, R.mipmap.sec12,
            R.mipmap.sec10, R.mipmap.sec12, R.mipmap.sec_white, R.mipmap.sec2, R.mipmap.sec2,
            R.mipmap.photo_sec1, R.mipmap.sec12, R.mipmap.sec12, R.mipmap.sec2
    };
    int[] clockIds = {
            R.mipmap.clock1, R.mipmap.clock, R.mipmap.clock3, R.mipmap.clock2, R.mipmap.clock4,
            R.mipmap.clock5, R.mipmap.clock6, R.mipmap.clock7, R.mipmap.clock8, R.mipmap.clock9,
            R.mipmap.clock10, R.mipmap.clock11, R.mipmap.clock12, R.mipmap.clock13, R.mipmap.clock14,
            R.mipmap.clock15, R.mipmap.clock16, R.mipmap.clock17, R.mipmap.clock18, R.mipmap.clock19,
            R.mipmap.clock20, R.mipmap.clock21, R.mipmap.clock22, R.mipmap.clock23
    };
    private boolean photoModeEnabled;
    Matrix displayMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Canvas surfaceCanvas;
    private Bitmap clockBackground;
    private int swipeValue;
    private String galleryPath;
    private ClockEngine engine;
    private Bitmap placeholderBitmap;
    private Bitmap textBitmap;
    SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        engine = new ClockEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    private class ClockEngine extends WallpaperService.Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener,
            GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        private long dayMillis = 24 * 3600 * 1000;
        private float hourScale = (float) 360 / 12;
        private float tickScale = (float) 360 / 60;
        private Bitmap clockFace;
        private Bitmap hourBitmap;
        private Bitmap spriteBitmap;
        private Bitmap particleBitmap;
        private Bitmap petalBitmap1;
        private Bitmap petalBitmap2;
        private Bitmap petalBitmap3;
        private Bitmap petalBitmap4;
        private Bitmap petalBitmap5;
        private Bitmap waterBubble;
        private Bitmap heartUpBitmap;
        private boolean sparkleEnabled;
        private int bubbleSize;
        private String countdownMode;
        private int spriteCount;
        private int surfaceHeight;
        private int surfaceWidth;
        private int clockOffsetY;
        private ArrayList<Sparkle> sparkles;
        private ArrayList<DriftSprite> driftSprites;
        private Random random = new Random();
        private Sparkle currentSparkle;
        private DriftSprite currentDrift;
        private ArrayList<BlinkingSprite> blinkingSprites;
        private BlinkingSprite currentBlinking;
        private ArrayList<FallingSprite> fallingSprites;
        private ArrayList<Petal> petals;
        private FallingSprite currentFalling;
        private String animationKindPref;
        private String styleKey;
        private Typeface typeface;
        private int animationKind;
        private boolean animationsEnabled;
        private float angle;
        private int angleStep;
        private boolean doubleTapEnabled;
        private GestureDetector gestureDetector;
        private float touchX;
        private float touchY;
        private Bitmap minuteBitmap;
        private Bitmap secondBitmap;
        private Point screenSize = new Point();
        private boolean smoothSecondHand;
        private String imagePath;
        private String viewPagerPath;
        private int frameCounter;

        private String pendingGalleryPath = null;
        Date now = null;
        Date targetDate = null;
        String title;
        Sparkle newSparkle = null;
        private int minSide = getResources().getDisplayMetrics().widthPixels;
        private int backgroundX = 0;
        private int backgroundY = 0;
        float offsetX;
        private float scrollFractionX = 0;
        private float scrollFractionY = 0;
        private Paint bitmapPaint;
        private Bitmap clockImage;
        private int textColor;
        private Paint textPaint;
        private Paint overlayPaint;

        private int projectMode;
        long seconds;
        long minutes;
        long hours;
        long days;
        Calendar currentCalendar;
        Calendar targetCalendar;
        float pinchDistance = 1.0f;
        Calendar ramadanCalendar;
        private String textPath;
        int width;
        int height;

        ClockEngine() {
            super();
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }


        private float computeScale(BitmapFactory.Options options, int originalWidth, int originalHeight) {
            // Fit the height to the minimum screen side, but keep the width at least twice that side


            float scale = (float) minSide / originalHeight;

            if (originalWidth * scale < minSide * 2)
                scale = (float) (minSide * 2) / originalWidth;
            return scale;
        }


        private float pinchSpan(MotionEvent event) {

            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);

            return (float) Math.sqrt(x * x + y * y);
        }


        private Bitmap scaleToSurface(Bitmap bitmap) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            double ratio = (double) surfaceHeight / bitmapHeight;
            int newWidth = (int) (bitmapWidth * ratio);

            // Ensure width meets minimum requirement
            if (newWidth < surfaceWidth)
                newWidth = surfaceWidth;

            // Create a scaled bitmap
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, surfaceHeight, false);

            return scaledBitmap;
        } // end method scaleToSurface


        private void loadClockImages(int clockResId) {

            clockFace = BitmapFactory.decodeResource(getResources(), clockIds[clockResId]);
            hourBitmap = BitmapFactory.decodeResource(getResources(), hourIds[clockResId]);
            minuteBitmap = BitmapFactory.decodeResource(getResources(), minuteIds[clockResId]);
            secondBitmap = BitmapFactory.decodeResource(getResources(), secondIds[clockResId]);
        }

        private void drawBackground(Canvas canvas) {
            if (!photoModeEnabled) {
                canvas.drawBitmap(viewPagerBitmap, new Rect(0, 0, viewPagerBitmap.getWidth(), viewPagerBitmap.getHeight()), new Rect(0, 0, width, height), null);

            } else if (imageBitmap == null) {
                canvas.save();
                canvas.drawBitmap(placeholderBitmap, new Rect(0, 0, placeholderBitmap.getWidth(), placeholderBitmap.getHeight())
                        , new Rect(0, 0, width, height), null);
                canvas.restore();
            } else if (swipeValue == 0) {
                canvas.drawBitmap(galleryBitmap, backgroundX, backgroundY, null);
            } else if (swipeValue == 1) {
                canvas.drawBitmap(imageBitmap, new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()), new Rect(0, 0, width, height), null);

            }

        } // end method drawBackground

        private void loadPhotoClockImages(int clockResId) {
            clockFace = BitmapFactory.decodeResource(getResources(), photoClockIds[clockResId]);
            hourBitmap = BitmapFactory.decodeResource(getResources(), photoHourIds[clockResId]);
            minuteBitmap = BitmapFactory.decodeResource(getResources(), photoMinuteIds[clockResId]);
            secondBitmap = BitmapFactory.decodeResource(getResources(), photoSecondIds[clockResId]);
        }


        private void drawFrame() {
            frameCounter++;

            if (frameCounter >= 10000) {
                frameCounter = 0;
            }
            if (animationsEnabled) {
                if (frameCounter % 5 == 0) {
                    if (sparkles.size() < AllahClockSettings.maxSprites) {
                        spriteBitmap = waterBubble;
                        newSparkle = new Sparkle(spriteBitmap, surfaceHeight, surfaceWidth);
                        sparkles.add(newSparkle);
                    }
                }

                if (fallingSprites.size() < AllahClockSettings.maxSprites) {
                    spriteBitmap = heartUpBitmap;
                    FallingSprite fallingSprite = new FallingSprite(spriteBitmap, surfaceHeight, surfaceWidth, bubbleSize);
                    fallingSprites.add(fallingSprite);
                }


                if (frameCounter % 5 == 0) {
                    if (driftSprites.size() < AllahClockSettings.maxSprites) {
                        particleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake0);
                        DriftSprite driftSprite = new DriftSprite(particleBitmap, surfaceHeight, surfaceWidth);
                        driftSprites.add(driftSprite);
                    }
                }

                if (frameCounter % 5 == 0) {
                    if (blinkingSprites.size() < AllahClockSettings.maxSprites) {
                        BlinkingSprite blinkingSprite = new BlinkingSprite(BitmapFactory.decodeResource(getResources(), R.drawable.rainbig), surfaceWidth, surfaceHeight);
                        blinkingSprites.add(blinkingSprite);
                    }
                }


                if (frameCounter % 5 == 0) {
                    if (petals.size() < AllahClockSettings.maxSprites) {
                        particleBitmap = petalBitmap1;
                        switch (random.nextInt(5) + 1) {
                            case 1:
                                particleBitmap = petalBitmap1;
                                break;
                            case 2:
                                particleBitmap = petalBitmap2;
                                break;
                            case 3:
                                particleBitmap = petalBitmap3;
                                break;
                            case 4:
                                particleBitmap = petalBitmap4;
                                break;
                            default:
                                particleBitmap = petalBitmap5;
                                break;
                        } // end switch
                        Petal petal = new Petal(particleBitmap, surfaceHeight, surfaceWidth);
                        petals.add(petal);
                    }
                }
            }


            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {
                title = AllahClockSettings.title;
                c = holder.lockCanvas();
                drawBackground(c);

                int left = (c.getWidth() / 2) - (clockFace.getWidth() / 2);
                int top = (c.getHeight() / 3) - (clockFace.getHeight() / 2);

                c.save();
                c.translate(0, clockOffsetY);

                Calendar calendar = Calendar.getInstance();
                long offset = calendar.get(Calendar.ZONE_OFFSET) +
                        calendar.get(Calendar.DST_OFFSET);
                long msSinceMidnight = (calendar.getTimeInMillis() + offset) % dayMillis;

                // a smooth second hand when enabled, otherwise whole-second ticks
                float secondAngle = smoothSecondHand ? (((float) msSinceMidnight / 1000.0f) % 60.0f) : (System.currentTimeMillis() / 1000) % 60, minuteAngle = (((float) msSinceMidnight) / (1000.0f * 60.0f)) % 60.0f, hourAngle = (((float) msSinceMidnight) / (1000.0f * 60.0f * 60.0f));

                secondAngle = secondAngle * tickScale;
                minuteAngle = minuteAngle * tickScale;
                hourAngle = hourAngle * hourScale;

                bitmapPaint.setFilterBitmap(true);

                c.save();

                if (photoModeEnabled) {
                    switch (projectMode) {
                        case 0:
                            c.drawBitmap(clockFace, left, top, bitmapPaint);
                            break;
                        case 1:
                            if (clockBackground != null)
                                c.drawBitmap(clockBackground, left, top, bitmapPaint);
                            c.drawBitmap(clockFace, left, top, bitmapPaint);
                            break;
                    } // end switch

                    c.restore();

                    angle += angleStep;
                    c.translate(left + clockFace.getWidth() / 2.0f, top + clockFace.getHeight() / 2.0f);
                } else {
                    angle += angleStep;
                    c.translate(left + clockFace.getWidth() / 2.0f, top + clockFace.getHeight() / 2.3f);
                } // end if

                c.drawBitmap(minuteBitmap, rotationMatrix(minuteAngle, clockFace.getWidth(), clockFace.getHeight()), overlayPaint);
                c.drawBitmap(hourBitmap, rotationMatrix(hourAngle, clockFace.getWidth(), clockFace.getHeight()), overlayPaint);
                c.drawBitmap(secondBitmap, rotationMatrix(secondAngle, clockFace.getWidth(), clockFace.getHeight()), overlayPaint);
                c.restore();

                if (animationsEnabled) {
                    switch (animationKind) {
                        case 0:
                            spriteCount = Math.min(AllahClockSettings.maxSprites, driftSprites.size());
                            for (int i = 0; i < spriteCount; i++) {
                                currentDrift = driftSprites.get(i);
                                if (currentDrift.isTracking()) {
                                    currentDrift.moveAwayFrom(touchX, touchY);
                                } else {
                                    currentDrift.update(true);
                                }
                                currentDrift.draw(c, bitmapPaint);
                            }
                            break;
                        case 1:
                            spriteCount = Math.min(AllahClockSettings.maxSprites, sparkles.size());
                            for (int i = 0; i < spriteCount; i++) {
                                currentSparkle = sparkles.get(i);
                                if (currentSparkle.isTracking()) {
                                    currentSparkle.moveAwayFrom(touchX, touchY);
                                } else {
                                    currentSparkle.update(false);
                                }
                                currentSparkle.draw(c, bitmapPaint);
                            }
                            break;
                        case 2:
                            spriteCount = Math.min(AllahClockSettings.maxSprites, petals.size());
                            for (int i = 0; i < spriteCount; i++) {
                                Petal petal = petals.get(i);
                                if (petal.isTracking()) {
                                    petal.moveAwayFrom(touchX, touchY);
                                } else {
                                    petal.update(true);
                                }
                                petal.draw(c, bitmapPaint);
                            }
                            break;

                        case 3:
                            spriteCount = Math.min(AllahClockSettings.maxSprites, blinkingSprites.size());
                            for (int i = 0; i < spriteCount; i++) {
                                currentBlinking = blinkingSprites.get(i);
                                if (currentBlinking.isTracking()) {
                                    currentBlinking.moveAwayFrom(touchX, touchY);
                                } else {
                                    currentBlinking.setFalling(true);
                                }
                                currentBlinking.draw(c, bitmapPaint);
                            }
                            break;
                        case 4:
                            spriteCount = Math.min(AllahClockSettings.maxSprites, fallingSprites.size());
                            for (int i = 0; i < spriteCount; i++) {

                                currentFalling = fallingSprites.get(i);
                                if (currentFalling.isTracking()) {
                                    currentFalling.moveAwayFrom(touchX, touchY);
                                } else {
                                    currentFalling.update(true);
                                }
                                currentFalling.draw(c, bitmapPaint);

                            }
                            break;
                    } // end switch

                }// end if


                float centerX = c.getWidth() / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTypeface(typeface);
                textPaint.setColor(Color.WHITE);

                textPaint.setColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & textColor)));

                now = Calendar.getInstance().getTime();
                long diff = targetDate.getTime() - now.getTime();

                seconds = diff / 1000 % 60;
                minutes = diff / (60 * 1000) % 60;
                hours = diff / (60 * 60 * 1000) % 24;
                days = diff / (24 * 60 * 60 * 1000);

                int currentDay;
                currentCalendar = Calendar.getInstance();
                ramadanCalendar = new GregorianCalendar(currentCalendar.get((Calendar.YEAR)),
                        Calendar.JUNE, 16);

                Date currentDate = new Date();
                currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
                int curMonth = currentCalendar.get(Calendar.MONTH);
                // Once this year's date has passed, the countdown runs to next year's, except on the greeting day.
                if (ramadanCalendar.getTimeInMillis() < currentDate.getTime() && !(currentDay == 26 && curMonth == Calendar.JUNE)) {
                    ramadanCalendar = new GregorianCalendar(currentCalendar.get((Calendar.YEAR)) + 1,
                            Calendar.JUNE, 26);
                }
                long ramadanDays =
                        ((ramadanCalendar.getTimeInMillis() - currentDate.getTime()) / (1000 * 60 * 60) / 24);

                long ramadanHours = (ramadanCalendar.getTimeInMillis() - currentDate.getTime()) / (1000 * 60 * 60) % 24;

                long ramadanMinutes = (ramadanCalendar.getTimeInMillis() - currentDate.getTime()) / (1000 * 60) % 60;
                long ramadanSeconds = (ramadanCalendar.getTimeInMillis() - currentDate.getTime()) / (1000) % 60;

                if (countdownMode.equals("0")) {  //        COUNTDOWN   until Ramadan
                    if ((ramadanCalendar.getTimeInMillis() - currentDate.getTime()) > 0) {
                        c.drawText("Ramadan CountDown",
                                centerX,
                                (c.getHeight() / 1.4f), textPaint);

                        c.drawText(ramadanDays +
                                        "Days:" + ramadanHours +
                                        "H:" + ramadanMinutes +
                                        "M:" + ramadanSeconds +
                                        "S",
                                centerX,
                                (c.getHeight() / 1.3f), textPaint);

                    } else if ((ramadanCalendar.getTimeInMillis() - currentDate.getTime()) < 0) {
                        ramadanCalendar = new GregorianCalendar(currentCalendar.get((Calendar.YEAR)) + 1,
                                Calendar.JUNE, 26);
                        if (currentDay == 26 && curMonth == Calendar.JUNE) {

                            c.drawText("Happy Ramadan",
                                    centerX,
                                    (c.getHeight() / 1.4f), textPaint);
                        }
                    }
                } //        COUNTDOWN    until Ramadan   end


                if (countdownMode.equals("1")) {          /// COUNTDOWN UNTIL DATE SPECIFIED     START
                    if (diff > 0) {
                        c.drawText(title,
                                centerX,
                                (c.getHeight() / 1.4f), textPaint);


                        if (days == 1) {

                            c.drawText(days + " Day  " +
                                            hours + "H:" + minutes + "M:" + seconds + "S",
                                    centerX,
                                    (c.getHeight() / 1.3f), textPaint);
                        } else if (days == 0) {

                            if (hours == 0) {
                                if (minutes == 0) {
                                    if (seconds != 0) {
                                        c.drawText(seconds + "S",
                                                centerX,
                                                (c.getHeight() / 1.3f), textPaint);
                                    }

                                } else
                                    c.drawText(minutes + "M:" + seconds + "S",
                                            centerX,
                                            (c.getHeight() / 1.3f), textPaint
                                    );

                            } else
                                c.drawText(hours + "H:" + minutes + "M:" + seconds + "S",
                                        centerX,
                                        (c.getHeight() / 1.3f), textPaint


                                );

                        } else {
                            c.drawText(days + " Day  " +
                                            hours + "H:" + minutes + "M:" + seconds + "S",
                                    centerX,
                                    (c.getHeight() / 1.3f), textPaint);
                        }

                    } else if (countdownMode.equals("2")) {  //       COUNTDOWN UNTIL DATE SPECIFIED    END

                    }
                }


                if (textBitmap != null) {
                    c.save();
                    c.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight())
                            , new Rect(0, 0, width, height), null);
                    c.restore();
                }           //         END SHOW CAPTURED TEXT BITMAP

            } catch (Exception e) {
                // a frame that fails to draw is skipped
            } finally {

                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                        handler.sendEmptyMessageDelayed(0, frameDelay);

                    } catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }


                }


            } // end try

        }


        private int touchMode = 0;
        PointF touchStart = new PointF();    // Saves the touch position so we can calculate the delta of drags
        PointF pinchMid = new PointF();      // Saves the focal point of the pinch gesture
        float[] pinchCoords = null;

        private void midpoint(PointF point, MotionEvent event) {

            float x = (event.getX(0) + event.getX(1)) / 4;
            float y = (event.getY(0) + event.getY(1)) / 4;
            point.set(x, y);


        }


        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:

                        try {
                            drawFrame();
                        } catch (NullPointerException npe) {
                        }
                        break;
                }
            }
        };


        private long frameDelay = 10;
        int[] photoHourIds = {
                R.mipmap.hr_white, R.mipmap.photo_hr9, R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.photo_hr11,
                R.mipmap.hr2, R.mipmap.hr16, R.mipmap.hr_white, R.mipmap.hr16, R.mipmap.hr_white,

                R.mipmap.hr14,
        };
        int[] photoMinuteIds = {
                R.mipmap.min_white, R.mipmap.photo_min9, R.mipmap.min_white, R.mipmap.min_white, R.mipmap.photo_min11,
                R.mipmap.min2, R.mipmap.min16, R.mipmap.min_white, R.mipmap.min16, R.mipmap.min_white,

                R.mipmap.min14,
        };
        int[] photoSecondIds = {
                R.mipmap.photo_sec1, R.mipmap.sec10, R.mipmap.photo_sec2, R.mipmap.sec12, R.mipmap.sec12,

                R.mipmap.sec2, R.mipmap.sec2, R.mipmap.sec5, R.mipmap.sec12, R.mipmap.sec3,

                R.mipmap.sec_white,
        };
        int[] photoClockIds = {
                R.mipmap.photo_clock1, R.mipmap.photo_clock9, R.mipmap.photo_clock10, R.mipmap.photo_clock4, R.mipmap.photo_clock11, R.mipmap.photo_clock5,
                R.mipmap.photo_clock6, R.mipmap.photo_clock7, R.mipmap.photo_clock8, R.mipmap.photo_clock2, R.mipmap.photo_clock3

        };


        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {

            this.offsetX = xOffset;
            scrollFractionX = xOffset;
            scrollFractionY = yOffset;
            if (galleryBitmap != null) {
                backgroundX = (int) (scrollFractionX * (surfaceWidth - galleryBitmap.getWidth()));
                backgroundY = (int) (scrollFractionY * (surfaceHeight - galleryBitmap.getHeight()));

            }


            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // The new offsets are drawn at once by the next frame, on a canvas of its own.
            if (isVisible()) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }

        }

        private void setGalleryPath(String galleryPath) {
            pendingGalleryPath = galleryPath;
            System.gc();
            loadBackgroundBitmap();
        }


        private void loadBackgroundBitmap() {
            if (pendingGalleryPath != null) {
                int reqSize = Math.max(surfaceWidth, surfaceHeight);

                Bitmap newBitmap = BitmapDecoder.decodeSampledBitmap(pendingGalleryPath, reqSize);

                if (newBitmap != null) {
                    galleryBitmap = scaleToSurface(newBitmap);
                }

                if (galleryBitmap != null) {
                    backgroundX = (int) (scrollFractionX * (surfaceWidth - galleryBitmap.getWidth()));
                    backgroundY = (int) (scrollFractionY * (surfaceHeight - galleryBitmap.getHeight()));
                }
            } // end if
        } // end method loadBackgroundBitmap

        private void resetSprites() {
            for (FallingSprite sprite : fallingSprites) {
                sprite.reset();
            }
            for (Sparkle sparkle : sparkles) {
                sparkle.reset();
            }
            for (BlinkingSprite sprite : blinkingSprites) {
                sprite.reset();
            }
            for (DriftSprite sprite : driftSprites) {
                sprite.reset();
            }
            for (Petal sprite : petals) {
                sprite.reset();
            }
        }

        Bitmap decodeScaled(Resources res, int resId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            int originalHeight = options.outHeight;
            int originalWidth = options.outWidth;

            float scale = computeScale(options, originalWidth, originalHeight);
            int requiredWidth = (int) (originalWidth * scale);
            int requiredHeight = (int) (originalHeight * scale);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inDither = false;
            options2.inPurgeable = true;
            options2.inInputShareable = true;
            Bitmap rawBitmap = BitmapFactory.decodeResource(res, resId, options2);
            Bitmap scaledBitmap = null;
            do {
                try {

                    scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, requiredWidth, requiredHeight, false);
                } catch (OutOfMemoryError e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interruptedException) {
                        e.printStackTrace();
                    }
                    // Without memory to scale, the resource is used at its own size.
                    scaledBitmap = rawBitmap;

                }
            } while (scaledBitmap == null);
            return scaledBitmap;
        }


        Bitmap decodeBase64(String input) {
            try {    //this block of code is for bitmap get from base64.
                byte[] decodedByte = Base64.decode(input, 0);
                return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            } catch (Exception e) {
                return null;
            }

        }

        Matrix rotationMatrix(float angle, int width, int height) {      // Rotation of any image by angles.
            Matrix m = new Matrix();
            int startX = width / 2;
            int startY = height / 2;
            m.postRotate(angle, startX, startY);
            m.postTranslate(-startX, -startY);

            return m;
        }

        void reloadGallery() {

            setGalleryPath(galleryPath);
        }

        Bitmap decodeFileScaled(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap bitmap = null;
            do {

                try {
                    bitmap = BitmapFactory.decodeFile(path, options);

                    break; // success !
                } catch (OutOfMemoryError outOfMemoryError) {

                    options.inSampleSize++;
                }
            } while (options.inSampleSize <= 32);
            return bitmap;
        }

        public void updateTypeface() {

            switch (styleKey) {
                case "0":
                    typeface = Typeface.MONOSPACE; //0
                    break;
                case "1":
                    typeface = Typeface.SERIF; //1
                    break;
                case "2":
                    typeface = Typeface.DEFAULT_BOLD; //2
                    break;

                case "3":
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/aramisi.ttf"); //3
                    break;
                case "4":
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/Chelives.ttf"); //4
                    break;

                case "5":
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/goodfish.ttf"); //5
                    break;
            }
        }

        @Override
        public boolean isPreview() {
            return super.isPreview();
        }


        @Override
        public void onCreate(SurfaceHolder holder) {

            super.onCreate(holder);

            displayMatrix = new Matrix();
            savedMatrix = new Matrix();

            prefs = PreferenceManager.getDefaultSharedPreferences(AllahClockService.this);

            prefs.registerOnSharedPreferenceChangeListener(this);
            AllahClockSettings.loadStored(prefs);
            photoModeEnabled = prefs.getBoolean("photo_mode", true);

            sparkles = new ArrayList<>();
            driftSprites = new ArrayList<>();
            blinkingSprites = new ArrayList<>();
            fallingSprites = new ArrayList<>();
            petals = new ArrayList<>();

            bitmapPaint = new Paint();
            heartUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartupp);
            petalBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
            petalBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.s4);
            petalBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.s6);
            petalBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.s9);
            petalBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.s10);
            waterBubble = BitmapFactory.decodeResource(getResources(), R.drawable.waterbubble_2);

            ClockDrawableIds.clockPosition = prefs.getInt("photo_clock_pos", 0);
            ClockDrawableIds.photoClockPosition = prefs.getInt("photo_clock_pos_photo", 0);

            projectMode = prefs.getInt("project_allah", 0);
            if (projectMode == 0) {
                loadClockImages(ClockDrawableIds.clockPosition);
            } else if (projectMode == 1) {
                loadPhotoClockImages(ClockDrawableIds.photoClockPosition);
            }


            hourBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hr2);
            minuteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.min2);
            secondBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sec2);



            String clockImagePath = prefs.getString("clockimg_photo", null);
            clockImage = BitmapFactory.decodeFile(clockImagePath);

            clockBackground = Bitmap.createBitmap(clockFace.getWidth(), clockFace.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas backgroundCanvas = new Canvas(clockBackground);
            if (clockImage != null) {
                backgroundCanvas.drawBitmap(clockImage, 0, 0, null);

            }

            textPath = prefs.getString("textpath", null);
            textBitmap = decodeBase64(textPath);

            Bitmap bitmap = decodeScaled(getResources(), ClockDrawableIds.drawableResId);
            placeholderBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);


            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);

            overlayPaint = new Paint();
            overlayPaint.setAntiAlias(true);
            overlayPaint.setFilterBitmap(true);


            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setAlpha(255);
            textPaint.setTextSize(38);
            frameCounter = -1;
            gestureDetector = new GestureDetector(this);
            touchX = -1;
            touchY = -1;
            smoothSecondHand = prefs.getBoolean("secneedel_photo", false);
            countdownMode = prefs.getString("countdown_photo", "0");
            prefs.getString("clock_color_photo", "1");
            textColor = prefs.getInt("text_color_photo", 0xFFFFFF);
            styleKey = prefs.getString("style_photo", "0");


            sparkleEnabled = prefs.getBoolean("sparkle_photo", true);
            bubbleSize = prefs.getInt("bubblesize_photo", 0);
            prefs.getString("wq_photo", "0");
            doubleTapEnabled = prefs.getBoolean("double_tap_photo", false);
            animationKindPref = prefs.getString("Heart_direction_photo", "2");
            animationKind = Integer.parseInt(animationKindPref);
            animationsEnabled = prefs.getBoolean("animations_photo", true);
            setTouchEventsEnabled(true);

            updateTypeface();


            Resources resources = getResources();
            clockFace = decodeScaled(resources, R.mipmap.clock1);


            defaultBitmap = decodeScaled(getResources(), ClockDrawableIds.drawableResId);

            imagePath = prefs.getString("imagepath_photo", "0");
            imageBitmap = BitmapFactory.decodeFile(imagePath);


            viewPagerPath = prefs.getString("imagepath_photo_viewpager", "0");
            viewPagerBitmap = decodeBase64(viewPagerPath);
            swipeValue = prefs.getInt("swipevalue_photo", 0);
            galleryPath = prefs.getString("galimagepath_photo", "0");
            galleryBitmap = decodeFileScaled(galleryPath);


            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display d = wm.getDefaultDisplay();
            d.getMetrics(metrics);
            int densityDpi = metrics.densityDpi;

            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:    // ldpi
                    clockOffsetY = 19;
                    break;

                case DisplayMetrics.DENSITY_MEDIUM:    // mdpi
                    clockOffsetY = 25;
                    break;
                case DisplayMetrics.DENSITY_HIGH:    // hdpi
                    clockOffsetY = 38;
                    break;

                default:
                    clockOffsetY = 25;
                    break;

            }

        }  // end onCreate

        @Override
        public void onDestroy() {
            handler.removeMessages(0);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AllahClockService.this);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            System.gc();
            super.onDestroy();

        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {


            if (doubleTapEnabled) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }


            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {

            touchX = event.getX();
            touchY = event.getY();


            int sparkleCount = Math.min(AllahClockSettings.maxSprites, sparkles.size());
            for (int i = 0; i < sparkleCount; i++) {  //sparkle centre to user touch offset
                // see if sparkle is available to pop
                Sparkle currentSparkle = sparkles.get(i);
                float sprX = currentSparkle.getPosX() + currentSparkle.getBitmap().getWidth() / 2.0f;
                float sprY = currentSparkle.getPosY() + currentSparkle.getBitmap().getHeight() / 2.0f;
                if (!currentSparkle.isTracking()) {
                    // check for sparkle burst
                    if (Math.abs(sprX - touchX) <= 80
                            && Math.abs(sprY - touchY) <= 80 && sprX != touchX) {
                        currentSparkle.setTracking(true);
                    } // end if
                } // end if

            }


            int fallingCount = Math.min(AllahClockSettings.maxSprites, fallingSprites.size());
            for (int i = 0; i < fallingCount; i++) {  //FallingSprite sprite centre to user touch offset
                // see if sprite is available to pop
                FallingSprite currentFalling = fallingSprites.get(i);
                float sprX = currentFalling.getPosX() + currentFalling.getBitmap().getWidth() / 2.0f;
                float sprY = currentFalling.getPosY() + currentFalling.getBitmap().getHeight() / 2.0f;


                if (!currentFalling.isTracking()) {
                    // check for sprite burst
                    if (Math.abs(sprX - touchX) <= 100
                            && Math.abs(sprY - touchY) <= 100 && sprX != touchX) {
                        currentFalling.setTracking(true);
                    } // end if
                } // end if

            }


            int driftCount = Math.min(AllahClockSettings.maxSprites, driftSprites.size());
            for (int i = 0; i < driftCount; i++) {  //sprite centre to user touch offset
                // see if sprite is available to pop
                DriftSprite currentDrift = driftSprites.get(i);
                float sprX = currentDrift.getPosX() + currentDrift.getBitmap().getWidth() / 2.0f;
                float sprY = currentDrift.getPosY() + currentDrift.getBitmap().getHeight() / 2.0f;
                if (!currentDrift.isTracking()) {
                    // check for sprite burst
                    if (Math.abs(sprX - touchX) <= 80
                            && Math.abs(sprY - touchY) <= 80 && sprX != touchX) {
                        currentDrift.setTracking(true);
                    } // end if
                } // end if

            }


            int petalCount = Math.min(AllahClockSettings.maxSprites, petals.size());
            for (int i = 0; i < petalCount; i++) {  //petal centre to user touch offset
                // see if petal is available to pop
                Petal currentPetal = petals.get(i);
                float sprX = currentPetal.getPosX() + currentPetal.getBitmap().getWidth() / 2.0f;
                float sprY = currentPetal.getPosY() + currentPetal.getBitmap().getHeight() / 2.0f;
                if (!currentPetal.isTracking()) {
                    // check for petal burst
                    if (Math.abs(sprX - touchX) <= 80
                            && Math.abs(sprY - touchY) <= 80 && sprX != touchX) {
                        currentPetal.setTracking(true);
                    } // end if
                } // end if

            }


            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            switch (key) {

                case "secneedel_photo":
                    smoothSecondHand = sharedPreferences.getBoolean(key, false);
                    break;

                case "clock_color_photo":
                    sharedPreferences.getString(key, "1");

                    break;

                case "text_color_photo":
                    textColor = sharedPreferences.getInt(key, 0xFFFFFF);
                    break;

                case "style_photo":
                    styleKey = sharedPreferences.getString(key, "0");
                    updateTypeface();
                    break;

                case "countdown_photo":
                    countdownMode = sharedPreferences.getString(key, "0");
                    break;

                case "animations_photo":
                    animationsEnabled = sharedPreferences.getBoolean(key, true);
                    if (!animationsEnabled) {
                        sparkles.removeAll(sparkles);
                        blinkingSprites.removeAll(blinkingSprites);
                        driftSprites.removeAll(driftSprites);
                        petals.removeAll(petals);
                    }
                    break;

                case "sparkle_photo":
                    sparkleEnabled = sharedPreferences.getBoolean(key, true);
                    break;

                case "bubblesize_photo":
                    bubbleSize = sharedPreferences.getInt(key, 3);
                    fallingSprites.removeAll(fallingSprites);
                    break;

                case "bubblenumber_photo":
                    resetSprites();
                    break;


                case "wq_photo":
                    sharedPreferences.getString(key, "0");
                    break;

                case "Heart_direction_photo": {
                    animationKindPref = sharedPreferences.getString(key, "2");
                    animationKind = Integer.parseInt(animationKindPref);
                    break;

                }

                case "double_tap_photo":
                    doubleTapEnabled = sharedPreferences.getBoolean(key, false);
                    break;

                case "project_allah":
                    projectMode = sharedPreferences.getInt(key, 0);
                    break;
                case "swipevalue_photo":
                    swipeValue = sharedPreferences.getInt(key, 0);
                    break;
                case "galimagepath_photo":
                    galleryPath = sharedPreferences.getString(key, "0");
                    break;
                case "textpath":
                    textPath = sharedPreferences.getString(key, "0");
                    textBitmap = decodeBase64(textPath);
                    break;
                case "photo_mode":
                    photoModeEnabled = sharedPreferences.getBoolean(key, true);
                    viewPagerBitmap = decodeBase64(sharedPreferences.getString("imagepath_photo_viewpager", "0"));
                    break;
            }
        }  // end method onSharedPreferenceChanged


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) { //It is called immediately after any structural changes (format or size) have been made to the surface.
            super.onSurfaceChanged(holder, format, width, height);
            if (projectMode == 0) {
                loadClockImages(ClockDrawableIds.clockPosition);
            } else if (projectMode == 1) {
                loadPhotoClockImages(ClockDrawableIds.photoClockPosition);
            }

            this.width = width;
            this.height = height;


            minSide = width < height ? width : height;

            setGalleryPath(galleryPath);

            loadBackgroundBitmap();

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {  // Callback invoked when the Surface has been created and is ready to be used.
            super.onSurfaceCreated(holder);
            try {
                surfaceCanvas = holder.lockCanvas();
                surfaceHeight = surfaceCanvas.getHeight();
                surfaceWidth = surfaceCanvas.getWidth();

                if (projectMode == 0) {
                    loadClockImages(ClockDrawableIds.clockPosition);
                } else if (projectMode == 1) {
                    loadPhotoClockImages(ClockDrawableIds.photoClockPosition);
                }

                setGalleryPath(galleryPath);

                loadBackgroundBitmap();
                holder.unlockCanvasAndPost(surfaceCanvas);
                handler.sendEmptyMessage(0);

            } catch (Exception e) {
                // the canvas is still handed back and the frames start
                if (surfaceCanvas != null) holder.unlockCanvasAndPost(surfaceCanvas);
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {  //Callback invoked when the Surface has been destroyed and must no longer be touched.
            handler.removeMessages(0);
            System.gc();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {   //WallpaperService callback for touch events.


            switch (event.getAction() & MotionEvent.ACTION_MASK) {


                case MotionEvent.ACTION_DOWN:       // first finger down only
                    savedMatrix.set(displayMatrix);
                    touchStart.set(event.getX(), event.getY());
                    touchMode = 1;
                    pinchCoords=null;
                    break;
                case MotionEvent.ACTION_UP:         // first finger lifted
                case MotionEvent.ACTION_POINTER_UP: // second finger lifted
                    touchMode = 0;
                    pinchCoords=null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down
                    pinchDistance = pinchSpan(event);
                    savedMatrix.set(displayMatrix);
                    midpoint(pinchMid, event);
                    touchMode = 2;
                    pinchCoords = new float[4];
                    pinchCoords[0] = event.getX(0);
                    pinchCoords[1] = event.getX(1);
                    pinchCoords[2] = event.getY(0);
                    pinchCoords[3] = event.getY(1);
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (touchMode == 1) { // movement of first finger
                        displayMatrix.set(savedMatrix);
                        displayMatrix.postTranslate(event.getX() - touchStart.x,
                                event.getY() - touchStart.y);
                    }
                    else if (touchMode == 2 && event.getPointerCount()==2) { // pinch zooming
                        float pinchSpan = pinchSpan(event);
                        displayMatrix.set(savedMatrix);
                        if (pinchSpan > 10f)
                        {
                            float scale = (pinchSpan / pinchDistance);
                            displayMatrix.postScale(scale, scale, pinchMid.x, pinchMid.y);
                        } // end if
                    }
                    break;
            } // end switch

            super.onTouchEvent(event);

            // Let the GestureDetector interpret this event
            gestureDetector.onTouchEvent(event);
        }  // end onTouchEvent


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);  //WallpaperService callback for visibility changes.

            if (visible) {
                reloadGallery();
                if (projectMode == 0) {
                    loadClockImages(ClockDrawableIds.clockPosition);
                } else if (projectMode == 1) {
                    loadPhotoClockImages(ClockDrawableIds.photoClockPosition);
                }

                handler.sendEmptyMessage(0);
                targetCalendar = Calendar.getInstance();
                targetCalendar.set(ClockSettings.INSTANCE.getYear(),
                        ClockSettings.INSTANCE.getMonth(),
                        ClockSettings.INSTANCE.getDay(),
                        ClockSettings.INSTANCE.getHour(),
                        ClockSettings.INSTANCE.getMinute(),
                        ClockSettings.INSTANCE.getSecond());

                targetDate = targetCalendar.getTime();

            } else {
                System.gc();
                handler.removeMessages(0);
            }
        }  // end onVisibilityChanged


    }  // end ClockEngine


}
