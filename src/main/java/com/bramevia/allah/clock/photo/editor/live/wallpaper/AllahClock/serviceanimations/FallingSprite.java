package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;

import java.util.Random;

public class FallingSprite  {

	float scale;
    private float fallSpeed;
    private float posX;
    private float posY;
    private float swingStep;          

    private Bitmap bitmap;
    private boolean tracking;
    
    float setting;

    private int width;
    private int height;
    private int resetY;
    private float startX;
    private float driftX;

    /**
     * Creates a FallingSprite object. Random numbers are generated to choose the
     * speed, drift and start position, and the scale when no fixed size is given.
     * 
     * @param snowflake
     *                the bitmap of the FallingSprite object
     * @param maxHeight
     *                the viewport height, used for the reset position
     * @param maxWidth
     *                the wallpaper viewport width used to determine a valid
     *                starting x position for FallingSprite object
     * @param sizeLevel
     *                size level: 0 picks a random scale, 1 to 3 pick a fixed one
     */
    public FallingSprite(Bitmap snowflake, int maxHeight, int maxWidth,int sizeLevel) {

    	Random rnd = new Random();
    	// Fall speed lies in [1, 7) pixels per update.
    	fallSpeed = rnd.nextFloat() * 6  + 1;
    	
    	
    	if(sizeLevel==0) {
	    	// Level 0 gives a scale in [0, 0.4). Values at or below 0.01 become 0.2 so the sprite
	    	// is never near-invisible. Any level other than 0 to 3 leaves scale at 0, which the
	    	// zero-size check below catches.
	    	scale = rnd.nextFloat() * 0.4f;
	    	if (scale <= 0.01) scale = 0.2f;
    	}
    	else if(sizeLevel==3)
    	{
    		scale=0.3f;
    	}
    	else if(sizeLevel==2)
    	{
    		scale=0.2f;
    	}
    	else if(sizeLevel==1)
    	{
    		scale=0.1f;
    	}
    	     	
    	width = (int) (snowflake.getWidth() * scale);
    	height = (int) (snowflake.getHeight() * scale);
    	// If either scaled side rounds to 0, a quarter of the source is used instead. The source
    	// therefore needs at least 4 pixels per side, since createScaledBitmap rejects a zero
    	// size.
    	if (width == 0 || height == 0) {
    		width = snowflake.getWidth()/4;
    		height = snowflake.getHeight()/4;
    	}
    	bitmap = Bitmap.createScaledBitmap(snowflake, width, height, true);
        // start somewhere in the middle third of the screen
        startX = (maxWidth / 3) + (rnd.nextFloat() * maxWidth / 3);
        posX = startX;
        // update moves upward, so the first call already passes this edge and jumps to resetY. The
        // sprite then enters from below the viewport.
        posY = -bitmap.getHeight();
        // One sprite height below the bottom, so a restarted sprite appears from off-screen.
        resetY = maxHeight + bitmap.getHeight();
        swingStep = 8;
        tracking = false;
        // Drift in [0, 3) is shifted to [-1.5, 1.5) by subtracting 3 from the upper half.
        driftX = rnd.nextFloat() * 3;
        if (driftX >= 1.5) {
        	driftX = driftX - 3;
        }
    }    

    /**
     * @return x position of this falling sprite
     */
    public float getPosX() {
        return posX;
    }

    /**
     * Moves this FallingSprite away from the given x,y position by a step
     * that shrinks each call.
     * 
     * @param x
     *                the x position to move away from
     * @param y
     *                the y position to move away from
     */
    public void moveAwayFrom(float x, float y) {
        // Compares the sprite's centre, not its top-left, with the given point.
        float fx = (posX + bitmap.getWidth() / 2.0f);
        float fy = (posY + bitmap.getHeight() / 2.0f);
        if (fx <= x) {
            posX -= swingStep;
            if (fy <= y) {
                posY -= swingStep;
            } else {
                posY += swingStep;
            }
        } else {
            posX += swingStep;
            if (fy <= y) {
                posY -= swingStep;
            } else {
                posY += swingStep;
            }
        }
        
        // The step decays 8, 7.2, 6.48 and so on. It drops below 1 after 20 calls, then reverts to
        // 8 and ends tracking.
        swingStep = (float) (0.9 * swingStep);
        if (swingStep < 1) {
            swingStep = 8;
            tracking = false;
        }
    }

    /**
     * Draws the FallingSprite onto given the canvas.
     * 
     * @param canvas
     *                the Canvas to draw the FallingSprite onto.
     */
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, posX, posY, paint);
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
     * @return y position of FallingSprite
     */
    public float getPosY() {
        return posY;
    }

    /**
     * Decreases the y-position of this FallingSprite object so that it moves
     * up to the top of the viewport, then restarts it at the bottom.
     * 
     * @param visible
     *                not used
     */
    public void update(boolean visible) {
        posY -= fallSpeed;
        posX += driftX;
        
        if (posY <= -bitmap.getHeight()) {
            // Restoring startX keeps sideways drift from accumulating across cycles.
            posY = resetY;
            posX = startX;
        }
    }
    
    /**
     * @return tracking
     */
    public boolean isTracking() {
        return tracking;
    }

    /**
     * Puts this FallingSprite back at its start position, no longer tracking.
     */
    public void reset() {
        posX = startX;
        posY = -bitmap.getHeight();
        swingStep = 8;
        tracking = false;
    }

	public Bitmap getBitmap() {
		return bitmap;
	}
	
    public void loadSetting() {
		setting=AllahClockSettings.g;
    }
}
