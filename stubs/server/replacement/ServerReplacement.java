package replacement;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.SunnahTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Replacement for the app's backend server, which can't be had. It answers the four requests of
 * MainNetwork on this machine (R.string.server_address points here), from stubs/server/data.json:
 * /hello registers a device, /actionlist sends what was added after the client's maxtime,
 * /version compares the client's versionCode with the newest, and /owghat computes a city's
 * prayer times and qibla direction for the coming days.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=replacement.ServerReplacement -Dexec.classpathScope=test
 */
public class ServerReplacement {

	public static final int PORT = 8765;
	static final int OWGHAT_DAYS = 30;
	/** The Tehran method: fajr and isha angles; maghrib when the sun is 4.5 degrees down. */
	static final double FAJR_ANGLE = 17.7, ISHA_ANGLE = 14, MAGHREB_ANGLE = 4.5;

	final HttpServer server;
	final JsonObject data;
	final AtomicInteger lastDeviceId = new AtomicInteger();
	public int newestVersion;

	public ServerReplacement(int port, String dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		newestVersion = data.get("newestVersion").getAsInt();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		answer("/hello", q -> "{\"DeviceID\":\"" + lastDeviceId.incrementAndGet() + "\"}");
		answer("/actionlist", q -> actionList(Long.parseLong(q.get("maxtime"))).toString());
		answer("/version", q -> Integer.parseInt(q.get("version")) >= newestVersion ? "0"
				: data.get("downloadUrl").getAsString());
		answer("/owghat", q -> owghat(Integer.parseInt(q.get("city"))).toString());
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Answers a path with the text the function makes of the query, or 400 when it throws. */
	void answer(String path, Function<Map<String, String>, String> body) {
		server.createContext(path, exchange -> {
			int status = 200;
			String text;
			try {
				text = body.apply(query(exchange));
			} catch (RuntimeException e) {
				status = 400;
				text = "{\"error\":\"" + e.getMessage() + "\"}";
			}
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The rows of the three lists added after maxtime, and the newest time of all as maxtime. */
	JsonObject actionList(long maxtime) {
		JsonObject answer = new JsonObject();
		long newest = maxtime;
		for (String list : new String[] { "headlist", "actionlist", "relations" }) {
			JsonArray rows = new JsonArray();
			for (JsonElement row : data.getAsJsonArray(list)) {
				long time = row.getAsJsonObject().get("time").getAsLong();
				newest = Math.max(newest, time);
				if (time > maxtime)
					rows.add(row);
			}
			answer.add(list, rows);
		}
		answer.addProperty("maxtime", String.valueOf(newest));
		return answer;
	}

	/** The city's times from today on, one entry a day, in the city's own time zone. */
	JsonArray owghat(int cityId) {
		JsonObject city = data.getAsJsonObject("cities").getAsJsonObject(String.valueOf(cityId));
		if (city == null)
			throw new IllegalArgumentException("unknown city " + cityId);
		TimeZone zone = TimeZone.getTimeZone(city.get("zone").getAsString());
		Coordinates place = new Coordinates(city.get("lat").getAsDouble(), city.get("lng").getAsDouble());
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.ROOT);
		clock.setTimeZone(zone);
		Calendar persian = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone(zone.getID()),
				new ULocale("en@calendar=persian"));
		com.ibm.icu.text.SimpleDateFormat persianDate = new com.ibm.icu.text.SimpleDateFormat("yyyy/MM/dd",
				new ULocale("en@calendar=persian"));
		persianDate.setTimeZone(persian.getTimeZone());
		String qibla = String.format(Locale.ROOT, "%.1f", new Qibla(place).direction);

		JsonArray days = new JsonArray();
		LocalDate date = LocalDate.now(ZoneId.of(zone.getID()));
		for (int i = 0; i < OWGHAT_DAYS; i++, date = date.plusDays(1)) {
			DateComponents day = new DateComponents(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
			PrayerTimes times = new PrayerTimes(place, day, new CalculationParameters(FAJR_ANGLE, ISHA_ANGLE));
			Date maghreb = new PrayerTimes(place, day, new CalculationParameters(FAJR_ANGLE, MAGHREB_ANGLE)).isha;
			persian.setTime(times.dhuhr);
			JsonObject row = new JsonObject();
			row.addProperty("CityID", cityId);
			row.addProperty("DayNumber", persian.get(Calendar.DAY_OF_YEAR));
			row.addProperty("DateFa", persianDate.format(times.dhuhr));
			row.addProperty("DateEn", date.toString());
			row.addProperty("Sobh", clock.format(times.fajr));
			row.addProperty("Tolu", clock.format(times.sunrise));
			row.addProperty("Zohr", clock.format(times.dhuhr));
			row.addProperty("Ghorub", clock.format(times.maghrib));
			row.addProperty("Maghreb", clock.format(maghreb));
			row.addProperty("NimeShab", clock.format(new SunnahTimes(times).middleOfTheNight));
			row.addProperty("Gheble", qibla);
			days.add(row);
		}
		return days;
	}

	public static void main(String[] args) throws IOException {
		new ServerReplacement(PORT, "stubs/server/data.json");
		System.out.println("Server replacement listening on http://127.0.0.1:" + PORT + "/");
	}
}
