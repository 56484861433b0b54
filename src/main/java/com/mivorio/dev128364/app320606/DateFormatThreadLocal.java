/*
 * Gives each thread, on its first get, a soft reference to a new empty map from pattern to
 * SimpleDateFormat; DateFormatCache uses it as its per-thread cache.
 */
package com.mivorio.dev128364.app320606;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

final class DateFormatThreadLocal extends ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> {
	@Override
	protected final SoftReference<Map<String, SimpleDateFormat>> initialValue() {
		return new SoftReference<Map<String, SimpleDateFormat>>(
				new HashMap<String, SimpleDateFormat>());
	}
}
