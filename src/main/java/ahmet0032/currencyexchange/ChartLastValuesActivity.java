/*
 * Draws the same ratio-and-trend chart as ChartActivity, but reads the last-values file and needs
 * at least three points. The currency comes from CurrencyListAdapter.selectedCurrency and the base
 * from Main. If either code is missing from the file, neither a chart nor a toast appears. The
 * title shows only base/currency, with no date range. The ad handling matches ChartActivity: a
 * banner plus an interstitial that reloads after each close.
 */
package ahmet0032.currencyexchange;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import ahmet0032.currencyexchange.regression.PolynomialRegression;
import ahmet0032.currencyexchange.regression.Regression;
import ahmet0032.currencyexchange.regression.RegressionUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartLastValuesActivity extends Activity {
	private AdView adView;
	private AdView secondAdView;
	private InterstitialAd interstitialAd;
	private String adUnitId = "YOUR_CHART_AD_UNIT_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart);

		adView = (AdView)findViewById(R.id.adViewChart);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(adUnitId);
		secondAdView = (AdView)findViewById(R.id.adViewChart);
		adRequest = new AdRequest.Builder().build();
		secondAdView.loadAd(adRequest);
		interstitialAd.loadAd(adRequest);

		LineChart lineChart = (LineChart) findViewById(R.id.chart);


		// One list holds the actual ratios and one holds the fitted line. They are filled in the
		// same order, one entry per position.
		List<Entry> ratioEntries = new ArrayList<>();
		List<Entry> trendEntries = new ArrayList<>();


		String filePath = Utils.getLastValuesFilePath();
		File file = new File(filePath);

		if (file.exists()) {

			Map<String, List<Double>> valuesByCode = Utils.readValues(filePath);

			String currentCode =  CurrencyListAdapter.selectedCurrency;
			String currentBaseCode = Main.currencyCodes[Main.baseIndex];

			List<Double> currentValues = valuesByCode.get(currentCode);
			List<Double> baseValues = valuesByCode.get(currentBaseCode);
			// There is no else here, so a missing code leaves the chart empty and gives no
			// message.
			if (currentValues != null && baseValues != null) {
				// we need at least 3 value for draw graph
				if (currentValues.size() > 2 && baseValues.size() > 2 ) {
					// x runs from 1 to n. y is the currency/base ratio at the same index, so both
					// lists must be aligned and baseValues at least as long.
					double x[] = new double[currentValues.size()];
					double y[] = new double[currentValues.size()];
					for (int i = 0; i < currentValues.size(); i++) {
						x[i] = i + 1;
						y[i] = currentValues.get(i) / baseValues.get(i);
						ratioEntries.add(new Entry(i+1, (float) y[i]));
					}
					// A straight-line least-squares fit of ratio against position.
					Regression fit = new PolynomialRegression(1); // linear

					fit.fit(y, x);
					// Trend point k is coefficients[0] + k × coefficients[1]. Example: {1.0, 0.2} at
					// k = 5 gives 2.0.
					double[] coefficients = RegressionUtils.toArray(fit.getCoefficients());
					// DISPLAY REGRESSED POINTS
					for (int i = 0; i < currentValues.size(); i++) {
						double trendValue = coefficients[0] + (i + 1) * coefficients[1]; // b + mx
						trendEntries.add(new Entry(i + 1, (float) trendValue));
					}

					// Data is drawn in blue and the trend in red, with no point circles or value
					// labels, so only the two lines show.
					LineDataSet originalDataSet = new LineDataSet(ratioEntries,"OriginalData");
					originalDataSet.setColors(new int[] { Color.BLUE });
					originalDataSet.setDrawCircles(false);
					originalDataSet.setDrawValues(false);

					LineDataSet trendlineDataSet = new LineDataSet(trendEntries,"LeastSquaredTrendLine");
					trendlineDataSet.setColors(new int[] { Color.RED });
					trendlineDataSet.setDrawCircles(false);
					trendlineDataSet.setDrawValues(false);

					ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
					dataSets.add(originalDataSet);
					dataSets.add(trendlineDataSet);

				LineData data = new LineData(dataSets);
				lineChart.setData(data);
				lineChart.getXAxis().setTextColor(Color.WHITE);
				lineChart.getAxisLeft().setTextColor(Color.WHITE);
				lineChart.getAxisRight().setTextColor(Color.WHITE);
				lineChart.getLegend().setTextColor(Color.WHITE);
				// Forces a redraw so the new data appears right away.
				lineChart.invalidate();

				// The title has a trailing space and no dates, unlike ChartActivity, which builds
				// its dates from the file name.
				setTitle(currentBaseCode + "/" + currentCode + " ");
				} else {
					// Reached when either list holds at most two values. The count shown is the
					// currency's only.
					Toast.makeText(
							getApplicationContext(),
							"Only "
									+ currentValues.size()
									+ " value found.  At least 3 values required for draw trendline graph. Refresh and try again",
							Toast.LENGTH_LONG).show();
				}
			}



		} else {
			// Shown only when the last-values file does not exist.
			Toast.makeText(
					getApplicationContext(),
					"Last Real data is not updated or deleted. Plese wait 5-10 seconds. Please check Internet Connection,Check 'Write SDCard Permission' and Restart application.",
					Toast.LENGTH_LONG).show();
		}



		// Each close starts a new request, so the next interstitial is loaded ahead of time.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

	}

}
