package com.mivorio.dev128364.app320606;

/**
 * Collects the tags of a file; null stands for a missing tag.
 */
final class TrackInfo2Builder {
	private String title = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String duration = "";
	private String genre = "";

	private static String tag(String value) {
		return value == null ? "" : value;
	}

	TrackInfo2Builder title(String value) {
		title = tag(value);
		return this;
	}

	TrackInfo2Builder artist(String value) {
		artist = tag(value);
		return this;
	}

	TrackInfo2Builder album(String value) {
		album = tag(value);
		return this;
	}

	TrackInfo2Builder year(String value) {
		year = tag(value);
		return this;
	}

	TrackInfo2Builder duration(String value) {
		duration = tag(value);
		return this;
	}

	TrackInfo2Builder genre(String value) {
		genre = tag(value);
		return this;
	}

	/** TrackInfo2.empty() when the file has no tag at all. */
	TrackInfo2 build() {
		return (title + artist + album + year + genre).isEmpty() ? TrackInfo2.empty() : new TrackInfo2(title, artist, album, year, duration, genre);
	}
}
