/*
 * Drives AlarmReceiver directly while the shadowed connectivity is switched between no network and
 * the one Robolectric starts with, and checks when a notification is posted and that each check
 * sets the next alarm. The second test sends a boot broadcast and checks that Main is started and
 * an alarm set one interval ahead.
 */
package ahmet0032.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
	/**
	 * One application shared by the receivers, system services and shadows in each test.
	 */
	private Application app = RuntimeEnvironment.getApplication();

	private void alarm() {
		// Android makes a new receiver for each broadcast to a receiver of the manifest.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
	}

	@Test
	public void alarmNotifiesAfterTheLimitOfDisconnectedChecks() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Set directly, not through preferences, so the limit is 3 whatever is stored.
		Main.disconnectionLimit = 3;
		// Kept so a connected state can be brought back after the null network.
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(null);
		alarm();
		alarm();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		alarm();
		// Two disconnected checks so far, under the limit of 3.
		assertEquals(0, shadowOf(notifications).size());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The third disconnected check posts the notification; the connected check in between did
		// not start the count over.
		alarm();
		// The notification is posted with id 1.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("Currency Exchange", shadowOf(notification).getContentTitle());
		assertTrue(shadowOf(notification).getContentText().toString().contains(" 3 times"));
		// Tapping the notification opens Main.
		assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent()
				.getComponent().getClassName());

		notifications.cancelAll();
		alarm();
		// With the network still gone, the check right after a notification posts none.
		assertEquals(0, shadowOf(notifications).size());
		// The alarm fires once, so each check sets the next one.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(shadowOf(app.getSystemService(
				AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent()
				.getComponent().getClassName());
	}

	@Test
	public void bootStartsMainAndSetsTheAlarmAgain() {
		// commit() writes at once, so the receiver reads "0", which the test expects to mean a
		// 15-minute interval.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("interval_time", "0")
				.commit();
		long before = System.currentTimeMillis();
		// Goes to the receiver declared for boot; idle() runs it on the main looper.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Main.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		long interval = 15 * 60000L;
		// The trigger must lie 15 minutes after some moment between the broadcast and now, so the
		// alarm is set relative to when the boot was handled.
		assertTrue(alarm.getTriggerAtMs() >= before + interval);
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent()
				.getComponent().getClassName());
	}
}
