/*
 * Exercises AllahClockImageActivity, started with a plain intent, across each feature it offers.
 * Covered are background tiles with colour and blur, the gallery path through the storage
 * permission and CropImage, clock faces, and text stickers with fonts, colours, dragging and
 * pinching. Also covered are saving to a folder, setting the live wallpaper, and the settings
 * button. Each test gets a fresh activity from start, with AsyncTasks run on the calling thread
 * and shared statics cleared; reset puts the splash screen's ad statics back afterwards. Helpers
 * click views by id, tap RecyclerView tiles, read the bitmap an ImageView shows, and send one- or
 * two-finger touches.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClock.sticker.EditableTextView;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClockService;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.Crop.CropImage;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gifactivity.SplashScreenActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The photo-clock editor, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoClockEditorTest {
    /**
     * The permission the gallery tile asks for, compared against what the activity requested.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private AllahClockImageActivity a;
    private SharedPreferences prefs;

    /**
     * The statics on EditableTextView and SplashScreenActivity outlive a test, so they are cleared
     * before the activity is built. Otherwise a sticker selection or ad object from an earlier
     * test could change what the editor does.
     */
    @Before
    public void start() {
        // The editor's AsyncTasks run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditableTextView.activeView = null;
        SplashScreenActivity.interstitialAd = null;
        a = Robolectric.buildActivity(AllahClockImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllahClockImageActivity.class)).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(a);
    }

    /**
     * Restores the splash screen's ad gate, since some tests set countdownFinished or an ad and
     * the next test's activity reads them.
     */
    @After
    public void reset() {
        SplashScreenActivity.interstitialAd = null;
        SplashScreenActivity.countdownFinished = false;
        SplashScreenActivity.adShowCount = 0;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Scrolls and idles first so the RecyclerView binds a holder at that position.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the click
     * would then throw.
     */
    private void tile(int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tile_icon).performClick();
    }

    /**
     * Expects a BitmapDrawable; any other drawable in the view ends in a ClassCastException.
     */
    private Bitmap shown(int imageViewId) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** How far below the top of the view top the middle of v lies. */
    private static float centreBelow(View v, View top) {
        int[] at = new int[2], topAt = new int[2];
        v.getLocationInWindow(at);
        top.getLocationInWindow(topAt);
        return at[1] + v.getHeight() / 2f - topAt[1];
    }

    /**
     * A single-pointer event with down and event time 0. It is recycled after dispatch because
     * obtain takes it from a shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Types the text into the add-text dialog and presses OK, which must close the dialog. It
     * returns the last child of the text layer, or null when that layer has no children.
     */
    private EditableTextView addText(String text) {
        click(R.id.addtext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.btnok).performClick();
        assertFalse(dialog.isShowing());
        RelativeLayout canvas = a.findViewById(R.id.relative);
        return canvas.getChildCount() == 0 ? null : (EditableTextView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    @Test
    public void builtInBackgroundColourFillAndBlur() {
        // The editor opens on bg1; tile 9 shows bg18, so a tile's position is not the number in
        // its drawable's name.
        assertEquals(R.drawable.bg1, shadowOf(shown(R.id.backgroundimage)).getCreatedFromResId());
        tile(R.id.bg_icons_view, 9);
        Bitmap base = shown(R.id.backgroundimage);
        assertEquals(R.drawable.bg18, shadowOf(base).getCreatedFromResId());

        // The colour tile opens the colour row; the bar paints over the chosen background.
        tile(R.id.bg_icons_view, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorseekarlinear).getVisibility());
        ((SeekBar) a.findViewById(R.id.allah_bg_color_seekbar)).setProgress(300);
        Bitmap gradient = shown(R.id.backgroundimage);
        assertNotSame(base, gradient);
        assertEquals(base.getWidth(), gradient.getWidth());
        ((CheckBox) a.findViewById(R.id.bg_gradient)).setChecked(false);
        assertNotSame(gradient, shown(R.id.backgroundimage));
        tile(R.id.bg_icons_view, 1);
        assertEquals(View.GONE, a.findViewById(R.id.colorseekarlinear).getVisibility());

        // Blur shows a 0.3-scale blurred copy; 0 puts the unblurred background back.
        tile(R.id.bg_icons_view, 2);
        // With tile 2's background as the base, progress 6 shows a blurred copy at 0.3 scale, so a
        // 720-wide background shows 216 wide. Progress 0 puts back the very same bitmap object.
        base = shown(R.id.backgroundimage);
        click(R.id.bgblur);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bgseekbarlayout).getVisibility());
        SeekBar blur = a.findViewById(R.id.bgseekbar);
        blur.setProgress(6);
        assertEquals(Math.round(base.getWidth() * 0.3f), shown(R.id.backgroundimage).getWidth());
        blur.setProgress(0);
        assertSame(base, shown(R.id.backgroundimage));
    }

    @Test
    public void galleryPhotoAsksPermissionThenPicksCropsAndShows() throws Exception {
        // Without the permission, tile 0 asks for it with request code 1 and starts only the
        // system permission screen.
        tile(R.id.bg_icons_view, 0);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).getNextStartedActivity(); // the system's permission screen
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        // Result 0 is PERMISSION_GRANTED; the editor then toasts and starts ACTION_PICK for a
        // result.
        a.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        assertEquals("Storage Permission granted.", ShadowToast.getTextOfLatestToast());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picked photo is a one-colour 100 by 50 PNG, returned as a file Uri. The editor
        // answers by starting CropImage with an image-path whose file has the same length as the
        // photo.
        File photo = new File(a.getCacheDir(), "photo.png");
        Bitmap picked = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFF2040C0);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName(a, CropImage.class), crop.getComponent());
        assertEquals(photo.length(), new File(crop.getStringExtra("image-path")).length());

        // Saving without touching the rectangle keeps its centred 80 per cent, so 100 by 50
        // becomes 80 by 40. The colour checks accept a difference of up to 24 levels per channel.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Bitmap bg = shown(R.id.backgroundimage);
        assertEquals(80, bg.getWidth());
        assertEquals(40, bg.getHeight());
        assertEquals(0xC0, Color.blue(bg.getPixel(40, 20)), 24);
        assertEquals(0x20, Color.red(bg.getPixel(40, 20)), 24);

        // With the permission held the tile opens the picker at once.
        tile(R.id.bg_icons_view, 0);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());

        // Setting the wallpaper now stores the gallery copy and mode 0.
        click(R.id.setwallbutton);
        // Idling for a second lets delayed posts run before the stored mode and path are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, prefs.getInt("swipevalue_photo", -1));
        assertTrue(new File(prefs.getString("galimagepath_photo", "")).isFile());
    }

    @Test
    public void deniedPermissionShowsWhyAndKeepsTheBackground() {
        // Result -1 is PERMISSION_DENIED. The same Bitmap object is still shown afterwards, so the
        // background was not reloaded.
        Bitmap before = shown(R.id.backgroundimage);
        tile(R.id.bg_icons_view, 0);
        a.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertEquals("Storage Permission denied.", ShadowToast.getTextOfLatestToast());
        shadowOf(a).getNextStartedActivity();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertSame(before, shown(R.id.backgroundimage));
    }

    @Test
    public void cropRectangleMovesWithinTheImageAndResizesByItsCorner() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImage cropper = Robolectric.buildActivity(CropImage.class,
                new Intent().putExtra("image-path", file.getPath()).putExtra("aspectX", 0)).setup().get();
        View view = cropper.findViewById(R.id.crop_view);
        // The view fits the 100 by 50 image by the smaller of its two scale ratios and centres it.
        // Image point (x, y) therefore lies at (left + x * scale, top + y * scale), and every
        // touch below is given in image pixels.
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 50f);
        float left = (view.getWidth() - 100 * scale) / 2;
        float top = (view.getHeight() - 50 * scale) / 2;
        // Start rectangle: 80% of each side, centred: 10,5 - 90,45. Dragging it 30 px left stops
        // at the edge (0,5 - 80,45); the lower right corner then goes to 60,40.
        touch(view, MotionEvent.ACTION_DOWN, left + 50 * scale, top + 25 * scale);
        touch(view, MotionEvent.ACTION_MOVE, left + 20 * scale, top + 25 * scale);
        touch(view, MotionEvent.ACTION_UP, left + 20 * scale, top + 25 * scale);
        touch(view, MotionEvent.ACTION_DOWN, left + 80 * scale, top + 45 * scale);
        touch(view, MotionEvent.ACTION_MOVE, left + 60 * scale, top + 40 * scale);
        touch(view, MotionEvent.ACTION_UP, left + 60 * scale, top + 40 * scale);
        cropper.findViewById(R.id.crop_save).performClick();
        // The crop is written back to the same path. The final 0,5 - 60,40 rectangle gives 60 by
        // 35.
        assertEquals(file.getPath(), shadowOf(cropper).getResultIntent().getStringExtra("image-path"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(60, saved.getWidth());
        assertEquals(35, saved.getHeight());

        // Cancel returns RESULT_CANCELED and finishes the activity without saving.
        CropImage cancelled = Robolectric.buildActivity(CropImage.class,
                new Intent().putExtra("image-path", file.getPath())).setup().get();
        cancelled.findViewById(R.id.crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void clockFaceSetsFaceHandsAndPosition() {
        // The first child of controls is the ClockView carrying the hands; it matches the face
        // image's width. Both centres are checked against a third of the picture height, within 2
        // px.
        View clockView = ((RelativeLayout) a.findViewById(R.id.controls)).getChildAt(0);
        assertTrue(clockView instanceof ClockView);
        assertEquals(a.findViewById(R.id.clockimage).getWidth(), clockView.getWidth());
        // The face and the hands' pivot lie a third of the way down the picture, where the wallpaper turns its hands.
        View picture = a.findViewById(R.id.relativeview);
        assertEquals(picture.getHeight() / 3f, centreBelow(a.findViewById(R.id.clockimage), picture), 2f);
        assertEquals(picture.getHeight() / 3f, centreBelow(clockView, picture), 2f);
        click(R.id.changeclocks);
        assertEquals(View.VISIBLE, a.findViewById(R.id.clocklayout).getVisibility());
        // Tile 4 sets face clock4 and the hour, minute and second hands on ClockView's statics,
        // and stores 4 under photo_clock_pos. Apply then hides the clock row with INVISIBLE, not
        // GONE.
        tile(R.id.clock_icons_view, 4);
        assertEquals(R.mipmap.clock4, shadowOf((BitmapDrawable) ((ImageView) a.findViewById(R.id.clockimage)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.hr4, shadowOf((BitmapDrawable) ClockView.hourHand).getCreatedFromResId());
        assertEquals(R.mipmap.min4, shadowOf((BitmapDrawable) ClockView.minuteHand).getCreatedFromResId());
        assertEquals(R.mipmap.sec4, shadowOf((BitmapDrawable) ClockView.secondHand).getCreatedFromResId());
        assertEquals(4, prefs.getInt("photo_clock_pos", -1));
        click(R.id.applyclock);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.clocklayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
    }

    @Test
    public void textStickerFontColourDragAndDeselect() {
        // Empty text adds no sticker and only toasts.
        assertNull(addText(""));
        assertEquals("Text not found", ShadowToast.getTextOfLatestToast());

        EditableTextView sticker = addText("Hello");
        assertEquals("Hello", sticker.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textviewlayout).getVisibility());
        click(R.id.font_text3);
        assertEquals("fonts/font3.ttf", shadowOf(sticker.getTypeface()).getFontDescription().getFamilyName());
        // The colour bar starts at black; 100 steps in is 0xFF000064, 3 x 255 + 255 is yellow.
        SeekBar colours = a.findViewById(R.id.text_picker);
        colours.setProgress(100);
        assertEquals(0xFF000064, sticker.getCurrentTextColor());
        colours.setProgress(4 * 255);
        assertEquals(0xFFFFFF00, sticker.getCurrentTextColor());

        // A touch down makes the sticker the static activeView. A move from (100,100) to (130,150)
        // shifts its translation by the same 30 and 50.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        assertSame(sticker, EditableTextView.activeView);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 150);
        touch(sticker, MotionEvent.ACTION_UP, 130, 150);
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(50f, sticker.getTranslationY(), 0.01f);
        // A touch elsewhere on the picture deselects it.
        touch(a.findViewById(R.id.relativeview), MotionEvent.ACTION_DOWN, 5, 5);
        assertNull(EditableTextView.activeView);
    }

    @Test
    public void stickersSelectOneAtATimeAndTwoFingersScale() {
        EditableTextView first = addText("One");
        EditableTextView second = addText("Two");
        // Touching the second sticker after the first makes it the one active view.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(second, MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(second, EditableTextView.activeView);
        // The second finger lands 100 px from the first, then spreads to 200 px: twice the size.
        pinch(second, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        pinch(second, MotionEvent.ACTION_MOVE, 200);
        assertEquals(2f, second.getScaleX(), 0.01f);
        assertEquals(2f, second.getScaleY(), 0.01f);
        assertEquals(0f, second.getTranslationX(), 0.01f);
    }

    /**
     * Both fingers share y 10, and the second sits spacing px to the right, divided by the view's
     * current scale. Both pinch calls here run while the scale is still 1, so the gap is exactly
     * 100 and then 200.
     */
    private static void pinch(View v, int action, float spacing) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        coords[0].x = 10;
        coords[0].y = 10;
        coords[1].x = 10 + spacing / v.getScaleX();
        coords[1].y = 10;
        MotionEvent e = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void saveWritesTheCreationWithItsFaceUnderTheTextAndSaysSo() throws Exception {
        // Picks face tile 3 and adds text. The face's holder must sit before the text layer in the
        // picture's child order, so it is drawn under the text.
        click(R.id.changeclocks);
        tile(R.id.clock_icons_view, 3);
        addText("Salaam");
        ViewGroup picture = a.findViewById(R.id.relativeview);
        View faceInPicture = (View) a.findViewById(R.id.clockimage).getParent().getParent();
        assertTrue(picture.indexOfChild(faceInPicture) >= 0
                && picture.indexOfChild(faceInPicture) < picture.indexOfChild(a.findViewById(R.id.relative)));
        // the picture handed to the save task holds the background and the chosen face
        String[] saving = new String[1];
        // The drawing cache is read just before the task runs, so the description holds what the
        // save task is handed: bg1 and clock2.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            saving[0] = shadowOf(picture.getDrawingCache()).getDescription();
            task.run();
        });
        click(R.id.savebutton);
        assertTrue(saving[0], saving[0].contains("drawable/bg1\n") && saving[0].contains("mipmap/clock2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image Saved into my creations", ShadowToast.getTextOfLatestToast());
        // Exactly one file is written, named image_3_0_ followed by one to four digits and .jpg.
        // The loading layout is gone once the task ends.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Allah Clock Photo Editor").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].matches("image_3_0_\\d{1,4}\\.jpg"));
        assertEquals(View.GONE, a.findViewById(R.id.loadinglayout).getVisibility());

        // a save that cannot be written says so
        File folder = new File(Environment.getExternalStorageDirectory(), "Allah Clock Photo Editor");
        // A plain file now sits where the folder was, so the save has nowhere to write and the
        // editor reports failure.
        assertTrue(new File(folder, saved[0]).delete() && folder.delete() && folder.createNewFile());
        click(R.id.savebutton);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperStoresTheEditorAndOpensThePreview() {
        addText("Hi");
        tile(R.id.bg_icons_view, 5);
        // the text layer is captured on the UI thread, before the task's background work
        Runnable[] held = new Runnable[1];
        // Holding the task back lets the test read the text layer's drawing cache before the
        // background work runs. textpath must equal encodeBase64 of that layer.
        ShadowPausedAsyncTask.overrideExecutor(task -> held[0] = task);
        click(R.id.setwallbutton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap layer = ((View) a.findViewById(R.id.relative)).getDrawingCache();
        held[0].run();
        assertEquals(a.encodeBase64(layer), prefs.getString("textpath", null));
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the wallpaper stores the image file, mode 1 (0 on the gallery path), face
        // position 0, project 0 and photo_mode true. It then starts the live-wallpaper preview for
        // AllahClockService with request code 429, and RESULT_OK from the preview toasts.
        assertTrue(new File(prefs.getString("imagepath_photo", "")).isFile());
        assertEquals(1, prefs.getInt("swipevalue_photo", -1));
        assertEquals(0, prefs.getInt("photo_clock_pos", -1));
        assertEquals(0, prefs.getInt("project_allah", -1));
        assertTrue(prefs.getBoolean("photo_mode", false));
        IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(429, preview.requestCode);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.intent.getAction());
        assertEquals(new ComponentName(a, AllahClockService.class),
                preview.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals("Wallpaper is set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenOnceWhetherOrNotAnInterstitialExists() {
        // Once the countdown has finished, the button starts the settings screen exactly once.
        SplashScreenActivity.countdownFinished = true;
        click(R.id.wallpapersettings);
        assertEquals(new ComponentName(a, AllahClockSettings.class), shadowOf(a).getNextStartedActivity().getComponent());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Before the first countdown ends an ad is tried; none loads, so the screen opens.
        SplashScreenActivity.countdownFinished = false;
        // An ad object that is created but never loaded.
        SplashScreenActivity.interstitialAd = new InterstitialAd(a);
        SplashScreenActivity.interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        click(R.id.wallpapersettings);
        assertEquals(new ComponentName(a, AllahClockSettings.class), shadowOf(a).getNextStartedActivity().getComponent());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cropToContentTrimsExactlyTheTransparentBorder() {
        // cropToContent keeps the bounding box of every pixel whose alpha is not zero, even alpha
        // 1. Pixels at (2,3) and (6,8) give width 6 - 2 + 1 = 5 and height 8 - 3 + 1 = 6, and they
        // land at (0,0) and (4,5).
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.setPixel(2, 3, 0xFF000000);
        b.setPixel(6, 8, 0x01000000);
        Bitmap trimmed = AllahClockImageActivity.cropToContent(b);
        assertEquals(5, trimmed.getWidth());
        assertEquals(6, trimmed.getHeight());
        assertEquals(0xFF000000, trimmed.getPixel(0, 0));
        assertEquals(0x01000000, trimmed.getPixel(4, 5));
    }
}
