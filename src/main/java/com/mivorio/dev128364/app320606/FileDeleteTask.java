/*
 * Deletes the file at the first path argument on a background thread and passes the outcome to a
 * FileDeleteListener. A cancel before the delete skips the delete, and onCancelled drops the
 * listener so that no result is delivered.
 */
package com.mivorio.dev128364.app320606;

import android.os.AsyncTask;

import java.io.File;

final class FileDeleteTask extends AsyncTask<String, Void, Boolean> implements Cancelable {

	private FileDeleteListener listener;

	public FileDeleteTask(FileDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Boolean doInBackground(String... path) {
		// Only path[0] is used; calling with no argument throws ArrayIndexOutOfBoundsException.
		File result = new File(path[0]);

		boolean success = false;
		if (!isCancelled()) success = result.delete();

		return new Boolean(success);
	}

	@Override
	protected final void onCancelled() {
		listener = null;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		if (!isCancelled() && listener != null) listener.onResult(result);
	}
}
