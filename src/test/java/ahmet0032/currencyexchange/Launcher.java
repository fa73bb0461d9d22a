/*
 * Builds Main from a launcher intent, where setup() runs onCreate and so the first download. It
 * waits for that download, runs the main looper so the result reaches the rows, then prints the
 * title and each row's value and long name.
 */
package ahmet0032.currencyexchange;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, as the launcher does, and prints its screen once
 * the download is done. Not run by "mvn test" by itself; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// get() only waits for doInBackground; onPostExecute is posted to the main looper, and
		// idle() runs it before the rows are read.
		main.refreshTask.get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(main.getTitle());
		ListView list = (ListView) main.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row from its current lists.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.value)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.long_name)).getText());
		}
	}
}
