/*
 * Covers the creations grid and the single-image viewer through the entry points the app uses. The
 * home menu's button starts the grid, and a tap on a grid cell starts the viewer with the intent
 * that tap produced. Photos are written as JPEGs into the folder the gallery loads, with
 * back-dated modified times, so that the order and date labels are fixed and the grid must list
 * the newest first. The viewer tests drive share, delete with its confirm dialog, and set
 * wallpaper, then check the started intents, the stored preferences and the files on disk. The
 * gallery's loadImages and paths are static, so a reload changes a screen that is already open.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.AllahClockService;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.MainActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.R;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.SaveImageFolder;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.stream.Stream;

/** The My Creations grid and the creation viewer, opened as the home menu and the grid open them. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set before each test; every helper writes and checks files here.
     */
    private File folder;

    @Before
    public void setUp() {
        // The folder PhotoGalleryFragment.loadImages reads (and the photo-clock editor writes).
        folder = new File(Environment.getExternalStorageDirectory(), "Allah Clock Photo Editor");
    }

    /**
     * Writes a solid blue w × h JPEG and back-dates its modified time to the given local date.
     * month is Calendar's zero-based constant, e.g. Calendar.MARCH is 2. Seconds are zeroed;
     * milliseconds keep the current value, which does not change the minute shown.
     */
    private File save(String name, int w, int h, int year, int month, int day, int hour, int minute) throws Exception {
        folder.mkdirs();
        File f = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        // The grid's order depends on this time, so a refused setLastModified fails the test here.
        assertTrue(f.setLastModified(c.getTimeInMillis()));
        return f;
    }

    /** Counts the open file descriptors on files in dir (Linux /proc; 0 where there is none). */
    private static long openFilesIn(File dir) throws IOException {
        // The trailing separator keeps a sibling folder whose name starts the same way from
        // matching. The canonical form is compared because fd links point at resolved paths.
        String prefix = dir.getCanonicalPath() + File.separator;
        Path fds = Paths.get("/proc/self/fd");
        if (!Files.isDirectory(fds)) return 0;
        try (Stream<Path> all = Files.list(fds)) {
            return all.filter(fd -> {
                try {
                    // A descriptor that closes between listing and reading, such as the one the
                    // listing itself used, throws and is not counted.
                    return Files.readSymbolicLink(fd).toString().startsWith(prefix);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    /** Opens My Creations from the home menu's button and lays the grid out. */
    private RecyclerView openCreations(SaveImageFolder[] out) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_my_creations).performClick();
        SaveImageFolder activity = Robolectric.buildActivity(SaveImageFolder.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // out is an optional one-slot array that returns the activity along with the grid; null
        // means the caller does not need it.
        if (out != null) out[0] = activity;
        RecyclerView grid = activity.findViewById(R.id.sdcard);
        // An exact 720 × 4000 px layout gives every row in these small tests a holder. A
        // RecyclerView binds only the rows it lays out, so without this
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return grid;
    }

    /** Taps grid item i and opens the viewer with the intent the tap started. */
    private ImageViewPager tapAndOpenViewer(int i) {
        SaveImageFolder[] folderScreen = new SaveImageFolder[1];
        RecyclerView grid = openCreations(folderScreen);
        grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageView1).performClick();
        Intent started = shadowOf(folderScreen[0]).getNextStartedActivity();
        assertEquals(ImageViewPager.class.getName(), started.getComponent().getClassName());
        // The default of −1 makes a missing position extra fail the check.
        assertEquals(i, started.getIntExtra("position", -1));
        return Robolectric.buildActivity(ImageViewPager.class, started).setup().visible().get();
    }

    /** Presses Set wallpaper and lets the bounce run to its end, where the work happens. */
    private void setWallpaper(ImageViewPager viewer) {
        viewer.findViewById(R.id.setwall_viewpager).performClick();
        // Three seconds must exceed the animation; a shorter wait would check before the click's
        // work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void gridListsCreationsNewestFirstWithDatesOrShowsEmptyMessage() throws Exception {
        SaveImageFolder[] screen = new SaveImageFolder[1];
        RecyclerView grid = openCreations(screen);
        Toolbar toolbar = screen[0].findViewById(R.id.toolbar);
        assertEquals("My Creations", String.valueOf(toolbar.getTitle()));
        // No files exist yet, so the adapter is empty and the empty message shows.
        assertEquals(0, grid.getAdapter().getItemCount());
        TextView empty = screen[0].findViewById(R.id.textempty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.creations_empty), empty.getText().toString());

        // The files are written out of order: Jul 1 2022, Mar 5 2023 and Jan 12 2023 must list as
        // Mar 5, Jan 12, Jul 1.
        save("image_1_0_1.jpg", 300, 300, 2022, Calendar.JULY, 1, 8, 30);
        save("image_2_1_2.jpg", 300, 300, 2023, Calendar.MARCH, 5, 21, 7);
        save("image_4_0_3.jpg", 300, 300, 2023, Calendar.JANUARY, 12, 0, 45);
        // A reload on the open screen hides the empty message again.
        PhotoGalleryFragment.loadImages();
        assertEquals(View.GONE, empty.getVisibility());
        // Reopening builds a new screen and adapter from the reloaded list.
        grid = openCreations(screen);
        assertEquals(View.GONE, screen[0].<View>findViewById(R.id.textempty).getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] names = {"image_2_1_2.jpg", "image_4_0_3.jpg", "image_1_0_1.jpg"};
        // Labels are a month abbreviation and day with no space, then 12-hour time and AM/PM, so
        // 21:07 shows as 09:07:PM and 00:45 as 12:45:AM.
        String[] dates = {"Mar5,09:07:PM", "Jan12,12:45:AM", "Jul1,08:30:AM"};
        for (int i = 0; i < 3; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(dates[i], ((TextView) item.findViewById(R.id.textView1)).getText().toString());
            assertTrue(((ImageView) item.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
        }
        // Each bind closes the two streams it opens on its photo.
        assertEquals(0, openFilesIn(folder));
        // paths holds absolute paths in the same newest-first order as the grid.
        for (int i = 0; i < 3; i++) {
            assertEquals(new File(folder, names[i]).getAbsolutePath(),
                    com.bramevia.allah.clock.photo.editor.live.wallpaper.gallery.PhotoGalleryFragment.paths.get(i));
        }
        // A tap opens the viewer at that position.
        ImageViewPager viewer = tapAndOpenViewer(2);
        assertEquals("My Creations", String.valueOf(viewer.getSupportActionBar().getTitle()));
    }

    @Test
    public void viewerSharesDeletesOnlyAfterYesAndSetsWallpaper() throws Exception {
        // holiday.jpg (May 2) is newer than image_3_0_42.jpg (May 1), so the latter sits at
        // position 1.
        save("holiday.jpg", 300, 200, 2023, Calendar.MAY, 2, 10, 0);
        File image = save("image_3_0_42.jpg", 200, 100, 2023, Calendar.MAY, 1, 10, 0);
        ImageViewPager viewer = tapAndOpenViewer(1);

        // The framed image: rounded copy with a 5 px border on every side.
        Bitmap shown = ((BitmapDrawable) viewer.<ImageView>findViewById(R.id.pager).getDrawable()).getBitmap();
        // A 5 px border on each side: 200 + 2·5 = 210 and 100 + 2·5 = 110.
        assertEquals(210, shown.getWidth());
        assertEquals(110, shown.getHeight());

        // Share: ACTION_SEND with this file's uri, through a chooser.
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Uri.fromFile gives a file uri for this exact path, so the share points at the shown file
        // and not its neighbour.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete asks first; No keeps the file.
        shadowOf(viewer).clickMenuItem(R.id.delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.negative_button_dialog).performClick();
        assertFalse(ask.isShowing());
        assertTrue(image.exists());
        // No starts nothing, so no intent is pending.
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // Set wallpaper stores the creation and its clock fields, then opens the preview.
        setWallpaper(viewer);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertNotNull(prefs.getString("imagepath_photo_viewpager", null));
        // The first two number fields of image_3_0_42 are expected as photo_clock_pos 3 and
        // project_allah 0.
        assertEquals(3, prefs.getInt("photo_clock_pos", -1));
        assertEquals(0, prefs.getInt("project_allah", -1));
        // The default of true means a missing photo_mode would fail this check.
        assertFalse(prefs.getBoolean("photo_mode", true));
        Intent preview = shadowOf(viewer).getNextStartedActivity();
        // The preview uses the platform's change-live-wallpaper action, with the service named in
        // its component extra.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertEquals(new ComponentName(context, AllahClockService.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // Yes deletes the shown file (not its newer neighbour) and reopens My Creations on top.
        shadowOf(viewer).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button_dialog).performClick();
        assertFalse(image.exists());
        assertTrue(new File(folder, "holiday.jpg").exists());
        Intent back = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SaveImageFolder.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings an existing grid forward and clears the activities above it, instead of
        // stacking a second grid.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
        // A fresh grid shows one item, the remaining holiday.jpg.
        assertEquals(1, openCreations(null).getAdapter().getItemCount());
    }

    @Test
    public void setWallpaperOnNameWithoutClockFieldsShowsError() throws Exception {
        // This name has no clock number fields, so set wallpaper has no style to store.
        save("holiday.jpg", 200, 100, 2023, Calendar.MAY, 2, 10, 0);
        ImageViewPager viewer = tapAndOpenViewer(0);
        setWallpaper(viewer);
        assertEquals("Error setting Wallpaper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // The default −1 comes back, which shows that no style was stored.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(context).getInt("photo_clock_pos", -1));
    }
}
