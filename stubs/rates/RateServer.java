/*
 * Stand-in for the three outside rate servers that RateFetcher calls (a real-time quote list, a
 * day-by-day history range and a Bitcoin price), which no machine here can reach. Each answer is
 * computed from the small table below and from the request; an unknown path or code gets 404.
 * Start: java stubs/rates/RateServer.java <port>
 */
package rates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class RateServer implements HttpHandler {

	private static final List<String> CODES = Arrays.asList("USD", "EUR", "GBP", "JPY", "CHF",
			"TRY", "BTC");
	/** Units of each currency per US dollar, in the order of CODES. */
	private static final double[] PER_DOLLAR = { 1, 0.92, 0.79, 151.3, 0.88, 34.5, 1 / 43000.0 };

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new RateServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Rate server on http://127.0.0.1:" + args[0]);
	}

	/**
	 * Units of the currency per US dollar on that day: each rate but the dollar's drifts with the
	 * date, by a step that grows with the currency's place in the table.
	 */
	public static double rate(String code, LocalDate day) {
		int index = CODES.indexOf(code);
		if (index < 0) {
			throw new IllegalArgumentException("Unknown currency " + code);
		}
		return PER_DOLLAR[index] * (1 + 0.0002 * index * (day.toEpochDay() % 60));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		LocalDate today = LocalDate.now();
		StringBuilder body = new StringBuilder();
		try {
			if (path.equals("/webservice/v1/symbols/allcurrencies/quote")) {
				for (String code : CODES) {
					if (!code.equals("BTC")) {
						// Each quote holds only symbol and price; the real quote list also carries
						// fields such as name, volume and time.
						body.append(body.length() == 0 ? "" : ",")
								.append("{\"resource\":{\"fields\":{\"symbol\":\"").append(code)
								.append("=X\",\"price\":\"").append(rate(code, today)).append("\"}}}");
					}
				}
				body.insert(0, "{\"list\":{\"resources\":[").append("]}}");
			} else if (parts.length == 6 && parts[1].equals("getrange")) {
				// /getrange/<start>/<end>/<from>/<to>: the rate of <to> per <from> for each day
				for (LocalDate day = LocalDate.parse(parts[2]); !day.isAfter(LocalDate.parse(parts[3]));
						day = day.plusDays(1)) {
					body.append(day).append(' ')
							.append(rate(parts[5], day) / rate(parts[4], day)).append('\n');
				}
			} else if (path.equals("/v1/bpi/currentprice.json")) {
				// Only USD with rate_float is sent; the real reply also has EUR and GBP entries
				// and a time block.
				body.append("{\"bpi\":{\"USD\":{\"rate_float\":").append(1 / rate("BTC", today))
						.append("}}}");
			} else {
				throw new IllegalArgumentException("Unknown path " + path);
			}
		} catch (RuntimeException e) {
			body.setLength(0);
			body.append(e.getMessage());
			send(exchange, 404, body);
			return;
		}
		send(exchange, 200, body);
	}

	private static void send(HttpExchange exchange, int status, CharSequence body) throws IOException {
		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
