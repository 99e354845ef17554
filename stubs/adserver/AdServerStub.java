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

/**
 * STAND-IN, not part of the app: a local replacement for the cross-promotion ad server that
 * exitads.sync.AdSyncTask fetches from (FrontActivity.allAppsUrl and selectedAppsUrl, set from the
 * preferences all_apps_url / selected_apps_url). It listens on 127.0.0.1 only and serves two files
 * it is given, read afresh on every request:
 * ALL_APPS_PATH the all-apps list
 * ({"version":{"number":N},"all_ads":[{"app_name","app_icon_link","app_play_store_link","version_number"}, ...]}),
 * NUMBERS_PATH the numbers
 * ({"exit_ads":{"app_numbers":"3,7"},"main_ads":{...},"share_ads":{...}}).
 * A missing file gives 404. It does not serve the icons; AdSyncTask fetches those from its own
 * fixed image address.
 * Run: java stubs/adserver/AdServerStub.java ALL_APPS_FILE NUMBERS_FILE [PORT, default 8080, 0 = any]
 */
public class AdServerStub {

	public static final String ALL_APPS_PATH = "/all_apps.json";
	public static final String NUMBERS_PATH = "/selected_apps.json";

	private final HttpServer server;

	public AdServerStub(File allAppsFile, File numbersFile, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ALL_APPS_PATH, new FileHandler(allAppsFile));
		server.createContext(NUMBERS_PATH, new FileHandler(numbersFile));
		server.start();
	}

	public String allAppsUrl() {
		return url(ALL_APPS_PATH);
	}

	public String selectedAppsUrl() {
		return url(NUMBERS_PATH);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private static class FileHandler implements HttpHandler {
		private final File file;

		FileHandler(File file) {
			this.file = file;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())
						|| !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
		if (args.length < 2) {
			System.err.println("usage: java stubs/adserver/AdServerStub.java ALL_APPS_FILE NUMBERS_FILE [PORT]");
			System.exit(2);
		}
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
		AdServerStub stub = new AdServerStub(new File(args[0]), new File(args[1]), port);
		System.out.println("all apps: " + stub.allAppsUrl());
		System.out.println("numbers:  " + stub.selectedAppsUrl());
	}
}
