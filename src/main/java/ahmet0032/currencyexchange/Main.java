/*
 * Shows every known currency as a row, first with "-" as its value, then starts a background
 * download whose rates fill the rows once it ends. onCreate must build the adapter before
 * refresh(), because showValues() notifies it. The rates map keeps growing across downloads, so a
 * refresh, a new base or an added currency recomputes rows from what has been fetched so far. The
 * menu opens ChoiceDialog for a result, or lays the settings fragment over the list. The static
 * baseIndex and disconnectionLimit are shared with other classes and outlive the activity.
 */
package ahmet0032.currencyexchange;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the chosen currencies with their value against the base currency. Rates are fetched per
 * US dollar; a row shows rate(code) / rate(base).
 */
public class Main extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These arrays are parallel: entry i of each describes currencyCodes[i], and baseIndex and the
	 * positions ChoiceDialog returns index them all, so a new currency must go in at the same
	 * index in every array.
	 */
	public static String[] currencyCodes = { "USD", "EUR", "GBP", "JPY", "CHF", "TRY", "BTC" };
	private static String[] shortNames = { "Dollar", "Euro", "Pound", "Yen", "Franc", "Lira",
			"Bitcoin" };
	public static Integer[] flagIds = { R.drawable.flag_usd, R.drawable.flag_eur,
			R.drawable.flag_gbp, R.drawable.flag_jpy, R.drawable.flag_chf, R.drawable.flag_try,
			R.drawable.flag_btc };
	public static Integer[] longNameIds = { R.string.usd_long, R.string.eur_long,
			R.string.gbp_long, R.string.jpy_long, R.string.chf_long, R.string.try_long,
			R.string.btc_long };
	/** Index into currencyCodes of the base currency. */
	public static int baseIndex = 0;
	/** Disconnected checks after which AlarmReceiver notifies. */
	public static int disconnectionLimit = IntervalMapper.getLimit(1);

	/**
	 * Both menu items open the same ChoiceDialog; only this code tells onActivityResult which
	 * choice came back.
	 */
	private static final int ADD_REQUEST = 1;
	private static final int BASE_REQUEST = 2;
	/**
	 * Key of the list preference shown by SettingsFragment; it holds a number as a string.
	 */
	private static final String LIMIT_KEY = "disconnection_limit";

	// Parallel row lists handed to CurrencyListAdapter.
	private List<Integer> flags = new ArrayList<Integer>();
	private List<String> codes = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	private List<Integer> longNames = new ArrayList<Integer>();

	private CurrencyListAdapter adapter;
	private ListView listView;
	/** Every rate fetched so far, per US dollar. */
	private Map<String, Double> rates = new HashMap<String, Double>();
	/**
	 * Holds the latest download only; each refresh replaces it, and the tests wait on it with
	 * get().
	 */
	AsyncTask<Void, Void, Map<String, Double>> refreshTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);

		// All currencies are listed at start, in currencyCodes order.
		for (int i = 0; i < currencyCodes.length; i++) {
			addCurrency(i);
		}
		// The five lists are passed in so that later addCurrency and values.set calls show after
		// notifyDataSetChanged.
		adapter = new CurrencyListAdapter(this, R.layout.row, flags, codes, names, values,
				longNames, new ArrayList<Integer>());
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

		// The settings screen lies over the list; the list shows again when it is closed.
		getFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						// A count of 0 means the settings fragment was popped, so the hidden list
						// comes back.
						listView.setVisibility(getFragmentManager().getBackStackEntryCount() == 0
								? View.VISIBLE : View.GONE);
					}
				});

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);
		// Applies the stored limit once at start; the listener alone would only react to later
		// changes.
		onSharedPreferenceChanged(preferences, LIMIT_KEY);

		// Runs on every start, so the alarm is set again even when the app was opened without a
		// boot.
		new BootBroadcastReceiver().scheduleAlarm(this);
		refresh();
	}

	/**
	 * Appends one row to all five lists together, so they stay the same length and aligned; the
	 * value stays "-" until showValues finds rates for the code.
	 */
	private void addCurrency(int index) {
		flags.add(flagIds[index]);
		codes.add(currencyCodes[index]);
		names.add(shortNames[index]);
		values.add("-");
		longNames.add(longNameIds[index]);
	}

	/**
	 * Fetches the rates off the main thread, saves them and shows them. A failed download leaves
	 * the rows as they are.
	 */
	private void refresh() {
		refreshTask = new AsyncTask<Void, Void, Map<String, Double>>() {
			@Override
			protected Map<String, Double> doInBackground(Void... params) {
				// The history path carries today's range, so when the day changes the path is new
				// and the 30-day history is downloaded again, once a day.
				List<String> all = Arrays.asList(currencyCodes);
				String historyPath = Utils.getHistoryFilePath();
				if (!new File(historyPath).exists()) {
					// Rates against USD for every code; on a null result no file is written and
					// the next refresh tries again.
					Map<String, List<Double>> history = RateFetcher.getHistoricalRates("USD", all);
					if (history != null) {
						Utils.writeValues(historyPath, history);
					}
				}

				// Both downloads run before the null check, so the Bitcoin one is made even when
				// the real-time one failed.
				Map<String, Double> fetched = RateFetcher.getRealTimeRates();
				Map<String, Double> bitcoin = RateFetcher.getBitcoinRate();
				if (fetched == null) {
					return null;
				}
				if (bitcoin != null) {
					// BTC joins the same map, so rows and the saved values treat it like any other
					// code.
					fetched.putAll(bitcoin);
				}
				// Only a full set is appended, so the lists of the file stay aligned by index.
				if (fetched.keySet().containsAll(all)) {
					String path = Utils.getLastValuesFilePath();
					// Each full download adds one value per code to the file; after the start and
					// two refreshes every list holds three values, which the last-values chart
					// needs.
					Map<String, List<Double>> lastValues = new File(path).exists()
							? Utils.readValues(path) : new LinkedHashMap<String, List<Double>>();
					// Walks currencyCodes in order, so a new LinkedHashMap writes the lines in
					// that order.
					for (String code : all) {
						if (!lastValues.containsKey(code)) {
							lastValues.put(code, new ArrayList<Double>());
						}
						lastValues.get(code).add(fetched.get(code));
					}
					Utils.writeValues(path, lastValues);
				}
				// A partial map is still returned and shown; codes it lacks keep their earlier
				// rate.
				return fetched;
			}

			@Override
			protected void onPostExecute(Map<String, Double> fetched) {
				if (fetched != null) {
					// Merged, not replaced: a code missing from this download keeps the rate from
					// an earlier one.
					rates.putAll(fetched);
					showValues();
				}
			}
		}.execute();
	}

	private void showValues() {
		// Up to eight decimals, trailing zeros dropped: 0.90000000 prints as "0.9".
		DecimalFormat format = new DecimalFormat("0.########");
		// Worked case: base GBP at 0.8 per dollar and EUR at 0.9 give the EUR row 0.9 / 0.8 =
		// 1.125; the base row is always 1 once its rate is known. With no base rate yet, no row
		// changes.
		Double base = rates.get(currencyCodes[baseIndex]);
		for (int i = 0; i < codes.size(); i++) {
			Double rate = rates.get(codes.get(i));
			if (base != null && rate != null) {
				// Rows whose rate is unknown keep "-" or their previous value.
				values.set(i, format.format(rate / base));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			refresh();
			return true;
		case R.id.add:
			startActivityForResult(new Intent(this, ChoiceDialog.class), ADD_REQUEST);
			return true;
		case R.id.base:
			startActivityForResult(new Intent(this, ChoiceDialog.class), BASE_REQUEST);
			return true;
		case R.id.settings:
			// Replaces the whole content area and goes on the back stack, so Back pops it and the
			// back-stack listener shows the list again.
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.addToBackStack(null).commit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled dialog changes nothing; data is read only after a RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		List<Integer> choice = data.getIntegerArrayListExtra("choice");
		if (requestCode == ADD_REQUEST) {
			// Positions index currencyCodes; a code already listed is skipped, so choosing it
			// twice adds one row, appended at the end.
			for (int position : choice) {
				if (!codes.contains(currencyCodes[position])) {
					addCurrency(position);
				}
			}
		} else if (requestCode == BASE_REQUEST) {
			// Only the first position picked is used as the base.
			baseIndex = choice.get(0);
		}
		// Recomputes from the rates already held: a new base or a new row gets values at once,
		// without a download.
		showValues();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Other keys are ignored; a stored string that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		if (LIMIT_KEY.equals(key)) {
			disconnectionLimit = IntervalMapper.getLimit(
					Integer.valueOf(preferences.getString(LIMIT_KEY, "1")));
		}
	}
}
