/*
 * Copies a coefficient list into an array, same order; a null element would fail on unboxing.
 */
package ahmet0032.currencyexchange.regression;

import java.util.List;

public class RegressionUtils {

	/**
	 * The coefficients as an array: [0] is the intercept, [1] the slope for degree 1.
	 */
	public static double[] toArray(List<Double> coefficients) {
		double[] array = new double[coefficients.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = coefficients.get(i);
		}
		return array;
	}
}
