/*
 * Runs on each alarm broadcast. It counts checks that find no connected network, and once the
 * count reaches Main.disconnectionLimit it posts a notification that opens Main and sets the count
 * back to zero. On API 19 and later it then schedules the next alarm through
 * BootBroadcastReceiver.scheduleAlarm, but only when the chosen interval is positive. The count
 * lives in a static field, so it carries over from one broadcast to the next.
 */
package ahmet0032.currencyexchange;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class AlarmReceiver extends WakefulBroadcastReceiver {

	NotificationManager notificationManager;
	PendingIntent contentIntent;
	/**
	 * Static so the count outlives any single receiver instance. Only reaching the limit resets
	 * it; a check that finds a connection leaves it as it is, so the failed checks need not be
	 * back to back.
	 */
	static int failureCount = 0;

	/**
	 * Notifies to user the application can't fetch rates for internet
	 */
	private void showNotification(Context context, String contentText) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for Main across calls
		// instead of creating a new one each time.
		contentIntent = PendingIntent.getActivity(context, 0, new Intent(
				context, Main.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		String contentTitle = context.getString(R.string.app_name);
		Resources res = context.getResources();

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);
		// Auto-cancel removes the notification once it is tapped, and the tap fires contentIntent
		// to open Main.
		notificationBuilder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setTicker("ticker").setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText);

		// Id 1 is fixed, so a later notification replaces the one already shown instead of adding
		// a second.
		notificationManager.notify(1, notificationBuilder.build());

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			failureCount++;
		}
		// The limit is checked on every broadcast, whether or not this check failed. Example: with
		// a limit of 3, the third failed check builds "could not connect 3 times". The count is
		// reset only after the text is built, so the message still holds 3.
		if(failureCount >=  Main.disconnectionLimit ) {
			Log.i("BANANEALARM", "BroadcastReceiver has received alarm intent.");
			String contentText = "Internet disconnection limit exceed: Telephone could not connect "+failureCount+" times";
			failureCount = 0;
			showNotification(context, contentText);
		}
		// From API 19 the alarm fires once, so each check sets the next one. Interval index 4
		// (-1 ms, "Now") is not set again, since it would fire at once without end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && IntervalMapper.getIntervalMillis(
				Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
						.getString("interval_time", "3"))) > 0) {
			new BootBroadcastReceiver().scheduleAlarm(context);
		}
	}
}
