package com.mivorio.dev128364.app320606;

/**
 * Collects the tags of a file; null stands for a missing tag.
 */
final class TrackTagsBuilder {
	private String title = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String duration = "";
	private String genre = "";

	private static String tag(String value) {
		return value == null ? "" : value;
	}

	TrackTagsBuilder title(String value) {
		title = tag(value);
		return this;
	}

	TrackTagsBuilder artist(String value) {
		artist = tag(value);
		return this;
	}

	TrackTagsBuilder album(String value) {
		album = tag(value);
		return this;
	}

	TrackTagsBuilder year(String value) {
		year = tag(value);
		return this;
	}

	TrackTagsBuilder duration(String value) {
		duration = tag(value);
		return this;
	}

	TrackTagsBuilder genre(String value) {
		genre = tag(value);
		return this;
	}

	/** TrackTags.empty() when the file has no tag at all. */
	TrackTags build() {
		return (title + artist + album + year + genre).isEmpty() ? TrackTags.empty() : new TrackTags(title, artist, album, year, duration, genre);
	}
}
