package ahmet0032.currencyexchange.regression;

import java.util.List;

/**
 * A curve fitted to points (x[i], y[i]).
 */
public interface Regression {

	/**
	 * Fits the curve to the points. y comes first; both arrays have one entry per point.
	 */
	void fit(double[] y, double[] x);

	/**
	 * The fitted coefficients, lowest power of x first.
	 */
	List<Double> getCoefficients();
}
