/*
 * Shows the preference screen built from podcast_prefs and keeps each list preference's summary
 * set to its chosen entry. It also offers a static lookup of the stored default play mode. The
 * change listener is registered in onResume and removed in onPause, so summaries update only while
 * the screen is in the foreground.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private ListPreference playModePreference;

	/**
	 * Falls back to STREAM when DEFAULT_PLAY_MODE is unset; a stored string that names no PlayMode
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	public static PlayMode getDefaultPlayMode(Context context) {
		PlayMode playMode = PlayMode.STREAM;

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPrefs != null) {
			playMode = PlayMode.valueOf(sharedPrefs.getString("DEFAULT_PLAY_MODE",
					PlayMode.STREAM.name()));
		}

		return playMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.podcast_prefs);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setDisplayFlags(actionBar, true, false);
			ActionBarHelper.setActionBarTitle(actionBar, getString(R.string.app_name));
			actionBar.setHomeButtonEnabled(false);
		}

		PreferenceScreen prefscreen = getPreferenceScreen();
		// The cast requires the podcast_prefs entry with this key to be a ListPreference; onResume
		// reads this field without a null check.
		playModePreference
				= (ListPreference) prefscreen.findPreference("DEFAULT_PLAY_MODE");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Make sure summary reflects the current option
		playModePreference.setSummary(playModePreference.getEntry().toString());

		// Receive callbacks when a preference is changed
		SharedPreferences sharedPrefs
				= PreferenceManager.getDefaultSharedPreferences(this);
		// Pairs with the unregister call in onPause, so no callbacks reach this activity once it
		// is paused.
		if (sharedPrefs != null) {
			sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Preference preference = findPreference(key);

		// The instanceof check skips other preference types, and also a null result when
		// findPreference does not find the key.
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference)preference;
			preference.setSummary(listPreference.getEntry());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Ad handling is paused in onStop, not in onPause.
		AdManager.onPause();
	}
}
