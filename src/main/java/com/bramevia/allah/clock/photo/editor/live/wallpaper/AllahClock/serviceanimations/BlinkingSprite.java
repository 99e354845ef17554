package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.AllahClockSettings;

import java.util.Random;

/**
 * A sprite moved one step per setFalling call, with a fade level written to a paint shared by all
 * instances.
 */
public class BlinkingSprite {

    private float speed;	
	int minSpeed=60;
	int maxSpeed=150;
    private float posX;
    private float posY;
    private float swing;
    private boolean falling;

    private Bitmap bitmap;
    /**
     * Static, so every instance's updateAlpha and constructor overwrite the same alpha.
     */
    static Paint alphaPaint=new Paint();
    private boolean tracking;
    private float startX;
    private float drift;

	float setting;
	private int width;

	private int height;

	private int resetY;
    
    /**
     * Creates a BlinkingSprite object. Random numbers are generated to choose the
     * speed, scale, and start position for the BlinkingSprite object.
     * 
     * @param snowflake
     *                the bitmap of the BlinkingSprite object
     * @param maxWidth
     *                the wallpaper viewport width used to determine a valid
     *                starting x position
     * @param maxHeight
     *                the viewport height, used for the reset position
     */
    public BlinkingSprite(Bitmap snowflake, int maxWidth, int maxHeight) {

    	Random rnd = new Random();
    	// nextInt(91) gives 0 to 90. Adding 61 makes the speed 61 to 151 pixels per step.
    	speed = rnd.nextInt(maxSpeed-minSpeed + 1) + 1 + minSpeed;
    	float scale = rnd.nextFloat() * 0.5f;
    	// Scale ends in [0.1, 0.5), since anything at or below 0.1 is raised to 0.1.
    	if (scale <= 0.1) scale = 0.1f;
    	width = (int) (snowflake.getWidth() * scale);
    	height = (int) (snowflake.getHeight() * scale);
    	if (width == 0 || height == 0) {
    		width = snowflake.getWidth()/4;
    		height = snowflake.getHeight()/4;
    	}
    	bitmap = Bitmap.createScaledBitmap(snowflake, width, height, true);
        // startX lies in [1, maxWidth + 1).
        startX = (rnd.nextFloat() * maxWidth) + 1;
        posX = startX;
        posY = -bitmap.getHeight();
        resetY = maxHeight + bitmap.getHeight();
        swing = 8;
        tracking = false;
        drift = rnd.nextFloat() * 3;
        if (drift >= 1.5) {
        	drift = drift - 3;
        }
        // Each new sprite resets the shared alpha to fully opaque for all sprites.
        alphaPaint.setAlpha(255);        
    }    
    
    /**
     * Moves this BlinkingSprite away from the given x,y position by a step
     * that shrinks each call.
     * 
     * @param x
     *                the x position to move away from
     * @param y
     *                the y position to move away from
     */
    public void moveAwayFrom(float x, float y) {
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
        
        // Alpha is recalculated after every nudge, using the current direction.
        updateAlpha();
        swing = (float) (0.9 * swing);
        
        if (swing < 1) {
            swing = 8;
            tracking = false;
        }
    }

    /**
     * Draws the BlinkingSprite onto given the canvas.
     * 
     * @param canvas
     *                the Canvas to draw the BlinkingSprite onto.
     */
    public void draw(Canvas canvas, Paint paint) {
    	canvas.drawBitmap(bitmap, posX, posY, alphaPaint);
    	
    }
    
    /**
     * Stores the direction and also advances one step, so it is meant to be called once per frame.
     * True moves down and wraps to just above the top. False moves up and wraps to resetY.
     */
    public void setFalling(boolean fall) {
    	falling = fall;
    	
        if (falling) {

        	 // Alpha is computed from the position after the move.
        	 posY += speed;             updateAlpha();
             if (posY >= resetY) {
                 posY = -bitmap.getHeight();
             }
        } else {

        	
        	posY -= speed;             updateAlpha();
            if (posY  <= -bitmap.getHeight()) {
                posY = resetY;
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
     * Puts this BlinkingSprite back at its start position, no longer tracking.
     */
    public void reset() {
        posX = startX;
        posY = -bitmap.getHeight();
        swing = 8;
        tracking = false;
    }

    
    
    
    public void updateAlpha() {
    	
    	if(falling)
    	{
    		
        	// Moving down, the bands are fractions of resetY using integer division. With resetY
        	// 1200: up to 600 gives 255, up to 800 gives 190, up to 900 gives 150, up to 960 gives
        	// 125, up to 1000 gives 100.
        	if(posY<=resetY/2)
        	{
        		alphaPaint.setAlpha(255);
        	}
        	else if((posY>resetY/2)&&(posY<=(resetY*2)/3))
        	{
        		alphaPaint.setAlpha(190);
        	}
        	else if((posY>(resetY*2)/3)&&(posY<=(resetY*3)/4))
        	{
        		alphaPaint.setAlpha(150);
        	}
        	else if((posY>(resetY*3)/4)&&(posY<=(resetY*4)/5))
        	{
        		alphaPaint.setAlpha(125);
        	}
        	else if((posY>(resetY*4)/5)&&(posY<=(resetY*5)/6))
        	{
        		alphaPaint.setAlpha(100);
        	}
        	else if((posY>(resetY*5)/6)&&(posY<=(resetY*6)/7))
        	{
        		alphaPaint.setAlpha(75);
        	}
        	else if((posY>(resetY*6)/7)&&(posY<=(resetY*7)/8))
        	{
        		alphaPaint.setAlpha(50);
        	}
        	else if((posY>(resetY*7)/8)&&(posY<=(resetY*8)/9))
            {
            	alphaPaint.setAlpha(25);
            }
            
        	else
        	{
        		alphaPaint.setAlpha(0);
        	}
        	
    	}
    	else
    	{
    		// Moving up, the sprite fades as it nears the top. With resetY 1200: from 600 gives
    		// 255, 400 gives 190, 300 gives 170, 240 gives 150, 200 gives 125, 171 gives 100, 150
    		// gives 75, 133 gives 50, 120 gives 25, and below 120 gives 0.
    		if(posY>=resetY/2)
        	{
        		alphaPaint.setAlpha(255);
        	}
        	else if((posY<(resetY/2))&&(posY>=(resetY/3)))
        	{
        		alphaPaint.setAlpha(190);
        	}
        	else if((posY<(resetY/3))&&(posY>=(resetY/4)))
        	{
        		alphaPaint.setAlpha(170);
        	}
        	else if((posY<(resetY/4))&&(posY>=(resetY/5)))
        	{
        		alphaPaint.setAlpha(150);
        	}
        	else if((posY<(resetY/5))&&(posY>=(resetY/6)))
        	{
        		alphaPaint.setAlpha(125);
        	}
        	else if((posY<(resetY/6))&&(posY>=(resetY/7)))
        	{
        		alphaPaint.setAlpha(100);
        	}
        	else if((posY<(resetY/7))&&(posY>=(resetY/8)))
        	{
        		alphaPaint.setAlpha(75);
        	}
        	else if((posY<(resetY/8))&&(posY>=(resetY/9)))
        	{
        		alphaPaint.setAlpha(50);
        	}
        	else if((posY<(resetY/9))&&(posY>=(resetY/10)))
            {
            	alphaPaint.setAlpha(25);
            }
            
        	else
        	{
        		alphaPaint.setAlpha(0);
        	}
    		
    	}
    	
    }
	
	
    public void loadSetting() {
		setting=AllahClockSettings.g;
    }
}
