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

/** J20: FrontActivity starts AdSyncTask against the stand-in server; the cache lands under external storage. */
@RunWith(RobolectricTestRunner.class)
public class AdSyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File allAppsDoc, numbersDoc, cache;
    private AdServerStub server;

    @Before
    public void startServer() throws IOException {
        allAppsDoc = tmp.newFile("all_apps.json");
        numbersDoc = tmp.newFile("selected_apps.json");
        server = new AdServerStub(allAppsDoc, numbersDoc, 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(FrontActivity.KEY_ALL_APPS_URL, server.allAppsUrl())
                .putString(FrontActivity.KEY_SELECTED_APPS_URL, server.selectedAppsUrl()).commit();
        cache = new File(Environment.getExternalStorageDirectory(), ".AdCache");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstSyncThenIncrementalSyncThenOffline() throws Exception {
        // 1. Nothing stored: full setup from the server's lists.
        serveApps(1, "3:Three", "7:Seven", "9:Nine", "12:Twelve");
        serveNumbers("3,7", "7,9", "12");
        sync();
        assertNames("allapps.txt", "all_ads", "Three,Seven,Nine,Twelve");
        assertNames("mainAds.txt", "main_ads", "Seven,Nine");
        assertNames("shareAds.txt", "share_ads", "Twelve");
        assertNames("exitAds.txt", "exit_ads", "Three,Seven");
        assertNumbers("3,7", "7,9", "12");
        assertEquals(1, json("allapps.txt").getJSONObject("version").getInt("number"));
        JSONObject seven = json("mainAds.txt").getJSONArray("main_ads").getJSONObject(0);
        assertEquals("7.webp", seven.getString("app_icon_link"));
        assertEquals("market://details?id=app7", seven.getString("app_play_store_link"));
        // The icon host is out of reach, so the item is kept with an empty local icon path.
        assertEquals("", seven.getString("local_path_for_app_icon"));

        // 2. New server version and numbers: the main list grows by the new app, exit shrinks.
        serveApps(2, "3:Three", "7:Seven", "9:Nine", "12:Twelve", "15:Fifteen");
        serveNumbers("3", "7,9,15", "12");
        sync();
        assertNames("mainAds.txt", "main_ads", "Seven,Nine,Fifteen");
        assertNames("exitAds.txt", "exit_ads", "Three");
        assertNames("allapps.txt", "all_ads", "Three,Seven,Nine,Twelve,Fifteen");
        assertNumbers("3", "7,9,15", "12");
        assertNames("shareAds.txt", "share_ads", "Twelve");

        // 3. No network: the stored cache stays as it is.
        String[] before = snapshot();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        serveNumbers("9", "3", "7");
        sync();
        assertEquals(String.join("\n", before), String.join("\n", snapshot()));
    }

    private void serveApps(int version, String... apps) throws Exception {
        JSONArray all = new JSONArray();
        for (String app : apps) {
            String[] numberAndName = app.split(":");
            all.put(new JSONObject().put("app_name", numberAndName[1]).put("app_icon_link", numberAndName[0])
                    .put("app_play_store_link", "market://details?id=app" + numberAndName[0]).put("version_number", version));
        }
        write(allAppsDoc, new JSONObject().put("version", new JSONObject().put("number", version)).put("all_ads", all));
    }

    private void serveNumbers(String exit, String main, String share) throws Exception {
        write(numbersDoc, new JSONObject().put("exit_ads", new JSONObject().put("app_numbers", exit))
                .put("main_ads", new JSONObject().put("app_numbers", main))
                .put("share_ads", new JSONObject().put("app_numbers", share)));
    }

    private static void write(File file, JSONObject doc) throws IOException {
        Files.write(file.toPath(), doc.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts FrontActivity as the app does and waits for the sync pass it starts, then for the
     * threads that pass started to write its files.
     */
    private static void sync() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(FrontActivity.class).setup();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AdSyncTask) {
                thread.join(30000);
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                thread.join(30000);
            }
        }
    }

    private JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(cache, name).toPath()), StandardCharsets.UTF_8));
    }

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
        assertEquals(exit + "|" + main + "|" + share, doc.getJSONObject("exit_ads").getString("app_numbers") + "|"
                + doc.getJSONObject("main_ads").getString("app_numbers") + "|"
                + doc.getJSONObject("share_ads").getString("app_numbers"));
    }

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
