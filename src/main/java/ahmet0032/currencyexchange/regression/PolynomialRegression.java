/*
 * fit sums powers of x and y into the augmented matrix of the normal equations, reduces it to an
 * upper triangle by Gaussian elimination with row swaps, then solves by back substitution. The
 * result replaces the coefficient list, lowest power first; before any fit the list is empty.
 */
package ahmet0032.currencyexchange.regression;

import java.util.ArrayList;
import java.util.List;

/**
 * Least-squares fit of a polynomial of the given degree, solved through the normal equations.
 */
public class PolynomialRegression implements Regression {

	private int degree;
	private List<Double> coefficients = new ArrayList<Double>();

	public PolynomialRegression(int degree) {
		this.degree = degree;
	}

	@Override
	public void fit(double[] y, double[] x) {
		// d + 1 unknowns: degree 1 gives an intercept and a slope.
		int n = degree + 1;
		// Row i of the augmented matrix: sum of x^(i+j) for each j, then sum of y * x^i.
		double[][] m = new double[n][n + 1];
		for (int k = 0; k < x.length; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					m[i][j] += Math.pow(x[k], i + j);
				}
				m[i][n] += y[k] * Math.pow(x[k], i);
			}
		}
		// Gaussian elimination with partial pivoting.
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int row = col + 1; row < n; row++) {
				if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
					pivot = row;
				}
			}
			double[] swap = m[col];
			m[col] = m[pivot];
			m[pivot] = swap;
			for (int row = col + 1; row < n; row++) {
				// When fewer distinct x values than n are given (say all x equal), this pivot is
				// zero and the results become NaN or Infinity with no exception.
				double factor = m[row][col] / m[col][col];
				for (int j = col; j <= n; j++) {
					m[row][j] -= factor * m[col][j];
				}
			}
		}
		double[] c = new double[n];
		for (int i = n - 1; i >= 0; i--) {
			double sum = m[i][n];
			for (int j = i + 1; j < n; j++) {
				sum -= m[i][j] * c[j];
			}
			c[i] = sum / m[i][i];
		}
		// A new list each fit, so a list returned earlier keeps its old values.
		coefficients = new ArrayList<Double>();
		for (double value : c) {
			coefficients.add(value);
		}
	}

	@Override
	public List<Double> getCoefficients() {
		return coefficients;
	}
}
