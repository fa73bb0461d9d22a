/*
 * Keeps the app's files in one folder on external storage, names the history file after today's
 * 30-day range, and turns maps of code to values into text lines and back. writeValues and
 * readValues round-trip: the line "EUR 0.9 0.91" reads as EUR mapped to [0.9, 0.91], in file
 * order. readUrl downloads text and can be redirected to another server by a system property.
 * Read, write and download failures are logged, not thrown.
 */
package ahmet0032.currencyexchange;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads, and reads and writes the app's files on external storage. A file holds one line per
 * currency code: the code, then its values separated by spaces, oldest first.
 */
public class Utils {

	private static File getFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "CurrencyExchange");
		// Called before every path is built, so the folder exists before a file is written; the
		// result is not checked.
		folder.mkdirs();
		return folder;
	}

	/**
	 * The history file of today's range, named "end_start.txt".
	 */
	public static String getHistoryFilePath() {
		List<String> range = getRange();
		// End date first, then start date; since the end is today, the name changes each day.
		return new File(getFolder(), range.get(1) + "_" + range.get(0) + ".txt").getPath();
	}

	public static String getLastValuesFilePath() {
		return new File(getFolder(), "last_values.txt").getPath();
	}

	/**
	 * Start and end of the last 30 days, today included, as yyyy-MM-dd.
	 */
	public static List<String> getRange() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		String end = format.format(calendar.getTime());
		// Goes back 29 days, not 30, because today counts: the range covers 30 days, and the tests
		// expect 30 history values.
		calendar.add(Calendar.DAY_OF_MONTH, -29);
		return Arrays.asList(format.format(calendar.getTime()), end);
	}

	public static Map<String, List<Double>> readValues(String path) {
		Map<String, List<Double>> values = new LinkedHashMap<String, List<Double>>();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The first part is the code; the rest are values, so a line with only a code
				// gives an empty list.
				String[] parts = line.trim().split(" ");
				List<Double> list = new ArrayList<Double>();
				for (int i = 1; i < parts.length; i++) {
					// A part that is not a number throws NumberFormatException, which the
					// IOException catch does not stop.
					list.add(parseDouble(parts[i]));
				}
				// A code found on a later line replaces the earlier line's values.
				values.put(parts[0], list);
			}
		} catch (IOException e) {
			Log.e("Utils", "Cannot read " + path, e);
		}
		return values;
	}

	public static void writeValues(String path, Map<String, List<Double>> values) {
		// Truncates the file and writes every entry again.
		try (PrintWriter writer = new PrintWriter(path, "UTF-8")) {
			for (Map.Entry<String, List<Double>> entry : values.entrySet()) {
				StringBuilder line = new StringBuilder(entry.getKey());
				for (Double value : entry.getValue()) {
					// Appends Double.toString, which Double.valueOf in readValues reads back to
					// the same value.
					line.append(' ').append(value);
				}
				writer.println(line);
			}
		} catch (IOException e) {
			Log.e("Utils", "Cannot write " + path, e);
		}
	}

	/**
	 * The body of the address, lines joined with "\n", or null when the download fails. When the
	 * system property "rates.url" is set, it takes the place of the address's scheme and host.
	 */
	public static String readUrl(String url) {
		String server = System.getProperty("rates.url");
		if (server != null) {
			// Swaps only the scheme, host and port, keeping the path and query; when the property
			// itself ends in "?", the old path becomes part of the query.
			url = url.replaceFirst("^[a-z]+://[^/]+", server);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new URL(url).openStream(), "UTF-8"))) {
			StringBuilder content = new StringBuilder();
			String line;
			String separator = "";
			while ((line = reader.readLine()) != null) {
				content.append(separator).append(line);
				// The separator goes before every line but the first, so the text has no trailing
				// newline.
				separator = "\n";
			}
			return content.toString();
		} catch (IOException e) {
			Log.e("Utils", "Cannot download " + url, e);
			return null;
		}
	}

	public static Double parseDouble(String text) {
		return Double.valueOf(text.trim());
	}
}
