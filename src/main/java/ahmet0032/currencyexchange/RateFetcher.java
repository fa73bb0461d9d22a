package ahmet0032.currencyexchange;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides real time and historical values from online data providers.
 */

public class RateFetcher {

	/**
	 * Gets real time values
	 */
	public static Map<String, Double> getRealTimeRates() {
		// Returns an empty map if the download returns null. Returns null if any entry fails to
		// parse, which discards every rate already read.
		Map <String, Double> rates =  new HashMap<> ();
        String jsonContent = Utils.readUrl("https://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote?format=json");
		if (jsonContent != null) {
	        try {

				JsonObject jsonObject = new JsonParser()
						.parse(jsonContent).getAsJsonObject();
				JsonArray jsonArray = jsonObject.getAsJsonObject("list").getAsJsonArray("resources");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject item = jsonArray.get(i).getAsJsonObject();
					JsonObject fields = item.getAsJsonObject("resource").getAsJsonObject("fields");
					String price = fields.get("price").toString();
					// Keys have "=X" and quotes removed. The price text also loses its quote
					// characters before parsing.
					rates.put(
							fields.get("symbol").toString().replaceAll("=X", "").replace("\"", ""), Utils.parseDouble(
									price.replaceAll("\"", "")));
				}

	        } catch (Exception e) {
	            rates = null;
	        }
		}

		return rates;
	}

	/**
	 * Gets historical values for each currency in the given list
	 */
	public static Map<String, List<Double>> getHistoricalRates(String baseCode,
			List<String> codes) {
		// Returns null as soon as any currency's download fails or its answer has a line without a
		// space, discarding currencies already fetched.
		Map <String, List<Double>> history =  new HashMap<> ();

		// The first two entries of getRange go into the URL path before baseCode and the currency
		// code.
		List<String> range = Utils.getRange();
		for (int i = 0; i < codes.size(); i++) {

			String content = Utils.readUrl("http://currencies.apps.grandtrunk.net/getrange/"
					+ range.get(0) + "/" + range.get(1) + "/"
					+ baseCode + "/" + codes.get(i));
            if (content == null) {
                history = null;
                break;
            }
			// Each line must be "<x> <rate>". A line without a space, including the single "" from
			// an empty response, fails the whole fetch.
			String[] lines = content.split("\n");
			List<Double> historyValues = new ArrayList<Double>();

			for (int j = 0; j < lines.length; j++) {
				String line = lines[j];
				String pair[] = line.split(" ");
				if (pair.length < 2) {
					return null;
				}
				Double rate = Utils.parseDouble(
						pair[1]);
				historyValues.add(rate);
			}

			history.put(codes.get(i), historyValues);
		}

		return history;

	}

	public static Map<String, Double> getBitcoinRate() {

		// This property is set for the whole process, not only this request.
		System.setProperty("java.net.useSystemProxies", "true");

		String bitcoinUrl = "https://api.coindesk.com/v1/bpi/currentprice.json";
		String jsonContent = Utils.readUrl(bitcoinUrl);
		Map <String, Double> rates =  new HashMap<> ();
        if (jsonContent != null) {
	        try {

				JsonObject jobject = new JsonParser().parse(jsonContent).getAsJsonObject();

				// BTC is stored as 1 / USD rate. A rate_float of 40000 gives 0.000025. An empty
				// map comes back if the download returns null, and null if parsing fails.
				rates
						.put("BTC",
								1L / Utils
										.parseDouble(jobject

												.getAsJsonObject("bpi").getAsJsonObject("USD").get("rate_float").toString()));
			} catch (Exception e) {
	            rates = null;
	        }
        }

		return rates;
	}

}
