/*
 * Charts the selected currency against the base currency over the stored history file and draws a
 * least-squares straight trend line over it. The currency comes from the static
 * CurrencyListAdapter.selectedCurrency and the base from Main.currencyCodes[Main.baseIndex], so
 * the selection must be set before this activity starts. If the file is missing, if either code is
 * absent, or if there are fewer than two points, a toast appears instead of a chart. A banner and
 * an interstitial ad are loaded, and the interstitial is reloaded after each close.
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

public class ChartActivity extends Activity {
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


		List<Entry> ratioEntries = new ArrayList<Entry>();
		List<Entry> trendEntries = new ArrayList<Entry>();


		String filePath = Utils.getHistoryFilePath();
		File file = new File(filePath);

		if (file.exists()) {

			Map<String, List<Double>> valuesByCode = Utils.readValues(filePath);

			String currentCode =  CurrencyListAdapter.selectedCurrency;
			String currentBaseCode = Main.currencyCodes[Main.baseIndex];

			List<Double> currentValues = valuesByCode.get(currentCode);
			List<Double> baseValues = valuesByCode.get(currentBaseCode);
			// The file may lack either code. In that case the else branch shows the "no historical
			// data" toast.
			if (currentValues != null && baseValues != null) {
				// we need at least 2 value for draw graph
				if (currentValues.size() > 1 && baseValues.size() > 1 ) {
					// Points are numbered from 1 in list order, so index i of both lists must be
					// the same day. baseValues needs at least as many entries as currentValues,
					// or get(i) throws. Example: current 30.0 and base 1.5 give the point (i+1,
					// 20.0).
					double x[] = new double[currentValues.size()];
					double y[] = new double[currentValues.size()];
					for (int i = 0; i < currentValues.size(); i++) {
						x[i] = i + 1;
						y[i] = currentValues.get(i) / baseValues.get(i);
						ratioEntries.add(new Entry(i+1, (float) y[i]));
					}
					// Degree 1 gives a straight line, read back below as intercept plus slope.
					Regression fit = new PolynomialRegression(1); // linear

					fit.fit(y, x);
					// coefficients[0] is used as the intercept and coefficients[1] as the slope. With
					// {2.0, 0.5}, point 3 lies at 2.0 + 3 × 0.5 = 3.5.
					double[] coefficients = RegressionUtils.toArray(fit.getCoefficients());
					// DISPLAY REGRESSED POINTS
					for (int i = 0; i < currentValues.size(); i++) {
						double trendValue = coefficients[0] + (i + 1) * coefficients[1]; // b + mx
						trendEntries.add(new Entry(i + 1, (float) trendValue));
					}

				// Both sets use x positions 1 to n, so each trend point sits directly under its
				// data point. The data is drawn in blue and the trend in red, with no point
				// markers or value labels.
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
					// invalidate makes the chart redraw with the data it was just given.
					lineChart.invalidate();

					// The file name without ".txt" is split on "_", and the second part is shown
					// before the first. Example: "first_second.txt" gives a title ending
					// "second->first". The name needs at least one underscore, or dates[1] throws.
					String chartName = file.getName().replaceAll(".txt", "");
					String dates[] = chartName.split("_");
					setTitle(currentBaseCode + "/" + currentCode + " " + dates[1] + "->" + dates[0]);
				} else {
					// Shown when either list has fewer than two values, but the message reports
					// only the currency's count.
					Toast.makeText(
							getApplicationContext(),
							"Only "
									+ currentValues.size()
									+ " value found.  At least 2 values required for draw trendline graph.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"This currency no historical data",
						Toast.LENGTH_LONG).show();
			}



		} else {
			// Shown only when the history file does not exist at all.
			Toast.makeText(
					getApplicationContext(),
					"Last 30 day data is not updated or deleted. Plese wait 5-10 seconds. Please check Internet Connection,Check 'Write SDCard Permission' and Restart application.",
					Toast.LENGTH_LONG).show();
		}




		// The listener is attached after the first load. Each close starts a fresh request, so an
		// ad is ready for the next show.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

	}

}
