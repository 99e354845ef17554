package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Decodes the image file at path, sampled down by the largest power of two that keeps its
     * larger side at or above reqSize.
     *
     * @return the bitmap, or null when the file can't be read as an image
     */
    public static Bitmap decodeSampledBitmap(String path, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int larger = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // reqSize is 0 before the surface is measured; the file is decoded at full size then.
        while (reqSize > 0 && larger / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
