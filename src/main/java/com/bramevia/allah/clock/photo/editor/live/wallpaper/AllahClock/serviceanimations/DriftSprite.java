package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;

import java.util.Random;

public class DriftSprite {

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
     * Creates a DriftSprite object. Random numbers are generated to choose the
     * speed, scale, and start position for the DriftSprite object.
     * 
     * @param snowflake
     *                the bitmap of the DriftSprite object
     * @param maxHeight
     *                the viewport height, used for the reset position
     * @param maxWidth
     *                the wallpaper viewport width used to determine a valid
     *                starting x position
     */
    public DriftSprite(Bitmap snowflake, int maxHeight, int maxWidth) {

    	Random rnd = new Random();
    	// Speed lies in [1, 21) pixels per update.
    	speed = rnd.nextFloat() * 20  + 1;
    	// Scale lies in [0, 0.2). Values at or below 0.01 become 0.1.
    	float scale = rnd.nextFloat() * 0.2f;
    	if (scale <= 0.01) scale = 0.1f;
    	width = (int) (snowflake.getWidth() * scale);
    	height = (int) (snowflake.getHeight() * scale);
    	if (width == 0 || height == 0) {
    		width = snowflake.getWidth()/4;
    		height = snowflake.getHeight()/4;
    	}
    	bitmap = Bitmap.createScaledBitmap(snowflake, width, height, true);
        // startX lies in [0, maxWidth).
        startX = (rnd.nextFloat() * maxWidth);
        posX = startX;
        posY = -bitmap.getHeight();
        // One sprite height below the bottom, so an upward-moving sprite re-enters from
        // off-screen.
        resetY = maxHeight + bitmap.getHeight();
        swing = 8;
        tracking = false;
        // Drift starts in [0, 8). Values from 1.5 up are reduced by 3, so the final range is
        // [-1.5, 5) and leans rightward.
        drift = rnd.nextFloat() * 8;
        if (drift >= 1.5) {
        	drift = drift - 3;
        }
    }
    
    

    /**
     * @return x position of this sprite
     */
    public float getPosX() {
        return posX;
    }

    /**
     * Moves this DriftSprite away from the given x,y position by a step
     * that shrinks each call.
     * 
     * @param x
     *                the x position to move away from
     * @param y
     *                the y position to move away from
     */
    public void moveAwayFrom(float x, float y) {
        // Compares the sprite's centre with the given point.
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
        
        // Same decay as the other sprites: below 1 after 20 calls, then the step returns to 8 and
        // tracking ends.
        swing = (float) (0.9 * swing);
        
        if (swing < 1) {
            swing = 8;
            tracking = false;
        }
    }
    
    /**
     * Draws the DriftSprite onto given the canvas, offset by half its size.
     * 
     * @param canvas
     *                the Canvas to draw the DriftSprite onto.
     */
    public void draw(Canvas canvas, Paint paint) {
    	// The bitmap is drawn half its size right and down of posX/posY. Its visible top-left
    	// therefore matches the centre that moveAwayFrom tests. getWidth()/2 is integer division.
    	float opx = posX + bitmap.getWidth() / 2;
    	float opy = posY + bitmap.getHeight() / 2;
    	canvas.drawBitmap(bitmap, opx, opy, paint);
    }
    
    /**
     * Sets the tracking state; moveAwayFrom clears it once its step has died out.
     * 
     * @param track
     *                sets the tracking state
     */
    public void setTracking(boolean track) {
        tracking = track;
    }    
    
    /**
     * @return y position of DriftSprite
     */
    public float getPosY() {
        return posY;
    }
    
    /**
     * Moves this DriftSprite down or up by its speed and drifts it sideways,
     * restarting it at the other edge once it leaves the viewport.
     * 
     * @param falling
     *                true to move down, false to move up
     */
    public void update(boolean falling) {
    	// True moves down and wraps to just above the top. False moves up and wraps below the
    	// bottom. Both restore startX.
    	if (falling) {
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
     * Puts this DriftSprite back at its start position, no longer tracking.
     */
    public void reset() {
        posX = startX;
        posY = -bitmap.getHeight();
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
