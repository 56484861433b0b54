package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts of the SetRingtoneService.
 */
public class Podcast7329$SetRingtoneReceiver extends BroadcastReceiver {
	final Podcast7329 podcast;

	/**
	 * @param instance the podcast activity the broadcasts are received for
	 */
	public Podcast7329$SetRingtoneReceiver(Podcast7329 instance) {
		super();
		this.podcast = instance;
	}

	/**
	 * Called when the SetRingtoneService sends a broadcast.
	 * @param  context the application context
	 * @param  intent the broadcast intent, which may contain additional data
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Registered in onStart and unregistered in onStop. Both broadcasts are received, but
		// neither changes anything on this screen.
		if ("com.mivorio.dev128364.app320606.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to do once the sound has been set
		} else if ("com.mivorio.dev128364.app320606.SetRingtoneService.ERROR".equals(action)) {
			// Errors are not reported here
		}
	}
}
