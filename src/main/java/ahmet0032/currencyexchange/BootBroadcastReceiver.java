/*
 * Opens Main after the device boots and arms the rate-check alarm. scheduleAlarm is also called by
 * AlarmReceiver, which re-arms the one-shot alarms used on API 19 and later. The interval comes
 * from the "interval_time" preference index, mapped by IntervalMapper, and defaults to index 3.
 */
package ahmet0032.currencyexchange;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

public class BootBroadcastReceiver extends BroadcastReceiver {
	public void scheduleAlarm(Context context) {
		// The preference is stored as a string, so it is parsed to an index first. Index 4 maps to
		// -1, and on API 19 and later that sets the trigger one millisecond in the past.
		long interval = IntervalMapper.getIntervalMillis(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("interval_time","3")));
		// Every call uses the same target, request code and flags, so a new alarm replaces the
		// pending one instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// On API 19 and later the alarm fires once at now + interval, and AlarmReceiver sets the
		// next one. The pre-19 branch repeats, and its first run fires immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
		} else {
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					interval, pendingIntent);

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

			Intent i = new Intent(context, Main.class);
			// NEW_TASK is needed because a receiver's context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

			scheduleAlarm(context);
		}
	}
}
