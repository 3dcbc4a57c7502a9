/*
 * Stand-in for the servers the app talks to, which can't be had here: the city-config server
 * (bikerequest.php), the bike operators' station servers (station.php; map.php, whose page links
 * to wx.station.php), the update server (bikeversion.php) and the apk hosts. One HTTP server on
 * 127.0.0.1 answers by path whatever the host, from the files of a data folder (stubs/data). The
 * app's hosts reach it through the JVM proxy setting http.proxyHost / http.proxyPort (useAsProxy).
 * Text answers are UTF-8 bytes with no charset, as the app expects.
 */
package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StubServer implements HttpHandler {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private final File dir;
	private HttpServer server;

	public StubServer(File dir) {
		this.dir = dir;
	}

	/** Starts on a free port of 127.0.0.1 and returns it. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy setting at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.equals("/bikerequest.php")) {
				text(ex, "text/plain", read("bikerequest.txt"));
			} else if (path.equals("/station.php")) {
				text(ex, "text/plain", stations(q.get("city"), null, 0, "availBike"));
			} else if (path.equals("/map.php")) {
				String[] lngLat = q.get("location").split(",");
				String link = "wx.station.php?city=" + URLEncoder.encode(q.get("city"), "UTF-8")
						+ "&lat=" + lngLat[1] + "&lng=" + lngLat[0] + "&d=10";
				text(ex, "text/html", "<html><body><a href=\"" + link + "\">站点</a></body></html>");
			} else if (path.equals("/wx.station.php")) {
				LatLng p = new LatLng(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
				// This operator answers as a script call, with the lower-case key.
				text(ex, "text/plain", "showStations(" + stations(q.get("city"), p,
						Double.parseDouble(q.get("d")) * 1000, "availbike") + ");");
			} else if (path.equals("/bikeversion.php")) {
				text(ex, "text/plain", read("bikeversion.txt"));
			} else if (path.endsWith(".apk") && new File(dir, path.substring(1)).isFile()) {
				apk(ex, Files.readAllBytes(new File(dir, path.substring(1)).toPath()));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(400, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim();
	}

	/**
	 * The stations of city (all cities when it is empty) from stations.tsv (city, id, name, lat,
	 * lng, capacity, bikes, address), only those within metres of point when one is given.
	 */
	private String stations(String city, LatLng point, double metres, String bikeKey)
			throws IOException {
		StringBuilder sb = new StringBuilder("{\"station\":[");
		int n = 0;
		for (String line : read("stations.tsv").split("\n")) {
			String[] f = line.split("\t");
			if (f.length < 8 || !(city == null || city.isEmpty() || city.equals(f[0]))) {
				continue;
			}
			if (point != null && DistanceUtil.getDistance(point,
					new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))) > metres) {
				continue;
			}
			sb.append(n++ == 0 ? "" : ",").append(String.format(Locale.US,
					"{\"id\":%s,\"name\":%s,\"lat\":%s,\"lng\":%s,\"capacity\":%s,\"%s\":%s,\"address\":%s}",
					JSONObject.quote(f[1]), JSONObject.quote(f[2]), JSONObject.quote(f[3]),
					JSONObject.quote(f[4]), JSONObject.quote(f[5]), bikeKey,
					JSONObject.quote(f[6]), JSONObject.quote(f[7])));
		}
		return sb.append("]}").toString();
	}

	private static void text(HttpExchange ex, String type, String body) throws IOException {
		send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The whole file, or with a Range header the asked part (206), its end clamped to the file. */
	private static void apk(HttpExchange ex, byte[] data) throws IOException {
		List<String> range = ex.getRequestHeaders().get("Range");
		// Only a single bytes=from-to range is honoured. A suffix range such as bytes=-500, or
		// several ranges, do not match and get the whole file with 200, where HTTP range rules
		// serve them as parts.
		Matcher m = range == null ? null : RANGE.matcher(range.get(0));
		if (m == null || !m.matches()) {
			send(ex, 200, "application/vnd.android.package-archive", data);
			return;
		}
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
		if (from > to) {
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		byte[] part = new byte[to - from + 1];
		System.arraycopy(data, from, part, 0, part.length);
		send(ex, 206, "application/vnd.android.package-archive", part);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
