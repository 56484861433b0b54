package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Texts for durations, playback positions and download progress.
 */
final class TimeFormatter {
	private TimeFormatter() {
	}

	/** Seconds as m:ss, or h:mm:ss from an hour on. */
	static String formatDuration(int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60)
				: String.format("%d:%02d", minutes, seconds % 60);
	}

	/** Milliseconds as m:ss, or h:mm:ss from an hour on. */
	static String formatPosition(int milliseconds) {
		return formatDuration(milliseconds / 1000);
	}

	/** How much of the duration the position is, as "n%". */
	static String formatPercent(int seconds, int durationSeconds) {
		return (int) (100L * seconds / durationSeconds) + "%";
	}

	/** The template with the bytes done and the total, each as a file size. */
	static String formatDownloadProgress(Context context, long done, long total, String template) {
		return String.format(template, Formatter.formatFileSize(context, done), Formatter.formatFileSize(context, total));
	}

	static String formatDownloadedBytes(Context context, long done, String template) {
		return String.format(template, Formatter.formatFileSize(context, done));
	}

	/** The value, or Integer.MAX_VALUE for a larger one. */
	static int toIntValue(long value) {
		return (int) Math.min(value, Integer.MAX_VALUE);
	}
}
