package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScratchH3Test {
    @Test public void t() {
        Typeface tf = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/Chelives.ttf");
        Canvas c = new Canvas(Bitmap.createBitmap(10,10,Bitmap.Config.ARGB_8888));
        Paint p = new Paint(); p.setTypeface(tf);
        try { p.setColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & 0xFF0000))); c.drawText("x", 1, 1, p); } catch (Throwable e) { e.printStackTrace(System.out); }
        System.out.println("COUNT " + shadowOf(c).getTextHistoryCount());
    }
}
