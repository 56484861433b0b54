/*
 * Returns SimpleDateFormat instances set to UTC and caches them per thread and per pattern. The
 * cache is a map held through a soft reference, so the garbage collector may clear it under memory
 * pressure.
 */
package com.mivorio.dev128364.app320606;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {

	private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> formatCache =
			new DateFormatThreadLocal();

	public static SimpleDateFormat getFormat(String format, boolean localized) {
		Map<String, SimpleDateFormat> formatters = formatCache.get().get();
		// A cleared soft reference yields null, and a fresh map is then stored for this thread.
		if (formatters == null) {
			formatters = new HashMap<String, SimpleDateFormat>();
			formatCache.set(new SoftReference<Map<String, SimpleDateFormat>>(formatters));
		}
		SimpleDateFormat formatter = formatters.get(format);
		// localized counts only when a pattern is first created; a later call with the other flag
		// gets the formatter that is already cached.
		if (formatter == null) {
			if (localized) formatter = new SimpleDateFormat(format, Locale.getDefault());
			else formatter = new SimpleDateFormat(format, Locale.US);
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			formatters.put(format, formatter);
		}

		return formatter;
	}
}
