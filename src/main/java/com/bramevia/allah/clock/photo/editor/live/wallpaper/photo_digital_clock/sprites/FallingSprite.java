/*
 * Moves one scaled copy of a bitmap vertically across the screen with a random speed, start column
 * and sideways drift, and wraps at either edge back to its start column. fall moves it down or up.
 * moveAwayFrom pushes it off a point with a shrinking step. The touched flag is set from outside
 * through setTouched and is cleared when that step resets.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class FallingSprite {
    private float x, y;
    private Bitmap bitmap;
    private float startX;
    private float speed;
    private float drift;
    private int resetY;
    private boolean touched;
    private float stepSize;

    /**
     * Note that height comes before width. speed falls in [1, 9) px per call. scale always ends at
     * 0.3, so a 100x80 bitmap becomes 30x24. If that truncates a side to 0, a quarter size is used
     * instead.
     */
    public FallingSprite(Bitmap bitmap, int height, int width) {
        Random random = new Random();
        speed = 1 + random.nextFloat() * 8;
        float scale =random.nextFloat()*0.3f ;
        if (scale<=0.3)
            scale=0.3f;
        int scaledWidth = (int)(bitmap.getWidth() * scale);
        int scaledHeight = (int)(bitmap.getHeight() * scale);
        if (scaledWidth==0 || scaledHeight==0){
             scaledWidth = bitmap.getWidth()/4;
             scaledHeight = bitmap.getHeight()/4;
            this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } else {
            this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }
        startX = random.nextFloat() * width;
        x = startX;
        y= -this.bitmap.getHeight();
        resetY = height+ this.bitmap.getHeight();
        stepSize=8.0f;
        touched=false;
        // drift starts in [0, 3), and values of 1.5 or more lose 3, giving a range of [-1.5, 1.5).
        // For example, 2.1 becomes -0.9.
        drift=random.nextFloat()*3;
        if (drift>=1.5)
            drift=drift-3;

    }

    public float getX() {
        return x;
    }

    /**
     * Moves the centre away from (xPos, yPos) on both axes. The step shrinks by 0.9 per call (8, 7.2,
     * 6.48, ...) and drops below 1 on the 20th call. It then resets to 8 and touched is cleared.
     */
    public void moveAwayFrom(float xPos,float yPos) {
        float currentXPos,currentYPos;
        currentXPos=x+this.bitmap.getWidth()/2.0f;
        currentYPos=y+this.bitmap.getHeight()/2.0f;

        if(currentXPos<=xPos){
            x-=stepSize;
            if(currentYPos<=yPos)
                y-=stepSize;
            else
                y+=stepSize;

        }else{
            x+=stepSize;
            if(currentYPos<=yPos)
                y-=stepSize;
            else
                y+=stepSize;

        }
        stepSize *= 0.9;
        if (stepSize < 1.0) {
            stepSize = 8.0f;
            touched=false;
        }
    }
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public float getY() {
        return y;
    }

    /**
     * Moving down, the sprite wraps from resetY, below the bottom, to one bitmap height above the
     * top; moving up, it wraps the other way. Each wrap restores startX.
     */
    public void fall(boolean down) {
        if (down) {
            y += speed;
            x+=drift;
            if (y >= resetY) {
                y = -bitmap.getHeight();
                x= startX;
            }
        } else {
            y -= speed;
            x+=drift;
            if (y <= -bitmap.getHeight()) {
                y = resetY;
                x=startX;
            }
        }
    }

    public boolean isTouched() {
        return touched;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
