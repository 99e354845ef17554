/*
 * Runs on its own thread to bring a cache of ad entries on external storage in line with two JSON
 * feeds. syncAds reads the stored all-apps list, the exit, main and share selection lists and
 * their comma-separated id strings. When a network is active it fetches the server's all-apps list
 * and id strings, and reconcileAds builds each final list through addAds, trimAds or syncAdList,
 * all of which pair list positions with ids and call updateAd to download icons or copy changed
 * fields. Instance fields carry state across these calls: the image extension and base URL, the
 * per-list updated flags and the caches that findVersion reads. Each write method serializes JSON
 * on a fresh background thread, and the three list writers call the AdListener right after
 * starting that thread.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.bramevia.allah.clock.photo.editor.live.wallpaper.FrontActivity;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.model.AdItem;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.model.AdNumbers;
import com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.listener.AdListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSyncTask extends Thread {
	// Json Keys
	String appNameKey = "app_name";
	String playStoreLinkKey = "app_play_store_link";
	String iconLinkKey = "app_icon_link";
	String versionKey = "version_number";
	/**
	 * Written only by the three selection-list writers; parseAds treats it as optional and keeps
	 * an entry even when this key is missing.
	 */
	String localIconPathKey = "local_path_for_app_icon";
	/**
	 * Key inside each of the exit_ads, main_ads and share_ads sections of the numbers JSON,
	 * holding a comma-separated id string that is compared as a whole and then split on commas.
	 */
	String numbersKey = "app_numbers";

	// different File Paths
	String numbersFile = Environment.getExternalStorageDirectory() + "/.AdCache/appsnumbers.txt";
	/**
	 * All cache files sit in one hidden directory on external storage; every writer creates
	 * missing parent directories first, and every reader returns an empty string when its file is
	 * absent.
	 */
	String mainAdsFile = Environment.getExternalStorageDirectory() + "/.AdCache/mainAds.txt";
	String shareAdsFile = Environment.getExternalStorageDirectory() + "/.AdCache/shareAds.txt";
	String exitAdsFile = Environment.getExternalStorageDirectory() + "/.AdCache/exitAds.txt";
	String allAppsFile = Environment.getExternalStorageDirectory() + "/.AdCache/allapps.txt";
	/**
	 * Icons are saved here with the icon link as file name, e.g. appsDir + "7.webp";
	 * isInsideAppsDir rejects any target whose canonical path leaves this directory.
	 */
	String appsDir = Environment.getExternalStorageDirectory() + "/.AdCache/apps/";

	Context context;
	AdListener listener;
	/**
	 * Set at the start of syncAds from the API level and used by every download and every
	 * id-to-link conversion after that, so nothing that builds icon URLs may run before syncAds
	 * has set them.
	 */
	String imageExtension, imageBaseUrl;
	/**
	 * The three list flags decide whether a list file is rewritten, and anyUpdated decides whether
	 * the numbers file is rewritten; anyUpdated is set only when an id string differs or on
	 * first-time setup. None of them is reset within an instance.
	 */
	boolean mainUpdated = false, shareUpdated = false, exitUpdated = false,
			anyUpdated = false;
	/**
	 * Filled only in the incremental branch of reconcileAds, before any list changes, so
	 * findVersion can see the versions stored before this run; emptied again at the end of that
	 * branch.
	 */
	ArrayList<AdItem> exitAdsCache = new ArrayList<AdItem>();
	ArrayList<AdItem> mainAdsCache = new ArrayList<AdItem>();
	ArrayList<AdItem> shareAdsCache = new ArrayList<AdItem>();

	/**
	 * Only stores its arguments; no work happens until the thread is started, because run is what
	 * calls syncAds.
	 */
	public AdSyncTask(Context ctx, AdListener adListener) {
		context = ctx;
		listener = adListener;
	}

	/**
	 * Catches any exception from syncAds so a failure ends the thread with a stack trace instead
	 * of propagating out of run.
	 */
	@Override
	public void run() {
		try {
			syncAds(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Read All Apps File
	 */
	public String readAllAppsFile() {
		// Joins the lines of the all-apps file without separators, which keeps the JSON text
		// intact. Returns an empty string when the file is absent or a read fails, because a
		// failure discards any partial text, and syncAds treats empty as no stored data.
		StringBuilder str = new StringBuilder();
		BufferedReader reader = null;
		File all_apps = new File(allAppsFile);
		if (all_apps.exists()) {
			try {
				reader = new BufferedReader(new FileReader(all_apps));
				String line = null;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (str.length() > 0) {
					str.delete(0, str.length());
				}

			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str.toString();
	}

	/*
	 * Read Numbers Files
	 */
	public String readNumbersFile() {
		// Same read pattern for the numbers file: lines joined, and an empty string on absence or
		// on any read error.
		StringBuilder str = new StringBuilder();
		BufferedReader reader = null;
		File number_file = new File(numbersFile);
		if (number_file.exists()) {
			try {
				reader = new BufferedReader(new FileReader(number_file));
				String line = null;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (str.length() > 0) {
					str.delete(0, str.length());
				}

			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str.toString();
	}

	/*
	 * Type 1 refers to Main Ads / Type 2 refers to Share Ads / Type 0 refers
	 * to Exit Ads
	 */
	public String readAdsFile(int type) {
		// Picks one selection file from type: 0 exit, 1 main, 2 share; any other type leaves file
		// null and returns an empty string. Only one of the three locals is ever non-null, so the
		// order of the assignments below does not change which file is read.
		BufferedReader reader = null;
		StringBuilder str = new StringBuilder();
		File mainAds = null;
		File shareAds = null;
		File exitAds = null;
		if (type == 0) {
			exitAds = new File(exitAdsFile);
			mainAds = null;
			shareAds = null;
		} else if (type == 1) {
			mainAds = new File(mainAdsFile);
			shareAds = null;
			exitAds = null;
		} else if (type == 2) {
			shareAds = new File(shareAdsFile);
			exitAds = null;
			mainAds = null;
		}
		File file = null;
		if (mainAds != null)
			file = mainAds;

		if (shareAds != null)
			file = shareAds;

		if (exitAds != null)
			file = exitAds;

		if (file != null && file.exists()) {
			try {
				reader = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (str.length() > 0) {
					str.delete(0, str.length());
				}

			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str.toString();
	}

	/*
	 * Checks whether the icon has already been saved locally
	 */
	public boolean isIconDownloaded(String iconPath) {
		// Checks for a file named after the icon link under appsDir; updateAd uses the answer to
		// choose between downloading and comparing versions.
		String iconToLoadPath = appsDir + "/" + iconPath;
		File iconFile = new File(iconToLoadPath);
		if (iconFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the exit, main and share lists in that order and returns the version of the first
	 * entry whose icon link equals url, or 0 when none does. updateAd passes the pre-sync caches
	 * here and treats 0 as no known old version, which suppresses a re-download.
	 */
	public int findVersion(String url, ArrayList<AdItem> exitAds,
			ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds) {
		for (int i = 0; i < exitAds.size(); i++) {
			AdItem item = exitAds.get(i);

			System.out.println("AAAA  exit name=" + item.getIconLink());
			System.out.println("AAAA  exit version=" + item.getVersion());

			if (url.equals(item.getIconLink())) {
				return item.getVersion();
			}
		}

		for (int i = 0; i < mainAds.size(); i++) {
			AdItem item = mainAds.get(i);

			System.out.println("AAAA  main name=" + item.getIconLink());
			System.out.println("AAAA  main version=" + item.getVersion());

			if (url.equals(item.getIconLink())) {
				return item.getVersion();
			}
		}

		for (int i = 0; i < shareAds.size(); i++) {
			AdItem item = shareAds.get(i);

			System.out.println("AAAA  share name=" + item.getIconLink());
			System.out.println("AAAA  share version=" + item.getVersion());

			if (url.equals(item.getIconLink())) {
				return item.getVersion();
			}
		}

		return 0;
	}

	/**
	 * The image extension and base URL are set first because parseAllAds appends imageExtension to
	 * server links and every download uses imageBaseUrl. Local data is parsed next; the server is
	 * contacted only when a network is active, and everything after the fetches shares one try, so
	 * an exception during reconciliation ends the rest of the run.
	 */
	@SuppressWarnings("deprecation")
	private void syncAds(Context context) {
		String numbers_data, all_apps, main_ads_data, share_ads_data, exit_ads_data;
		AdNumbers phoneExitAdNumbers, phoneShareAdNumbers, serverExitAdNumbers, serverShareAdNumbers;
		AdNumbers phoneMainAdNumbers, serverMainAdNumbers;
		ArrayList<AdItem> phoneAllApps, phoneMainAds, phoneShareAds, phoneExitAds;

		// Determine Image Extension
		int api = Integer.valueOf(Build.VERSION.SDK);
		// Build.VERSION.SDK is the API level as a string; below 18 icons come from the PngImages
		// path with .png names, otherwise from the WebpImages path with .webp names. The chosen
		// extension becomes part of every icon link and icon file name.
		System.out.println("AAAA api level=" + api);
		if (api < 18) {
			imageExtension = ".png";
			imageBaseUrl = FrontActivity.imagesUrl + "PngImages/";
		} else {
			imageExtension = ".webp";
			imageBaseUrl = FrontActivity.imagesUrl + "WebpImages/";
		}

		numbers_data = readNumbersFile();
		all_apps = readAllAppsFile();
		main_ads_data = readAdsFile(1);
		share_ads_data = readAdsFile(2);
		exit_ads_data = readAdsFile(0);

		// Defaults for a device with no cache: null numbers and empty lists, which reconcileAds
		// checks to choose first-time setup; phoneVersion 0 lets any positive server version win.
		phoneExitAdNumbers = null;
		phoneMainAdNumbers = null;
		phoneShareAdNumbers = null;
		phoneMainAds = new ArrayList<AdItem>();
		phoneShareAds = new ArrayList<AdItem>();
		phoneExitAds = new ArrayList<AdItem>();
		phoneAllApps = new ArrayList<AdItem>();
		int phoneVersion = 0;

		// Each parse returns an AdNumbers even when a section is missing, because parseNumbers
		// catches the JSONException; the numbers inside are then simply never set.
		if (numbers_data.length() > 0) {
			phoneExitAdNumbers = parseNumbers(numbers_data, 0);
			phoneMainAdNumbers = parseNumbers(numbers_data, 1);
			phoneShareAdNumbers = parseNumbers(numbers_data, 2);
		}

		if (all_apps.length() > 0) {
			// Stored links already carry the extension, so the phone copy is parsed with
			// "fromPhone" so that it is not appended a second time.
			phoneVersion = parseVersionNumber(all_apps);
			phoneAllApps = parseAllAds(all_apps, "fromPhone");
		}

		if (main_ads_data.length() > 0) {
			phoneMainAds = parseAds(main_ads_data, 1);
		}

		if (share_ads_data.length() > 0) {
			phoneShareAds = parseAds(share_ads_data, 2);
		}

		if (exit_ads_data.length() > 0) {
			phoneExitAds = parseAds(exit_ads_data, 0);
		}

		if (isNetworkAvailable(context)) {
			try {
				String server_all_apps = fetchServerAds();
				String number_from_server = fetchServerNumbers();
				System.out.println("AAAA  server numbers=" + number_from_server);
				if (server_all_apps.length() > 0) {
					int serverVersion = parseVersionNumber(server_all_apps);
					// The server list replaces the local one only when its version is strictly
					// greater: phone 3 and server 4 replace and rewrite the file, equal versions
					// keep the stored list. writeAllAds runs on its own thread, so reconciliation
					// continues with the in-memory list while the file is written.
					if (serverVersion > phoneVersion) {
						phoneAllApps.clear();
						phoneAllApps = parseAllAds(server_all_apps,
								"fromServer");
						writeAllAds(serverVersion, phoneAllApps);
					}
				}

				// Reconciliation happens only when the numbers feed returned text; with an empty
				// result no list is rewritten and no listener is called.
				if (number_from_server.length() > 0) {
					System.out.println("AAAA  number>0");
					serverExitAdNumbers = parseServerNumbers(number_from_server, 0);
					serverMainAdNumbers = parseServerNumbers(number_from_server, 1);
					serverShareAdNumbers = parseServerNumbers(number_from_server, 2);
					reconcileAds(phoneAllApps, phoneExitAdNumbers, phoneMainAdNumbers, phoneShareAdNumbers,
							serverExitAdNumbers, serverMainAdNumbers, serverShareAdNumbers, phoneExitAds,
							phoneMainAds, phoneShareAds, context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// This method is used to check whether Internet connection is available or
	// not
	private boolean isNetworkAvailable(Context context) {
		// True only when an active network exists and reports itself connected;
		// getActiveNetworkInfo returns null when there is none. downloadBitmap repeats this check
		// before each icon.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Reconciles the stored ads with the server data:
	// 1) full setup when nothing is stored yet
	// 2) otherwise updates each list whose numbers differ from the server's
	private void reconcileAds(ArrayList<AdItem> phoneAllApps,
			AdNumbers phoneExitAdNumbers, AdNumbers phoneMainAdNumbers,
			AdNumbers phoneShareAdNumbers, AdNumbers serverExitAdNumbers,
			AdNumbers serverMainAdNumbers, AdNumbers serverShareAdNumbers,
			ArrayList<AdItem> phoneExitAds, ArrayList<AdItem> phoneMainAds,
			ArrayList<AdItem> phoneShareAds, Context context) {
		// Incremental path: needs all six number objects and three non-empty stored lists. Lists
		// are handled main, then share, then exit, and each later call receives the final lists
		// built before it. Differing id strings set anyUpdated and the list's flag, then a longer
		// server id list goes to addAds, a shorter one to trimAds and an equal count to
		// syncAdList; matching strings still go through syncAdList, which may set the list flag
		// through updateAd.
		if (phoneExitAdNumbers != null && phoneMainAdNumbers != null
				&& phoneShareAdNumbers != null && serverExitAdNumbers != null
				&& serverMainAdNumbers != null && serverShareAdNumbers != null
				&& phoneExitAds.size() > 0 && phoneMainAds.size() > 0
				&& phoneShareAds.size() > 0) {

			// Caching Current Ads Relation
			System.out.println("AAAA   11111111111");
			// Fills the caches from copy() before any list is changed, so findVersion in updateAd
			// compares the server version against what was held before this run.
			for (AdItem item : phoneMainAds) {
				mainAdsCache.add(item.copy(item));
			}

			for (AdItem item : phoneShareAds) {
				shareAdsCache.add(item.copy(item));
			}

			for (AdItem item : phoneExitAds) {
				exitAdsCache.add(item.copy(item));
			}

			ArrayList<AdItem> finalMainAds;
			ArrayList<AdItem> finalShareAds;
			ArrayList<AdItem> finalExitAds;
			// MAIN ADS
			if (!phoneMainAdNumbers.getNumbers().equals(
					serverMainAdNumbers.getNumbers())) {
				anyUpdated = true;
				mainUpdated = true;
				// Ids are split on commas, e.g. "3,7,9" gives three entries, and only the counts
				// choose the helper: phone "3,7" against server "3,7,9" gives 2 < 3, so addAds
				// appends one entry.
				ArrayList<String> serverMainNumbers = new ArrayList<String>(
						Arrays.asList(serverMainAdNumbers.getNumbers()
								.split(",")));
				ArrayList<String> phoneMainNumbers = new ArrayList<String>(
						Arrays.asList(phoneMainAdNumbers.getNumbers()
								.split(",")));

				if (serverMainNumbers.size() != phoneMainNumbers.size()) {
					if (serverMainNumbers.size() > phoneMainNumbers.size()) {
						finalMainAds = addAds(phoneAllApps, serverMainNumbers,
								phoneExitAds, phoneMainAds, phoneShareAds,
								context, 1);
					} else {
						finalMainAds = trimAds(phoneAllApps, serverMainNumbers,
								phoneExitAds, phoneMainAds, phoneShareAds,
								context, 1);
					}
				} else {
					finalMainAds = syncAdList(phoneAllApps, serverMainNumbers,
							phoneExitAds, phoneMainAds, phoneShareAds, context,
							1);
				}
			} else {
				// Sync main Ads with All Ads
				ArrayList<String> serverMainNumbers = new ArrayList<String>(
						Arrays.asList(serverMainAdNumbers.getNumbers()
								.split(",")));
				finalMainAds = syncAdList(phoneAllApps, serverMainNumbers,
						phoneExitAds, phoneMainAds, phoneShareAds, context, 1);
			}
			// mainUpdated can be true here even when the id strings matched, because updateAd sets
			// it after a download or a field change; writeMainAds also fires the main callback.
			if (mainUpdated) {
				writeMainAds(finalMainAds);
			}

			// Share Ads
			if (!phoneShareAdNumbers.getNumbers().equals(
					serverShareAdNumbers.getNumbers())) {
				anyUpdated = true;
				shareUpdated = true;
				ArrayList<String> serverShareNumbers = new ArrayList<String>(
						Arrays.asList(serverShareAdNumbers.getNumbers().split(
								",")));
				ArrayList<String> phoneShareNumbers = new ArrayList<String>(
						Arrays.asList(phoneShareAdNumbers.getNumbers()
								.split(",")));

				if (serverShareNumbers.size() != phoneShareNumbers.size()) {
					if (serverShareNumbers.size() > phoneShareNumbers.size()) {
						finalShareAds = addAds(phoneAllApps, serverShareNumbers,
								phoneExitAds, finalMainAds, phoneShareAds,
								context, 2);
					} else {
						finalShareAds = trimAds(phoneAllApps, serverShareNumbers,
								phoneExitAds, finalMainAds, phoneShareAds,
								context, 2);
					}
				} else {
					finalShareAds = syncAdList(phoneAllApps, serverShareNumbers,
							phoneExitAds, finalMainAds, phoneShareAds, context,
							2);
				}
			} else {
				// Sync share Ads with All Ads
				ArrayList<String> serverShareNumbers = new ArrayList<String>(
						Arrays.asList(serverShareAdNumbers.getNumbers().split(
								",")));
				finalShareAds = syncAdList(phoneAllApps, serverShareNumbers,
						phoneExitAds, finalMainAds, phoneShareAds, context, 2);
			}
			// Same rule as for main ads: the share file is rewritten whenever either the id
			// strings differed or updateAd changed an entry.
			if (shareUpdated) {
				writeShareAds(finalShareAds);
			}

			// EXIT ADS
			if (!phoneExitAdNumbers.getNumbers().equals(
					serverExitAdNumbers.getNumbers())) {
				anyUpdated = true;
				exitUpdated = true;
				ArrayList<String> serverExitNumbers = new ArrayList<String>(
						Arrays.asList(serverExitAdNumbers.getNumbers()
								.split(",")));
				ArrayList<String> phoneExitNumbers = new ArrayList<String>(
						Arrays.asList(phoneExitAdNumbers.getNumbers()
								.split(",")));

				if (serverExitNumbers.size() != phoneExitNumbers.size()) {
					if (serverExitNumbers.size() > phoneExitNumbers.size()) {
						finalExitAds = addAds(phoneAllApps, serverExitNumbers,
								phoneExitAds, finalMainAds, finalShareAds,
								context, 0);
					} else {
						finalExitAds = trimAds(phoneAllApps, serverExitNumbers,
								phoneExitAds, finalMainAds, finalShareAds,
								context, 0);
					}
				} else {
					finalExitAds = syncAdList(phoneAllApps, serverExitNumbers,
							phoneExitAds, finalMainAds, finalShareAds, context,
							0);
				}
			} else {
				// Sync exit Ads with All Ads
				ArrayList<String> serverExitNumbers = new ArrayList<String>(
						Arrays.asList(serverExitAdNumbers.getNumbers()
								.split(",")));
				finalExitAds = syncAdList(phoneAllApps, serverExitNumbers,
						phoneExitAds, finalMainAds, finalShareAds, context, 0);
			}
			if (exitUpdated) {
				writeExitAds(finalExitAds);
			}

			// anyUpdated comes only from differing id strings, so when all three strings matched
			// the numbers file is left alone even if some list files were rewritten.
			if (anyUpdated) {
				writeNumbers(serverExitAdNumbers, serverMainAdNumbers,
						serverShareAdNumbers);
			}

			// Emptied so findVersion sees no stale entries; the first-time branch below never
			// fills the caches.
			exitAdsCache.clear();
			mainAdsCache.clear();
			shareAdsCache.clear();
		} else if ((phoneExitAdNumbers == null && phoneMainAdNumbers == null && phoneShareAdNumbers == null)
				|| (phoneExitAds.size() == 0 && phoneMainAds.size() == 0 && phoneShareAds
						.size() == 0)) {

			// First-time setup runs when no numbers were stored or when all three stored lists are
			// empty; if neither this nor the incremental condition holds, for example one list
			// empty and the others not, nothing is done. Every flag is forced true, so all three
			// lists and the numbers file are written and all three callbacks fire.
			System.out.println("AAAA 2222222");
			mainUpdated = true;
			shareUpdated = true;
			exitUpdated = true;
			anyUpdated = true;
			// Save Main Ads
			ArrayList<String> serverMainNumbers = new ArrayList<String>(
					Arrays.asList(serverMainAdNumbers.getNumbers().split(",")));

			// Each id becomes an icon link, e.g. "7" + ".webp" = "7.webp", which is looked up in
			// the all-apps list, downloaded and saved. The try around each id drops only that
			// entry on failure, such as get(0) on an empty all-apps list; a failed download still
			// adds the entry, with an empty local path from saveBitmap.
			for (int i = 0; i < serverMainNumbers.size(); i++) {
				try {
					String url = serverMainNumbers.get(i) + imageExtension;
					AdItem item = new AdItem();
					AdItem serverItem;
					serverItem = phoneAllApps.get(indexOfAd(phoneAllApps, url));
					Bitmap bitmap = downloadBitmap(imageBaseUrl + url,
							context);
					String iconPath = saveBitmap(bitmap, url, context);
					item.setLocalIconPath(iconPath);
					item.setName(serverItem.getName());
					item.setIconLink(url);
					item.setPlayStoreLink(serverItem.getPlayStoreLink());
					item.setVersion(serverItem.getVersion());
					phoneMainAds.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mainUpdated) {
				writeMainAds(phoneMainAds);
			}

			// Save Share Ads
			ArrayList<String> serverShareNumbers = new ArrayList<String>(
					Arrays.asList(serverShareAdNumbers.getNumbers().split(",")));
			// Same per-id build as for main ads, filling the share list from the server's share
			// ids.
			for (int i = 0; i < serverShareNumbers.size(); i++) {
				try {
					String url = serverShareNumbers.get(i) + imageExtension;
					AdItem item = new AdItem();
					AdItem serverItem = phoneAllApps
							.get(indexOfAd(phoneAllApps, url));
					Bitmap bitmap = downloadBitmap(imageBaseUrl + url,
							context);
					String iconPath = saveBitmap(bitmap, url, context);
					item.setLocalIconPath(iconPath);
					item.setName(serverItem.getName());
					item.setIconLink(url);
					item.setPlayStoreLink(serverItem.getPlayStoreLink());
					item.setVersion(serverItem.getVersion());
					phoneShareAds.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (shareUpdated) {
				writeShareAds(phoneShareAds);
			}

			// Save Exit Ads
			ArrayList<String> serverExitNumbers = new ArrayList<String>(
					Arrays.asList(serverExitAdNumbers.getNumbers().split(",")));
			// Same per-id build again for the exit list from the server's exit ids.
			for (int i = 0; i < serverExitNumbers.size(); i++) {
				try {
					String url = serverExitNumbers.get(i) + imageExtension;
					AdItem item = new AdItem();
					AdItem serverItem = phoneAllApps
							.get(indexOfAd(phoneAllApps, url));
					Bitmap bitmap = downloadBitmap(imageBaseUrl + url,
							context);
					String iconPath = saveBitmap(bitmap, url, context);
					item.setLocalIconPath(iconPath);
					item.setName(serverItem.getName());
					item.setIconLink(url);
					item.setPlayStoreLink(serverItem.getPlayStoreLink());
					item.setVersion(serverItem.getVersion());
					phoneExitAds.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (exitUpdated) {
				writeExitAds(phoneExitAds);
			}

			if (anyUpdated) {
				writeNumbers(serverExitAdNumbers, serverMainAdNumbers,
						serverShareAdNumbers);
			}
		}
	}

	/**
	 * Writes {"version":{"number":n},"all_ads":[...]} on a new thread, the shape
	 * parseVersionNumber and parseAllAds read back; links are stored with their extension and
	 * without a local path. Does nothing for a null or empty list, so an empty server list never
	 * replaces the file.
	 */
	private void writeAllAds(final int verNum, final ArrayList<AdItem> allAds) {
		if (allAds != null && allAds.size() > 0) {
			Thread writeAllAdsThread = new Thread(new Runnable() {
				public void run() {
					JSONObject mainObject = new JSONObject();
					JSONObject adObject;
					JSONArray allArray = new JSONArray();
					String all_ads_data = null;
					try {
						for (int i = 0; i < allAds.size(); i++) {
							AdItem item = allAds.get(i);
							adObject = new JSONObject();
							adObject.put(appNameKey, item.getName());
							adObject.put(iconLinkKey, item.getIconLink());
							adObject.put(playStoreLinkKey,
									item.getPlayStoreLink());
							adObject.put(versionKey, item.getVersion());
							allArray.put(i, adObject);
						}

						JSONObject versionObject = new JSONObject();
						versionObject.put("number", verNum);
						mainObject.put("version", versionObject);
						mainObject.put("all_ads", allArray);
						all_ads_data = mainObject.toString();
						System.out.println("AAAA alldata=" + all_ads_data);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (all_ads_data != null) {
						FileOutputStream fos = null;
						try {
							File file = new File(allAppsFile);
							// Creates the cache directory on first use and deletes any old file
							// before the new text is written in full.
							file.getParentFile().mkdirs();
							if (file.exists()) {
								file.delete();
							}
							fos = new FileOutputStream(file);
							fos.write(all_ads_data.getBytes());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			writeAllAdsThread.start();
		}
	}

	/**
	 * Pairs list position i with id i, updates that entry in place through updateAd, and returns
	 * the same list object it was given for the type. The list must hold at least as many entries
	 * as there are ids; otherwise get throws IndexOutOfBoundsException, which reaches the catch in
	 * syncAds and ends the run.
	 */
	private ArrayList<AdItem> syncAdList(ArrayList<AdItem> allAds,
			ArrayList<String> numbers, ArrayList<AdItem> exitAds,
			ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,
			Context context, int type) {
		for (int i = 0; i < numbers.size(); i++) {
			AdItem item;

			if (type == 0) {
				item = exitAds.get(i);
			} else if (type == 1) {
				item = mainAds.get(i);
			} else {
				item = shareAds.get(i);
			}

			String url = numbers.get(i) + imageExtension;
			AdItem serverAd = allAds.get(indexOfAd(allAds, url));

			updateAd(item, serverAd, url, context, type);
		}

		if (type == 0) {
			return exitAds;
		} else if (type == 1) {
			return mainAds;
		} else {
			return shareAds;
		}
	}

	/**
	 * Same pairing as syncAdList, but positions past the end get a fresh AdItem appended before
	 * updateAd fills it: 2 stored entries and 4 ids append entries at indexes 2 and 3. If an icon
	 * file already exists, a blank entry's null fields still differ from the server entry, so
	 * updateAd copies them in.
	 */
	private ArrayList<AdItem> addAds(ArrayList<AdItem> allAds,
			ArrayList<String> numbers, ArrayList<AdItem> exitAds,
			ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,
			Context context, int type) {
		for (int i = 0; i < numbers.size(); i++) {

			AdItem item;
			if (type == 0) {
				if (i >= exitAds.size()) {
					item = new AdItem();
					exitAds.add(item);
				} else {
					item = exitAds.get(i);
				}
			} else if (type == 1) {
				if (i >= mainAds.size()) {
					item = new AdItem();
					mainAds.add(item);
				} else {
					item = mainAds.get(i);
				}
			} else {
				if (i >= shareAds.size()) {
					item = new AdItem();
					shareAds.add(item);
				} else {
					item = shareAds.get(i);
				}
			}

			String url = numbers.get(i) + imageExtension;
			AdItem serverAd = allAds.get(indexOfAd(allAds, url));

			updateAd(item, serverAd, url, context, type);
		}

		if (type == 0) {
			return exitAds;
		} else if (type == 1) {
			return mainAds;
		} else {
			return shareAds;
		}
	}

	/**
	 * Walks the stored list, updating entries that still have an id at their position and removing
	 * the rest; the decrement after each remove re-checks the same index after the shift. With 5
	 * entries and 3 ids, indexes 0 to 2 are updated and index 3 is removed twice, leaving 3
	 * entries.
	 */
	private ArrayList<AdItem> trimAds(ArrayList<AdItem> allAds,
			ArrayList<String> numbers, ArrayList<AdItem> exitAds,
			ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,
			Context context, int type) {

		if (type == 0) {
			for (int i = 0; i < exitAds.size(); i++) {
				if (i < numbers.size()) {
					AdItem item = exitAds.get(i);
					String url = numbers.get(i) + imageExtension;
					AdItem serverAd = allAds.get(indexOfAd(allAds, url));

					updateAd(item, serverAd, url, context, type);
				} else {
					exitAds.remove(i);
					i -= 1;
				}
			}
		} else if (type == 1) {
			for (int i = 0; i < mainAds.size(); i++) {
				if (i < numbers.size()) {
					AdItem item = mainAds.get(i);
					String url = numbers.get(i) + imageExtension;
					AdItem serverAd = allAds.get(indexOfAd(allAds, url));

					updateAd(item, serverAd, url, context, type);
				} else {
					mainAds.remove(i);
					i -= 1;
				}
			}
		} else {
			for (int i = 0; i < shareAds.size(); i++) {
				if (i < numbers.size()) {
					AdItem item = shareAds.get(i);
					String url = numbers.get(i) + imageExtension;
					AdItem serverAd = allAds.get(indexOfAd(allAds, url));

					updateAd(item, serverAd, url, context, type);
				} else {
					shareAds.remove(i);
					i -= 1;
				}
			}
		}

		if (type == 0) {
			return exitAds;
		} else if (type == 1) {
			return mainAds;
		} else {
			return shareAds;
		}
	}

	/**
	 * Maps type to a callback: 0 exit, 1 main, 2 share, any other value none. It runs on whatever
	 * thread called the write method, not on the thread that writes the file.
	 */
	private void notifyListeners(AdListener listener, int type) {
		System.out.println("AAAA  notifyListeners=" + type);
		if (type == 0) {
			listener.onExitAdsLoaded();
		} else if (type == 1) {
			listener.onMainAdsLoaded();
		} else if (type == 2) {
			listener.onShareAdsLoaded();
		}
	}

	/**
	 * Linear search by icon link; when nothing matches it returns 0, so callers take the first
	 * all-apps entry, and with an empty list their get(0) throws.
	 */
	private int indexOfAd(ArrayList<AdItem> allAds, String url) {
		for (int i = 0; i < allAds.size(); i++) {
			if (allAds.get(i).getIconLink().equals(url)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Three cases: no icon file on disk means download, save and copy every field; an icon on disk
	 * with a known old version lower than the server's means re-download; otherwise fields are
	 * copied without a download only when the store link, name or icon link differ. Each path that
	 * changes the entry sets its type's flag, which makes reconcileAds rewrite that list.
	 */
	private void updateAd(AdItem item, AdItem serverAd, String url,
			Context context, int type) {
		if (!isIconDownloaded(url)) {
			try {
				// When the download yields no bitmap, saveBitmap returns an empty string, yet the
				// entry is still filled and flagged, so it is stored without an icon file.
				Bitmap bitmap = downloadBitmap(imageBaseUrl + url, context);
				String iconPath = saveBitmap(bitmap, url, context);
				item.setLocalIconPath(iconPath);
				item.setName(serverAd.getName());
				item.setIconLink(url);
				item.setPlayStoreLink(serverAd.getPlayStoreLink());
				item.setVersion(serverAd.getVersion());
				if (type == 0) {
					exitUpdated = true;
				} else if (type == 1) {
					mainUpdated = true;
				} else if (type == 2) {
					shareUpdated = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The old version comes from the caches filled before this run: cached 2 and server 3
			// downloads again, while 0 (no cached entry with this link) skips the re-download even
			// when the server version is higher.
			int oldVersion = findVersion(url, exitAdsCache, mainAdsCache,
					shareAdsCache);
			System.out.println("AAAA  server ver=" + serverAd.getVersion());
			System.out.println("AAAA   phone ver=" + oldVersion);
			if (oldVersion != 0 && serverAd.getVersion() > oldVersion) {
				System.out.println("AAAA  Version Number");
				try {
					Bitmap bitmap = downloadBitmap(imageBaseUrl + url,
							context);
					String iconPath = saveBitmap(bitmap, url, context);
					item.setLocalIconPath(iconPath);
					item.setName(serverAd.getName());
					item.setIconLink(url);
					item.setPlayStoreLink(serverAd.getPlayStoreLink());
					item.setVersion(serverAd.getVersion());

					if (type == 0) {
						exitUpdated = true;
					} else if (type == 1) {
						mainUpdated = true;
					} else if (type == 2) {
						shareUpdated = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Compares against the entry's current fields; a blank entry from addAds has
				// nulls, so String.equals returns false and all fields are copied. The local path
				// is rebuilt from appsDir and the link, pointing at the icon file whose existence
				// was just checked.
				if (!serverAd.getPlayStoreLink().equals(
						item.getPlayStoreLink())
						|| !serverAd.getName().equals(item.getName())
						|| !serverAd.getIconLink().equals(item.getIconLink())) {
					System.out.println("AAAA  Exchanged");
					item.setName(serverAd.getName());
					item.setLocalIconPath(appsDir + url);
					item.setIconLink(url);
					item.setPlayStoreLink(serverAd.getPlayStoreLink());
					item.setVersion(serverAd.getVersion());

					if (type == 0) {
						exitUpdated = true;
					} else if (type == 1) {
						mainUpdated = true;
					} else if (type == 2) {
						shareUpdated = true;
					}
				}
			}
		}

	}

	/*
	 * Type 0 refers to Exit Ads / Type 1 refers to Main Ads / Type 2 refers
	 * Share Ads
	 */
	private AdNumbers parseNumbers(String data, int type) {
		// Reads the app_numbers string from the exit_ads, main_ads or share_ads object by type (0,
		// 1, anything else). A missing section or key is caught, leaving an AdNumbers whose
		// numbers were never set, so this never returns null.
		if (type == 0) {
			JSONObject colObject;
			AdNumbers adNumbers = new AdNumbers();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					colObject = json_data.getJSONObject("exit_ads");
					if (colObject != JSONObject.NULL) {
						adNumbers.setNumbers(colObject.getString(numbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adNumbers;
		} else if (type == 1) {
			JSONObject colObject;
			AdNumbers adNumbers = new AdNumbers();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					colObject = json_data.getJSONObject("main_ads");
					if (colObject != JSONObject.NULL) {
						adNumbers.setNumbers(colObject.getString(numbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adNumbers;

		} else {
			JSONObject colObject;
			AdNumbers adNumbers = new AdNumbers();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					colObject = json_data.getJSONObject("share_ads");
					if (colObject != JSONObject.NULL) {
						adNumbers.setNumbers(colObject.getString(numbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adNumbers;
		}

	}

	/**
	 * Same parsing applied to the server's numbers feed; because it never returns null,
	 * reconcileAds always receives three server objects.
	 */
	private AdNumbers parseServerNumbers(String data, int type) {
		if (type == 0) {
			JSONObject colObject;
			AdNumbers adNumbers = new AdNumbers();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					colObject = json_data.getJSONObject("exit_ads");
					if (colObject != JSONObject.NULL) {
						adNumbers.setNumbers(colObject.getString(numbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adNumbers;
		} else if (type == 1) {
			JSONObject colObject;
			AdNumbers adNumbers = new AdNumbers();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					colObject = json_data.getJSONObject("main_ads");
					if (colObject != JSONObject.NULL) {
						adNumbers.setNumbers(colObject.getString(numbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adNumbers;

		} else {
			JSONObject colObject;
			AdNumbers adNumbers = new AdNumbers();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					colObject = json_data.getJSONObject("share_ads");
					if (colObject != JSONObject.NULL) {
						adNumbers.setNumbers(colObject.getString(numbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adNumbers;
		}

	}

	/**
	 * Returns version.number, or 0 when the text is not JSON or lacks the field, since every
	 * exception is caught; a missing or damaged local file thus yields 0 and loses to any positive
	 * server version.
	 */
	private int parseVersionNumber(String data) {
		try {
			JSONObject json_data = new JSONObject(data);
			if (json_data != JSONObject.NULL) {
				JSONObject versionObject = json_data.getJSONObject("version");
				return versionObject.getInt("number");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Builds entries from the all_ads array. With "fromServer" (any case) imageExtension is
	 * appended, e.g. "7" becomes "7.webp", so server links match the stored form that already
	 * holds the extension. A missing field throws out of the loop, keeping entries before the bad
	 * one and dropping the rest.
	 */
	private ArrayList<AdItem> parseAllAds(String data, String matchedFrom) {
		ArrayList<AdItem> allAdList = new ArrayList<AdItem>();
		try {
			JSONObject json_data = new JSONObject(data);
			if (json_data != JSONObject.NULL) {
				JSONArray col;
				col = json_data.getJSONArray("all_ads");
				if (col != null && col.length() > 0) {
					for (int i = 0; i < col.length(); i++) {
						JSONObject colObject = col.getJSONObject(i);
						if (colObject != JSONObject.NULL) {
							AdItem ad_model = new AdItem();
							ad_model.setName(colObject.getString(appNameKey));
							if (matchedFrom
									.equalsIgnoreCase("fromServer")) {
								ad_model.setIconLink(colObject
										.getString(iconLinkKey)
										+ imageExtension);
							} else {
								ad_model.setIconLink(colObject
										.getString(iconLinkKey));
							}
							ad_model.setPlayStoreLink(colObject
									.getString(playStoreLinkKey));
							ad_model.setVersion(colObject.getInt(versionKey));
							allAdList.add(ad_model);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allAdList;
	}

	/**
	 * Parses one selection list by type: 0 exit_ads, 1 main_ads, anything else share_ads. The
	 * local icon path has its own try, so an entry without it is still kept; any other missing
	 * field ends parsing with the entries read so far.
	 */
	private ArrayList<AdItem> parseAds(String data, int type) {
		if (type == 0) {
			ArrayList<AdItem> exitAdList = new ArrayList<AdItem>();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					JSONArray col = json_data.getJSONArray("exit_ads");
					if (col != null && col.length() > 0) {
						for (int i = 0; i < col.length(); i++) {
							JSONObject colObject = col.getJSONObject(i);
							if (colObject != JSONObject.NULL) {
								AdItem ad_model = new AdItem();
								ad_model.setName(colObject
										.getString(appNameKey));
								ad_model.setIconLink(colObject
										.getString(iconLinkKey));
								try {
									String localIconPath = colObject
											.getString(localIconPathKey);
									if (localIconPath != null) {
										ad_model.setLocalIconPath(localIconPath);
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								ad_model.setPlayStoreLink(colObject
										.getString(playStoreLinkKey));
								ad_model.setVersion(colObject
										.getInt(versionKey));
								exitAdList.add(ad_model);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return exitAdList;

		} else if (type == 1) {
			ArrayList<AdItem> mainAdList = new ArrayList<AdItem>();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					JSONArray col;
					col = json_data.getJSONArray("main_ads");
					if (col != null && col.length() > 0) {
						for (int i = 0; i < col.length(); i++) {
							JSONObject colObject = col.getJSONObject(i);
							if (colObject != JSONObject.NULL) {
								AdItem ad_model = new AdItem();
								ad_model.setName(colObject
										.getString(appNameKey));
								ad_model.setIconLink(colObject
										.getString(iconLinkKey));
								try {
									String localIconPath = colObject
											.getString(localIconPathKey);
									if (localIconPath != null) {
										ad_model.setLocalIconPath(localIconPath);
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								ad_model.setPlayStoreLink(colObject
										.getString(playStoreLinkKey));
								ad_model.setVersion(colObject
										.getInt(versionKey));
								mainAdList.add(ad_model);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mainAdList;
		} else {
			ArrayList<AdItem> shareAdList = new ArrayList<AdItem>();
			try {
				JSONObject json_data = new JSONObject(data);
				if (json_data != JSONObject.NULL) {
					JSONArray col;
					col = json_data.getJSONArray("share_ads");
					if (col != null && col.length() > 0) {
						for (int i = 0; i < col.length(); i++) {
							JSONObject colObject = col.getJSONObject(i);
							if (colObject != JSONObject.NULL) {
								AdItem ad_model = new AdItem();
								ad_model.setName(colObject
										.getString(appNameKey));
								ad_model.setIconLink(colObject
										.getString(iconLinkKey));
								try {
									String localIconPath = colObject
											.getString(localIconPathKey);
									if (localIconPath != null) {
										ad_model.setLocalIconPath(localIconPath);
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								ad_model.setPlayStoreLink(colObject
										.getString(playStoreLinkKey));
								ad_model.setVersion(colObject
										.getInt(versionKey));
								shareAdList.add(ad_model);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return shareAdList;
		}

	}

	// This method fetches the list of all ads from the server, together with
	// its version number
	private String fetchServerAds() {
		// Reads the all-apps JSON from FrontActivity.allAppsUrl with a default GET, joining lines
		// without separators. Any IOException leaves an empty string, so syncAds skips the server
		// list and keeps the stored one.
		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			URL url = new URL(FrontActivity.allAppsUrl);
			connection = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(connection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// discard data that was only partly read
			if (builder.length() > 0) {
				builder.delete(0, builder.length());
			}

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	// This method fetches numbers from server,
	private String fetchServerNumbers() {
		// Same fetch pattern for the id strings at FrontActivity.selectedAppsUrl; an empty result
		// means reconcileAds is not called.
		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			URL url = new URL(FrontActivity.selectedAppsUrl);
			connection = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(connection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// discard data that was only partly read
			if (builder.length() > 0) {
				builder.delete(0, builder.length());
			}

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Returns null without connecting when no network is active, and null on IOException;
	 * otherwise the result of BitmapFactory.decodeStream, which is itself null when the bytes
	 * cannot be decoded. The finally block disconnects and closes the stream on every path.
	 */
	private Bitmap downloadBitmap(String imgUrl, Context context) {
		System.out.println("AAAA  download=" + imgUrl);
		if (!isNetworkAvailable(context)) {
			return null;
		}

		HttpURLConnection connection = null;
		InputStream is = null;
		Bitmap bitmap;
		try {
			URL url = new URL(imgUrl);
			connection = (HttpURLConnection) url.openConnection();
			is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Callers store the result as the local icon path: an empty string for a null bitmap, null
	 * when the target lies outside appsDir or writing throws, and the absolute path on success.
	 * Any old file is deleted first, and the bitmap is compressed as PNG at quality 100 whatever
	 * the link's extension.
	 */
	private String saveBitmap(Bitmap bitmap, String url, Context context) {
		if (bitmap == null) {
			return "";
		}

		FileOutputStream fOut = null;
		try {
			File file = new File(appsDir + url);
			if (!isInsideAppsDir(file)) {
				return null;
			}
			file.getParentFile().mkdirs();
			if (file.exists()) {
				file.delete();
			}
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, against the apps directory
	 * plus a separator; the separator stops a sibling such as apps2 from matching, and a link like
	 * "../x.webp" resolves outside and returns false.
	 */
	private boolean isInsideAppsDir(File file) throws IOException {
		String base = new File(appsDir).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/*
	 * Caller method for Thread write exitAds
	 */
	private void writeExitAds(final ArrayList<AdItem> adList) {
		// Serializes the list as {"exit_ads":[...]}, with each local icon path, on a new thread
		// that replaces the exit file. The finally block fires the exit callback as soon as that
		// thread is started, or at once for a null or empty list, so the callback can run before
		// the file exists.
		try {
			if (adList != null && adList.size() > 0) {
				Thread exitAdsWriteThread = new Thread(new Runnable() {

					public void run() {
						JSONObject mainObject = new JSONObject();
						JSONObject adObject;
						JSONArray exitArray = new JSONArray();
						String exit_ads_data = null;
						try {
							for (int i = 0; i < adList.size(); i++) {
								AdItem item = adList.get(i);
								adObject = new JSONObject();
								adObject.put(appNameKey, item.getName());
								adObject.put(iconLinkKey, item.getIconLink());
								adObject.put(playStoreLinkKey,
										item.getPlayStoreLink());
								adObject.put(localIconPathKey,
										item.getLocalIconPath());
								adObject.put(versionKey, item.getVersion());
								exitArray.put(i, adObject);
							}

							mainObject.put("exit_ads", exitArray);
							exit_ads_data = mainObject.toString();
							System.out.println("AAAA selected exit ads data="
									+ exit_ads_data);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (exit_ads_data != null) {
							FileOutputStream fos = null;
							try {
								File file = new File(exitAdsFile);
								file.getParentFile().mkdirs();
								if (file.exists()) {
									file.delete();
								}
								fos = new FileOutputStream(file);
								fos.write(exit_ads_data.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
				exitAdsWriteThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.out.println("AAAA Exit Thread Finally");
			notifyListeners(listener, 0);
		}
	}

	/*
	 * Caller method for Thread write shareAds
	 */
	private void writeShareAds(final ArrayList<AdItem> adList) {
		// Same as writeExitAds for the share list under share_ads, ending with the share callback
		// in finally.
		try {
			if (adList != null && adList.size() > 0) {
				Thread shareAdsWriteThread = new Thread(new Runnable() {
					public void run() {
						JSONObject mainObject = new JSONObject();
						JSONObject adObject;
						JSONArray shareArray = new JSONArray();
						String share_ads_data = null;
						try {
							for (int i = 0; i < adList.size(); i++) {
								AdItem item = adList.get(i);
								adObject = new JSONObject();
								adObject.put(appNameKey, item.getName());
								adObject.put(iconLinkKey, item.getIconLink());
								adObject.put(playStoreLinkKey,
										item.getPlayStoreLink());
								adObject.put(localIconPathKey,
										item.getLocalIconPath());
								adObject.put(versionKey, item.getVersion());
								shareArray.put(i, adObject);
							}

							mainObject.put("share_ads", shareArray);
							share_ads_data = mainObject.toString();
							System.out.println("AAAA selected share ads data="
									+ share_ads_data);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (share_ads_data != null) {
							FileOutputStream fos = null;
							try {
								File file = new File(shareAdsFile);
								file.getParentFile().mkdirs();
								if (file.exists()) {
									file.delete();
								}
								fos = new FileOutputStream(file);
								fos.write(share_ads_data.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});

				shareAdsWriteThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.out.println("AAAA Share Thread Finally");
			notifyListeners(listener, 2);
		}
	}

	/*
	 * Caller method for Thread write mainAds
	 */
	private void writeMainAds(final ArrayList<AdItem> adList) {
		// Same pattern for the main list under main_ads, ending with the main callback in finally.
		try {
			if (adList != null && adList.size() > 0) {
				Thread mainAdsWriteThread = new Thread(new Runnable() {
					public void run() {
						JSONObject mainObject = new JSONObject();
						JSONObject adObject;
						JSONArray mainArray = new JSONArray();
						String main_ads_data = null;
						try {
							for (int i = 0; i < adList.size(); i++) {
								AdItem item = adList.get(i);
								adObject = new JSONObject();
								adObject.put(appNameKey, item.getName());
								adObject.put(iconLinkKey, item.getIconLink());
								adObject.put(playStoreLinkKey,
										item.getPlayStoreLink());
								adObject.put(localIconPathKey,
										item.getLocalIconPath());
								adObject.put(versionKey, item.getVersion());
								mainArray.put(i, adObject);
							}

							mainObject.put("main_ads", mainArray);
							main_ads_data = mainObject.toString();
							System.out.println("AAAA selected Main ads data="
									+ main_ads_data);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						if (main_ads_data != null) {
							FileOutputStream fos = null;
							try {
								File file = new File(mainAdsFile);
								file.getParentFile().mkdirs();
								if (file.exists()) {
									file.delete();
								}
								fos = new FileOutputStream(file);
								fos.write(main_ads_data.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
				mainAdsWriteThread.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.out.println("AAAA Main Thread Finally");
			notifyListeners(listener, 1);
		}
	}

	/**
	 * Stores the server's three id strings under exit_ads, main_ads and share_ads with the
	 * app_numbers key, the layout parseNumbers reads, so the next run compares against them. Skips
	 * the write when any of the three is null, runs on a new thread and calls no listener.
	 */
	private void writeNumbers(final AdNumbers exitAdNumbers,
							  final AdNumbers mainAdNumbers, final AdNumbers shareAdNumbers) {
		if (exitAdNumbers != null && mainAdNumbers != null
				&& shareAdNumbers != null) {
			Thread numbersWriteThread = new Thread(new Runnable() {
				public void run() {
					JSONObject mainObject = new JSONObject();
					String numbers_data = null;

					try {
						JSONObject exitSection = new JSONObject();
						exitSection.put(numbersKey, exitAdNumbers.getNumbers());

						JSONObject mainSection = new JSONObject();
						mainSection.put(numbersKey, mainAdNumbers.getNumbers());

						JSONObject shareSection = new JSONObject();
						shareSection.put(numbersKey, shareAdNumbers.getNumbers());

						mainObject.put("exit_ads", exitSection);

						mainObject.put("main_ads", mainSection);

						mainObject.put("share_ads", shareSection);
						numbers_data = mainObject.toString();
						System.out.println("AAAA numbers data=" + numbers_data);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (numbers_data != null) {
						FileOutputStream fos = null;
						try {
							File file = new File(numbersFile);
							file.getParentFile().mkdirs();
							if (file.exists()) {
								file.delete();
							}
							fos = new FileOutputStream(file);
							fos.write(numbers_data.getBytes());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			numbersWriteThread.start();

		}
	}
}
