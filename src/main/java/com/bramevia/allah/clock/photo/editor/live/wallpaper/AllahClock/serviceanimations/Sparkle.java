package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;

import java.util.Random;

/**
 * A water bubble that rises from below the viewport to above it, wobbling sideways.
 */
public class Sparkle {

    private float speed;
    private float posX;
    private float posY;
    private float swing;
    private Bitmap bitmap;
    private boolean tracking;
    private float startX;
    private float drift;

	float setting;
	private int width;

	private int height;

	private int resetY;

    /**
     * Creates a Sparkle object. Random numbers are generated to choose the
     * speed, scale, and start position for the Sparkle object.
     * 
     * @param bubble
     *                the bitmap of the Sparkle object
     * @param maxHeight
     *                the viewport height, used for the start and reset position
     * @param maxWidth
     *                the wallpaper viewport width used to determine a valid
     *                starting x position
     */
    public Sparkle(Bitmap bubble, int maxHeight, int maxWidth) {

    	Random rnd = new Random();
    	// Speed lies in [2, 10) pixels per update.
    	speed = rnd.nextFloat() * 8  + 2;
    	// Scale lies in [0.1, 0.5). Values at or below 0.1 become 0.1.
    	float scale = rnd.nextFloat() * 0.5f;
    	if (scale <= 0.1) scale = 0.1f;
    	width = (int) (bubble.getWidth() * scale);
    	height = (int) (bubble.getHeight() * scale);
    	if (width == 0 || height == 0) {
    		width = bubble.getWidth()/4;
    		height = bubble.getHeight()/4;
    	}
    	bitmap = Bitmap.createScaledBitmap(bubble, width, height, true);
        // startX lies in [0, maxWidth).
        startX = (rnd.nextFloat() * maxWidth);
        posX = startX;
        // One bubble height below the bottom, where a rising bubble starts and re-enters.
        resetY = maxHeight + bitmap.getHeight();
        posY = resetY;
        swing = 8;
        tracking = false;
        // Wobble lies in [-1, 1).
        drift = rnd.nextFloat() * 2 - 1;
    }

    /**
     * @return x position of this sprite
     */
    public float getPosX() {
        return posX;
    }

    /**
     * Moves this Sparkle away from the given x,y position by a step
     * that shrinks each call.
     * 
     * @param x
     *                the x position to move away from
     * @param y
     *                the y position to move away from
     */
    public void moveToward(float x, float y) {
        float fx = (posX + bitmap.getWidth() / 2.0f);
        float fy = (posY + bitmap.getHeight() / 2.0f);
        if (fx <= x) {
            posX -= swing;
            if (fy <= y) {
                posY -= swing;
            } else {
                posY += swing;
            }
        } else {
            posX += swing;
            if (fy <= y) {
                posY -= swing;
            } else {
                posY += swing;
            }
        }

        // Below 1 after 20 calls, then the step returns to 8 and tracking ends.
        swing = (float) (0.9 * swing);

        if (swing < 1) {
            swing = 8;
            tracking = false;
        }
    }

    /**
     * Draws the Sparkle onto given the canvas.
     * 
     * @param canvas
     *                the Canvas to draw the Sparkle onto.
     */
    public void draw(Canvas canvas, Paint paint) {
    	canvas.drawBitmap(bitmap, posX, posY, paint);
    }

    /**
     * Sets the tracking state; moveToward clears it once its step has died out.
     * 
     * @param track
     *                sets the tracking state
     */
    public void setTracking(boolean track) {
        tracking = track;
    }

    /**
     * @return y position of Sparkle
     */
    public float getPosY() {
        return posY;
    }

    /**
     * Moves this Sparkle down or up by its speed and wobbles it sideways,
     * restarting it at the other edge once it leaves the viewport.
     * 
     * @param rising
     *                true to move down, false to move up
     */
    public void update(boolean rising) {
    	// Same convention as DriftSprite: true moves down, false moves up. Both restore startX.
    	if (rising) {
            posY += speed;
            posX += drift;
            if (posY >= resetY) {
                posY = -bitmap.getHeight();
                posX = startX;
            }
    	} else {
            posY -= speed;
            posX += drift;
            if (posY  <= -bitmap.getHeight()) {
                posY = resetY;
                posX = startX;
            }
    	}
    }

    /**
     * @return tracking
     */
    public boolean isTracking() {
        return tracking;
    }

    /**
     * Puts this Sparkle back at its start position below the viewport, no longer tracking.
     */
    public void reset() {
        posX = startX;
        posY = resetY;
        swing = 8;
        tracking = false;
    }

	public Bitmap getBitmap() {
		return bitmap;
	}
	
    public void loadSetting() {
		setting=AllahClockSettings.g;
    }
}
