/*
 * Every test starts a local RateServer on a free port and sets rates.url so Utils.readUrl sends
 * every request there. It then resets the static base, launches Main and waits for its first
 * download. Helpers read a row's value, make the ChoiceDialog round trip Main would get from the
 * system, and open the charts a row's images start. Expected numbers come from RateServer.rate,
 * and with USD as base a row's value is the server's rate per dollar.
 */
package ahmet0032.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import rates.RateServer;

/** Main used as a user uses it, against the rate server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private HttpServer server;
	private Main main;
	private ListView list;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, read back just below.
		server = RateServer.start(0);
		System.setProperty("rates.url", "http://127.0.0.1:" + server.getAddress().getPort());
		// baseIndex is static and survives from one test to the next, so a test that picks GBP
		// would shift every later test.
		Main.baseIndex = 0;
		main = Robolectric.buildActivity(Main.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		list = (ListView) main.findViewById(R.id.list);
		// Rows only hold rates after this; before it every value is "-".
		finishDownload();
	}

	@After
	public void stop() {
		server.stop(0);
		// Cleared so later test classes are not redirected to a stopped server.
		System.clearProperty("rates.url");
	}

	private void finishDownload() throws Exception {
		main.refreshTask.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(int position) {
		return ((TextView) row(position).findViewById(R.id.value)).getText().toString();
	}

	private double value(int position) {
		// The row text starts with the value, then a space and the name, as in "0.9 Euro(EUR)"
		// giving 0.9.
		return Double.parseDouble(text(position).split(" ")[0]);
	}

	private double rate(String code) {
		return RateServer.rate(code, LocalDate.now());
	}

	/** Picks a menu item that opens ChoiceDialog, taps a row there and hands the result to Main. */
	private void choose(int item, int position) {
		// Click, the recorded startActivityForResult, the dialog built with that intent, one tap,
		// then the dialog's result handed to onActivityResult, in that order.
		shadowOf(main).clickMenuItem(item);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ChoiceDialog dialog = Robolectric.buildActivity(ChoiceDialog.class, request.intent).setup()
				.get();
		ListView choices = (ListView) dialog.findViewById(R.id.list);
		choices.performItemClick(null, position, position);
		shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}

	/** Taps an image of a row and starts the chart that it asks for. */
	private <T extends Activity> T open(int image, int position, Class<T> type) {
		row(position).findViewById(image).performClick();
		// The click is expected to start the given chart; the intent is checked and then built
		// into that activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void startShowsTheRatesAgainstTheBaseAndWritesTheFiles() {
		assertEquals(Main.currencyCodes.length, list.getAdapter().getCount());
		assertTrue(text(1).endsWith(" Euro(EUR)"));
		assertEquals(rate("EUR"), value(1), 1e-6);
		// Row 3 is JPY, the fourth code in currencyCodes.
		assertEquals(rate("JPY"), value(3), 1e-6);
		// The first download adds one value per code to last_values, while the history holds all
		// 30 days.
		assertEquals(1, Utils.readValues(Utils.getLastValuesFilePath()).get("BTC").size());
		assertEquals(30, Utils.readValues(Utils.getHistoryFilePath()).get("TRY").size());
	}

	@Test
	public void baseRecomputesEveryValue() {
		// Position 2 is GBP, so each row becomes rate(code) / rate(GBP); USD becomes 1 /
		// rate(GBP).
		choose(R.id.base, 2);
		assertEquals(2, Main.baseIndex);
		for (int i = 0; i < Main.currencyCodes.length; i++) {
			assertEquals(rate(Main.currencyCodes[i]) / rate("GBP"), value(i), 1e-6);
		}
	}

	@Test
	public void choiceDialogReturnsOneTapOrTogglesAfterALongPress() {
		ChoiceDialog dialog = Robolectric.buildActivity(ChoiceDialog.class).setup().get();
		ListView choices = (ListView) dialog.findViewById(R.id.list);
		// After the long press, taps toggle a row's mark instead of closing: 4 is marked and 3 is
		// not, then tapping 2 and 4 clears both and the dialog stays open.
		choices.getOnItemLongClickListener().onItemLongClick(choices, null, 2, 2);
		choices.performItemClick(null, 4, 4);
		assertNotNull(choices.getAdapter().getView(4, null, choices).getBackground());
		assertNull(choices.getAdapter().getView(3, null, choices).getBackground());
		choices.performItemClick(null, 2, 2);
		choices.performItemClick(null, 4, 4);
		assertFalse(dialog.isFinishing());

		// With nothing marked, a tap closes at once and returns that single position.
		choices.performItemClick(null, 5, 5);
		assertTrue(dialog.isFinishing());
		assertEquals(5, (int) shadowOf(dialog).getResultIntent()
				.getIntegerArrayListExtra("choice").get(0));
	}

	@Test
	public void addListsARemovedCurrencyAgainOnce() {
		// Removes EUR; adding position 1 twice must bring back one row only, appended last, with
		// its value computed without a new download.
		row(1).findViewById(R.id.imageViewRemove).performClick();
		choose(R.id.add, 1);
		choose(R.id.add, 1);
		assertEquals(Main.currencyCodes.length, list.getAdapter().getCount());
		assertEquals(rate("EUR"), value(Main.currencyCodes.length - 1), 1e-6);
	}

	@Test
	public void removeImageTakesTheRowAway() {
		row(1).findViewById(R.id.imageViewRemove).performClick();
		assertEquals(Main.currencyCodes.length - 1, list.getAdapter().getCount());
		// Rows after a removed one move up by one, so GBP now sits at position 1.
		assertTrue(text(1).endsWith("(GBP)"));
	}

	@Test
	public void settingsShowBothPreferencesAndTheLimitReachesMain() {
		shadowOf(main).clickMenuItem(R.id.settings);
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragment settings = (SettingsFragment) main.getFragmentManager()
				.findFragmentById(android.R.id.content);
		assertNotNull(settings.findPreference("interval_time"));
		((ListPreference) settings.findPreference("disconnection_limit")).setValue("3");
		assertEquals(20, Main.disconnectionLimit);
	}

	@Test
	public void historyChartPlotsTheRatioPerDayWithATrendLine() {
		ChartActivity chart = open(R.id.imagePictureDetailsButton, 1, ChartActivity.class);
		LineData data = ((LineChart) chart.findViewById(R.id.chart)).getData();
		ILineDataSet ratios = data.getDataSetByIndex(0);
		ILineDataSet trend = data.getDataSetByIndex(1);
		List<String> range = Utils.getRange();
		LocalDate start = LocalDate.parse(range.get(0));
		// One point per day of the 30-day range, each the server's EUR rate for that day.
		assertEquals(30, ratios.getEntryCount());
		double residuals = 0;
		double weightedResiduals = 0;
		for (int i = 0; i < 30; i++) {
			double ratio = ratios.getEntryForIndex(i).getY();
			assertEquals(RateServer.rate("EUR", start.plusDays(i)), ratio, 1e-5);
			residuals += ratio - trend.getEntryForIndex(i).getY();
			weightedResiduals += (i + 1) * (ratio - trend.getEntryForIndex(i).getY());
		}
		// A least-squares line leaves residuals that sum to zero, also weighted by x.
		assertEquals(0, residuals, 1e-4);
		// Looser tolerance, since the weights up to 30 scale the rounding error of each point.
		assertEquals(0, weightedResiduals, 1e-3);
		assertEquals("USD/EUR " + range.get(0) + "->" + range.get(1), chart.getTitle());

		Map<String, List<Double>> history = Utils.readValues(Utils.getHistoryFilePath());
		// Dropping EUR from the history file makes the chart refuse and show a toast instead.
		history.remove("EUR");
		Utils.writeValues(Utils.getHistoryFilePath(), history);
		open(R.id.imagePictureDetailsButton, 1, ChartActivity.class);
		assertEquals("This currency no historical data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastValuesChartNeedsThreeRefreshes() throws Exception {
		// The start and this refresh give two saved values, one short of the three the chart
		// needs.
		shadowOf(main).clickMenuItem(R.id.refresh);
		finishDownload();
		open(R.id.imageView_ChartLastValues, 3, ChartLastValuesActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("At least 3 values"));

		shadowOf(main).clickMenuItem(R.id.refresh);
		finishDownload();
		ChartLastValuesActivity chart = open(R.id.imageView_ChartLastValues, 3,
				ChartLastValuesActivity.class);
		LineData data = ((LineChart) chart.findViewById(R.id.chart)).getData();
		for (int i = 0; i < 3; i++) {
			// Both sets hold today's JPY rate at every point: the server gives the same rate
			// within a day, and a trend through equal points is flat at that value.
			assertEquals(rate("JPY"), data.getDataSetByIndex(0).getEntryForIndex(i).getY(), 1e-3);
			assertEquals(rate("JPY"), data.getDataSetByIndex(1).getEntryForIndex(i).getY(), 1e-3);
		}
	}
}
