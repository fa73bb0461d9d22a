/*
 * Points lying exactly on y = 2 + 0.5x give a degree-one fit of intercept 2 and slope 0.5; y is
 * passed first.
 */
package ahmet0032.currencyexchange.regression;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PolynomialRegressionTest {

	@Test
	public void degreeOneFitOfPointsOnALineGivesItsInterceptAndSlope() {
		Regression fit = new PolynomialRegression(1);
		// At x = 1, 2 + 0.5 * 1 = 2.5, the first y.
		fit.fit(new double[] { 2.5, 3.0, 3.5, 4.0 }, new double[] { 1, 2, 3, 4 });
		double[] coefficients = RegressionUtils.toArray(fit.getCoefficients());
		assertEquals(2.0, coefficients[0], 1e-9);
		assertEquals(0.5, coefficients[1], 1e-9);
	}
}
