package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast on the thread it is posted to; no message shows nothing.
 */
final class ToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	ToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		if (message != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
