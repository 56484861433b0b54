package com.mivorio.dev128364.app320606;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Reads the dates of feeds and episodes, and writes the sortable date of the article store.
 */
final class DateParser {
	private static final String SORTABLE = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String[] PATTERNS = {
			"EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "dd MMM yyyy HH:mm:ss Z",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", SORTABLE, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

	private DateParser() {
	}

	/** The current time as yyyy-MM-dd HH:mm:ss.SSS in UTC, which sorts as text. */
	static String getCurrentDate() {
		return format(new Date());
	}

	/** The date in the sortable form of getCurrentDate. */
	static String format(Date date) {
		return DateFormatCache.getFormat(SORTABLE, false).format(date);
	}

	/** Null for text in none of the known forms. */
	static Date parse(String text) {
		if (text == null) return null;
		for (String pattern : PATTERNS) {
			ParsePosition position = new ParsePosition(0);
			Date date = DateFormatCache.getFormat(pattern, false).parse(text.trim(), position);
			if (date != null && position.getIndex() == text.trim().length()) return date;
		}
		return null;
	}
}
