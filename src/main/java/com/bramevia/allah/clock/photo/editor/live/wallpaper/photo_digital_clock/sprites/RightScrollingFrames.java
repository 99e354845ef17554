/*
 * Scrolls a looping frame animation left to right, 5 px and one frame per advance, along a row a
 * twenty-fifth of the way down. draw decodes the current frame and paints it with the caller's
 * Paint.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RightScrollingFrames {
    // frames
    private int[] frameIds;
    private Bitmap bitmap;
    private float x, y;
    private float speed;
    private int resetX;
    private int frameIndex;
    private Resources res;

    public RightScrollingFrames(Resources res, int width, int height, int[] resIds) {
        this.res = res;
        speed = 5;
        this.frameIds = resIds;
        bitmap = BitmapFactory.decodeResource(res, frameIds[0]);

        y = height/25;
        resetX = width + bitmap.getWidth();
        // Starts just off the left edge and wraps back there once x reaches resetX, which is one
        // first-frame width past the right edge.
        x = -bitmap.getWidth();
    }

    public void advance() {
        x += speed;
        frameIndex++;
        if (frameIndex >= frameIds.length) {
            frameIndex = 0;
        }
        if (x >= resetX) {
            x = -bitmap.getWidth();
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        bitmap = BitmapFactory.decodeResource(res, frameIds[frameIndex]);

        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
