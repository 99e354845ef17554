/*
 * Animates an eight-frame sprite that rises from below the screen and wraps back to the bottom
 * after passing the top. advance moves it and steps the frame. draw decodes the current frame,
 * scales it to the size fixed in the constructor and paints it. moveToward nudges it toward a
 * point with a shrinking step.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.Digital_Clock_Service;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

public class ButterflySprite {

    // frames
    private int[] frameIds;
    private float x, y;
    private float startX;
    private float speed;
    private float drift;
    private boolean touched;
    private Resources resources;
    private float scale;
    private int resetY;
    private float stepSize;
    private Bitmap bitmap;
    private int tickCount = 0;
    private int frameIndex = 0;
    private int frameHeight;
    private int frameWidth;

    public ButterflySprite(Resources resources, int width, int height) {

        this.resources = resources;

        frameIds = new int[]{
                R.drawable.butfly1,
                R.drawable.butfly2,
                R.drawable.butfly3,
                R.drawable.butfly4,
                R.drawable.butfly5,
                R.drawable.butfly6,
                R.drawable.butfly7,
                R.drawable.butfly8
        };

        // The frame size comes from the first frame. If scale truncates either side to 0, half the
        // decoded size is used instead, so 200x160 becomes 100x80.
        bitmap = BitmapFactory.decodeResource(resources, frameIds[getStartFrame()]);
        Log.d("bit", "" + Digital_Clock_Service.instanceCount);
        frameWidth = (int) (bitmap.getWidth() * scale);
        frameHeight = (int) (bitmap.getHeight() * scale);

        if (frameWidth == 0 || frameHeight == 0) {

            frameWidth = bitmap.getWidth() / 2;
            frameHeight = bitmap.getHeight() / 2;
            bitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);

        } else {

            bitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);

        }

        speed = 5;

        x = width / 1.5f;
        startX = x;
        // y starts one bitmap height above the top, so the first advance already meets the wrap
        // test and moves the sprite to resetY, below the bottom edge.
        y = -bitmap.getHeight();
        resetY = height + bitmap.getHeight();
        stepSize = -8.0f;
        touched = false;
        // 3 is at least 1.5, so drift ends at 0 and advance leaves x unchanged.
        drift = 3f;
        if (drift >= 1.5)
            drift = drift - 3;

    }

    private int getStartFrame() {
        return 0;
    }

    /**
     * Moves only while the point a third of the way into the bitmap is left of, or level with,
     * xPos. Subtracting the negative step moves x right by its size and moves y toward yPos. The
     * step shrinks by 0.9 on every call, moved or not. On the 20th call it rises above -1 and
     * resets to -8.
     */
    public void moveToward(float xPos, float yPos) {
        float currentXPos, currentYPos;
        currentXPos = x + bitmap.getWidth() / 3.0f;
        currentYPos = y + bitmap.getHeight() / 3.0f;

        if (currentXPos <= xPos) {

            x -= stepSize;

            if (currentYPos <= yPos)
                y -= stepSize;
            else {
                y += stepSize;
            }

        }
        stepSize *= 0.9;
        if (stepSize > -1.0) {
            stepSize = -8.0f;
            touched = false;
        }

    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, frameIds[frameIndex]);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);
        // Decodes and scales the frame again on each call, and paints it 100 px up and left of (x,
        // y).
        canvas.drawBitmap(newBitmap, x - 100, y - 100, null);
    }

    public boolean isTouched() {
        return touched;
    }

    public void advance() {
        // Rises 5 px per call. Once the sprite is a full bitmap height above the top, it returns
        // to resetY and startX. The frame index counts 0 to 7 and then wraps.
        y -= speed;
        x += drift;
        if (y <= -bitmap.getHeight()) {
            y = resetY;
            x = startX;
        }
        tickCount++;
        if (tickCount > 0) {

            frameIndex++;
            if (frameIndex >= 8) {
                frameIndex = 0;
            }

        }

    }
}
