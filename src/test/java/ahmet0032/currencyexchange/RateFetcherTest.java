/*
 * Points rates.url at a local RateServer and checks that each fetch returns that server's rates,
 * that a history is relative to its base, 30 days long and ends today, and how each fetch fails.
 * An answer that cannot be parsed gives null, while a download that cannot be made gives an empty
 * map.
 */
package ahmet0032.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import rates.RateServer;

@RunWith(RobolectricTestRunner.class)
public class RateFetcherTest {
	private HttpServer server;
	private String address;

	@Before
	public void startServer() throws Exception {
		server = RateServer.start(0);
		address = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("rates.url", address);
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("rates.url");
	}

	@Test
	public void eachCallReturnsTheRatesOfTheCodesAsked() {
		LocalDate today = LocalDate.now();
		assertEquals(RateServer.rate("TRY", today), RateFetcher.getRealTimeRates().get("TRY"), 1e-9);
		assertEquals(RateServer.rate("BTC", today), RateFetcher.getBitcoinRate().get("BTC"), 1e-12);

		// Relative to EUR, so every GBP entry is the ratio of the two per-dollar rates; index 29
		// is today.
		List<Double> history = RateFetcher.getHistoricalRates("EUR", Arrays.asList("GBP", "JPY"))
				.get("GBP");
		assertEquals(30, history.size());
		assertEquals(RateServer.rate("GBP", today) / RateServer.rate("EUR", today),
				history.get(29), 1e-9);
	}

	@Test
	public void failedDownloadGivesAnEmptyMapAndFailedParseGivesNull() {
		// One unknown code makes the whole history null, not a map missing that code.
		assertNull(RateFetcher.getHistoricalRates("USD", Arrays.asList("EUR", "XXX")));

		// A history answer where JSON is expected: the rest of the address becomes its query.
		System.setProperty("rates.url", address + "/getrange/2026-01-01/2026-01-02/USD/EUR?");
		// readUrl keeps the path of the address it rewrites, so here that path becomes the query
		// and the server answers with history text where JSON is expected.
		assertNull(RateFetcher.getRealTimeRates());
		assertNull(RateFetcher.getBitcoinRate());
		// An empty history answer: the range asked ends before it starts.
		System.setProperty("rates.url", address + "/getrange/2026-01-02/2026-01-01/USD/EUR?");
		assertNull(RateFetcher.getHistoricalRates("USD", Arrays.asList("EUR")));

		// With the server stopped the connection fails, readUrl gives null, and both fetchers give
		// an empty map.
		server.stop(0);
		System.setProperty("rates.url", address);
		assertTrue(RateFetcher.getRealTimeRates().isEmpty());
		assertTrue(RateFetcher.getBitcoinRate().isEmpty());
	}
}
