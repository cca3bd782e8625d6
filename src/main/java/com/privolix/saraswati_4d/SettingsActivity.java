package com.privolix.saraswati_4d;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Writes the default shared preferences that KRenderer reads when its surface changes.
 */
public class SettingsActivity extends PreferenceActivity 
{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
