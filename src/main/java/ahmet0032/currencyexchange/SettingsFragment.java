/*
 * Shows the settings screen built from the pref XML resource, so its choices are saved as
 * preferences.
 */
package ahmet0032.currencyexchange;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
	}
}
