/*
 * Animates an eight-frame sprite that rises from below the screen while drifting right, and wraps
 * to the bottom and its start column after leaving the top. advance moves it and steps the frame.
 * draw decodes, scales and paints the current frame. moveAwayFrom pushes it away from a point with
 * a shrinking step.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.Digital_Clock_Service;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;

public class DriftingFrameSprite {

    // for animation of multiple frames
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

    public DriftingFrameSprite(Resources resources, int width, int height) {

        this.resources = resources;

        frameIds = new int[]{
                R.drawable.br1,
                R.drawable.br2,
                R.drawable.br3,
                R.drawable.br4,
                R.drawable.br5,
                R.drawable.br6,
                R.drawable.br7,
                R.drawable.br8
        };

        bitmap = BitmapFactory.decodeResource(resources, frameIds[getStartFrame()]);
        Log.d("bit", "" + Digital_Clock_Service.instanceCount);

        // The size is fixed from the first frame. If scale truncates either side to 0, the code
        // falls back to half the decoded size.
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
        // This is integer division, so a 1080-wide screen gives a startX of 180.
        startX = width / 6;
        x = startX;
        // Starting one bitmap height above the top means the first advance wraps the sprite
        // straight to resetY, below the bottom.
        y = -bitmap.getHeight();
        resetY = height + bitmap.getHeight();
        stepSize = 8;
        touched = false;
        drift = 6;
        // 6 - (6 - 4) leaves drift at 4 px to the right per advance.
        if (drift >= 1)
            drift = drift - (drift - 4);

    }

    private int getStartFrame() {
        return 0;
    }

    /**
     * Compares the bitmap centre with (xPos, yPos) and steps away on both axes. It moves left when
     * the centre is left of or level with xPos, and right otherwise. It moves up when the centre
     * is above or level with yPos, and down otherwise. The step starts at 8, shrinks by 0.9 per
     * call and resets to 8 on the 20th call.
     */
    public void moveAwayFrom(float xPos, float yPos) {
        float currentXPos, currentYPos;
        currentXPos = x + bitmap.getWidth() / 2.0f;
        currentYPos = y + bitmap.getHeight() / 2.0f;

        if (currentXPos <= xPos) {

            x -= stepSize;
            if (currentYPos <= yPos)
                y -= stepSize;
            else {
                y += stepSize;
            }

        } else {

            x += stepSize;
            if (currentYPos <= yPos)
                y -= stepSize;
            else {
                y += stepSize;
            }

        }
        stepSize *= 0.9;
        if (stepSize < 1) {
            stepSize = 8;
            touched = false;
        }
    }


    public void draw(Canvas canvas) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, frameIds[frameIndex]);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);
        // The frame is decoded and scaled on each draw and painted 100 px up and left of (x, y).
        canvas.drawBitmap(newBitmap, x - 100, y - 100, null);
    }


    public boolean isTouched() {

        return touched;
    }


    public void advance() {
        y -= speed;
        x += drift;
        // Wraps once the sprite is a full bitmap height above the top; the frames cycle 0 to 7.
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
