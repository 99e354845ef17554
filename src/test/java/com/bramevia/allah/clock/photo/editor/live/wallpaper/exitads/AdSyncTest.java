/*
 * Exercises the ad cache sync that starting FrontActivity triggers, against a server object fed
 * from two temporary JSON documents and an image folder. One document is the full app list with a
 * version number; the other holds three comma-separated number lists for exit, main and share ads.
 * Each step rewrites the documents, starts FrontActivity, waits for the sync threads, and reads
 * the JSON files the sync writes under .AdCache in external storage. The expected lists map
 * numbers to apps in the listed order, e.g. main "7,9" gives Seven,Nine. Icons land in
 * .AdCache/apps, and an icon is fetched again only when its app's version_number rises.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.FrontActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.sync.AdSyncTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import adserver.AdServerStub;

/** FrontActivity starts AdSyncTask against the stand-in server; the cache lands under external storage. */
@RunWith(RobolectricTestRunner.class)
public class AdSyncTest {

    /**
     * TemporaryFolder deletes both documents after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File allAppsDoc, numbersDoc, cache;
    private AdServerStub server;

    @Before
    public void startServer() throws IOException {
        allAppsDoc = tmp.newFile("all_apps.json");
        numbersDoc = tmp.newFile("selected_apps.json");
        // The example icons 3, 7 and 9; the stand-in has none for 12 or 15.
        server = new AdServerStub(allAppsDoc, numbersDoc, new File("stubs/adserver/images"), 0);
        // The sync finds the server through these three preference keys, so the URLs must be
        // stored before FrontActivity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(FrontActivity.KEY_ALL_APPS_URL, server.allAppsUrl())
                .putString(FrontActivity.KEY_SELECTED_APPS_URL, server.selectedAppsUrl())
                .putString(FrontActivity.KEY_IMAGES_URL, server.imagesUrl()).commit();
        cache = new File(Environment.getExternalStorageDirectory(), ".AdCache");
    }

    @After
    public void stopServer() {
        // Stopped after each test so that the server does not outlive it.
        server.stop();
    }

    @Test
    public void firstSyncThenIncrementalSyncThenOffline() throws Exception {
        // 1. Nothing stored: full setup from the server's lists.
        serveApps(1, "3:Three", "7:Seven", "9:Nine", "12:Twelve");
        // Argument order is exit, main, share: exit 3,7, main 7,9, share 12.
        serveNumbers("3,7", "7,9", "12");
        sync();
        // The all-apps list keeps the server's order; each other list follows its own numbers.
        assertNames("allapps.txt", "all_ads", "Three,Seven,Nine,Twelve");
        assertNames("mainAds.txt", "main_ads", "Seven,Nine");
        assertNames("shareAds.txt", "share_ads", "Twelve");
        assertNames("exitAds.txt", "exit_ads", "Three,Seven");
        assertNumbers("3,7", "7,9", "12");
        // The cached all-apps document keeps the server's version, which is 1 here.
        assertEquals(1, json("allapps.txt").getJSONObject("version").getInt("number"));
        JSONObject seven = json("mainAds.txt").getJSONArray("main_ads").getJSONObject(0);
        // The served link is the bare number "7", while the cache holds "7.webp".
        assertEquals("7.webp", seven.getString("app_icon_link"));
        assertEquals("market://details?id=app7", seven.getString("app_play_store_link"));
        // Each served icon is saved under .AdCache/apps/; one the server lacks leaves an empty path.
        File sevenIcon = new File(cache, "apps/7.webp"), nineIcon = new File(cache, "apps/9.webp");
        assertEquals(sevenIcon.getAbsolutePath(), seven.getString("local_path_for_app_icon"));
        assertTrue(sevenIcon.isFile() && nineIcon.isFile() && new File(cache, "apps/3.webp").isFile());
        // Twelve, the only share ad, has no served icon, so its local path is the empty string.
        assertEquals("", json("shareAds.txt").getJSONArray("share_ads").getJSONObject(0).getString("local_path_for_app_icon"));

        // 2. New server version and numbers: the main list grows by the new app, exit shrinks.
        // Seven's version is raised, so its icon is fetched again; Nine is only renamed, so it is not.
        sevenIcon.setLastModified(0);
        nineIcon.setLastModified(0);
        // Version 2 raises Seven's version_number to 2, renames Nine to "Nine Pro" and adds
        // Fifteen.
        serveApps(2, "3:Three", "7:Seven:2", "9:Nine Pro", "12:Twelve", "15:Fifteen");
        serveNumbers("3", "7,9,15", "12");
        sync();
        assertNames("mainAds.txt", "main_ads", "Seven,Nine Pro,Fifteen");
        assertTrue(sevenIcon.lastModified() > 0);
        assertEquals(0, nineIcon.lastModified());
        // Nine Pro keeps the icon path it had as Nine.
        assertEquals(nineIcon.getPath(), json("mainAds.txt").getJSONArray("main_ads").getJSONObject(1).getString("local_path_for_app_icon"));
        assertNames("exitAds.txt", "exit_ads", "Three");
        assertNames("allapps.txt", "all_ads", "Three,Seven,Nine Pro,Twelve,Fifteen");
        assertNumbers("3", "7,9,15", "12");
        assertNames("shareAds.txt", "share_ads", "Twelve");

        // Fewer main numbers, the rest unchanged: the shorter main list is saved with them.
        serveNumbers("3", "7,9", "12");
        sync();
        assertNames("mainAds.txt", "main_ads", "Seven,Nine Pro");
        assertNumbers("3", "7,9", "12");

        // 3. No network: the stored cache stays as it is.
        String[] before = snapshot();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // These numbers would change every list if a sync ran, so unchanged files show it was
        // skipped.
        serveNumbers("9", "3", "7");
        sync();
        assertEquals(String.join("\n", before), String.join("\n", snapshot()));
    }

    /**
     * Builds the all-apps document. Each "number:name[:version]" entry becomes one app whose icon
     * link is the number and whose store link ends in "app" plus that number, e.g. "7:Seven:2"
     * gives name Seven, icon link 7 and version_number 2.
     */
    private void serveApps(int version, String... apps) throws Exception {
        JSONArray all = new JSONArray();
        for (String app : apps) {
            // number:name, or number:name:version for an app whose version_number is not 1
            String[] numberAndName = app.split(":");
            all.put(new JSONObject().put("app_name", numberAndName[1]).put("app_icon_link", numberAndName[0])
                    .put("app_play_store_link", "market://details?id=app" + numberAndName[0])
                    .put("version_number", numberAndName.length > 2 ? Integer.parseInt(numberAndName[2]) : 1));
        }
        write(allAppsDoc, new JSONObject().put("version", new JSONObject().put("number", version)).put("all_ads", all));
    }

