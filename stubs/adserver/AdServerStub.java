package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * STAND-IN, not part of the app: a local replacement for the cross-promotion ad server that
 * exitads.sync.AdSyncTask fetches from (FrontActivity.allAppsUrl and selectedAppsUrl, set from the
 * preferences all_apps_url / selected_apps_url). It listens on 127.0.0.1 only and serves the files
 * it is given, read afresh on every request:
 * ALL_APPS_PATH the all-apps list
 * ({"version":{"number":N},"all_ads":[{"app_name","app_icon_link","app_play_store_link","version_number"}, ...]}),
 * NUMBERS_PATH the numbers
 * ({"exit_ads":{"app_numbers":"3,7"},"main_ads":{...},"share_ads":{...}}).
 * IMAGES_PATH the app icons (FrontActivity.imagesUrl, preference images_url): the files of the
 * icons folder it is given, by their path under it (WebpImages/12.webp, PngImages/12.png).
 * A missing file gives 404.
 * Run: java stubs/adserver/AdServerStub.java ALL_APPS_FILE NUMBERS_FILE ICONS_DIR [PORT, default 8080, 0 = any]
 */
public class AdServerStub {

	public static final String ALL_APPS_PATH = "/all_apps.json";
	public static final String NUMBERS_PATH = "/selected_apps.json";
	public static final String IMAGES_PATH = "/images/";

	private final HttpServer server;

	public AdServerStub(File allAppsFile, File numbersFile, File iconsDir, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ALL_APPS_PATH, new FileHandler(allAppsFile));
		server.createContext(NUMBERS_PATH, new FileHandler(numbersFile));
		server.createContext(IMAGES_PATH, new FileHandler(iconsDir));
		server.start();
	}

	public String allAppsUrl() {
		return url(ALL_APPS_PATH);
	}

	public String selectedAppsUrl() {
		return url(NUMBERS_PATH);
	}

	public String imagesUrl() {
		return url(IMAGES_PATH);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private static class FileHandler implements HttpHandler {
		// A document, served at its context path alone, or a folder, whose files are served by
		// their path under the context path.
		private final File file;

		FileHandler(File file) {
			this.file = file;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				String context = exchange.getHttpContext().getPath();
				Path served = file.isDirectory()
						? file.toPath().resolve(path.substring(context.length())).normalize()
						: path.equals(context) ? file.toPath() : null;
				if (served == null || !served.startsWith(file.toPath()) || !Files.isRegularFile(served)) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				byte[] body = Files.readAllBytes(served);
				exchange.getResponseHeaders().set("Content-Type", file.isDirectory()
						? "application/octet-stream" : "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} finally {
				exchange.close();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: java stubs/adserver/AdServerStub.java ALL_APPS_FILE NUMBERS_FILE ICONS_DIR [PORT]");
			System.exit(2);
		}
		int port = args.length > 3 ? Integer.parseInt(args[3]) : 8080;
		AdServerStub stub = new AdServerStub(new File(args[0]), new File(args[1]), new File(args[2]), port);
		System.out.println("all apps: " + stub.allAppsUrl());
		System.out.println("numbers:  " + stub.selectedAppsUrl());
		System.out.println("icons:    " + stub.imagesUrl());
	}
}