    /**
     * Each list is stored as one comma-separated string under app_numbers.
     */
    private void serveNumbers(String exit, String main, String share) throws Exception {
        write(numbersDoc, new JSONObject().put("exit_ads", new JSONObject().put("app_numbers", exit))
                .put("main_ads", new JSONObject().put("app_numbers", main))
                .put("share_ads", new JSONObject().put("app_numbers", share)));
    }

    private static void write(File file, JSONObject doc) throws IOException {
        // Files.write truncates the file, so each call replaces the whole document.
        Files.write(file.toPath(), doc.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts FrontActivity as the app does and waits for the sync pass it starts, then for the
     * threads that pass started to write its files.
     */
    private static void sync() throws InterruptedException {
        // Records the live threads first, so that later only threads created by this pass are
        // waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(FrontActivity.class).setup();
        // AdSyncTask subclasses Thread, so its instances are found here and joined, each for up to
        // 30 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AdSyncTask) {
                thread.join(30000);
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Next joins new threads with the default Thread-N name, the kind that pass starts.
            // Named threads, such as the runtime's own, are skipped, and the 30 s limit bounds a
            // hang.
            if (!before.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                thread.join(30000);
            }
        }
    }

    private JSONObject json(String name) throws Exception {
        // Reads a cache file as UTF-8; a missing file throws and fails the test.
        return new JSONObject(new String(Files.readAllBytes(new File(cache, name).toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Joins each item's app_name with commas, using the file name as the assertion message.
     */
    private void assertNames(String name, String key, String expected) throws Exception {
        JSONArray items = json(name).getJSONArray(key);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(i > 0 ? "," : "").append(items.getJSONObject(i).getString("app_name"));
        }
        assertEquals(name, expected, names.toString());
    }

    private void assertNumbers(String exit, String main, String share) throws Exception {
        JSONObject doc = json("appsnumbers.txt");
        // Joining the three lists with | compares them in one assertion, so a mismatch shows all
        // three.
        assertEquals(exit + "|" + main + "|" + share, doc.getJSONObject("exit_ads").getString("app_numbers") + "|"
                + doc.getJSONObject("main_ads").getString("app_numbers") + "|"
                + doc.getJSONObject("share_ads").getString("app_numbers"));
    }

    /**
     * Each file must exist. Its content is prefixed with its name, so a mismatch in the joined
     * snapshot shows which file changed.
     */
    private String[] snapshot() throws IOException {
        String[] names = {"allapps.txt", "appsnumbers.txt", "mainAds.txt", "shareAds.txt", "exitAds.txt"};
        String[] contents = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = new File(cache, names[i]);
            assertTrue(names[i], file.isFile());
            contents[i] = names[i] + "=" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return contents;
    }
}
