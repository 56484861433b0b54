package com.mivorio.dev128364.app320606;

/**
 * The tags read from an audio file. Missing tags are empty.
 */
final class TrackTags {
	private static final TrackTags EMPTY = new TrackTags("", "", "", "", "", "");

	final String title;
	final String artist;
	final String album;
	final String year;
	final String duration;
	final String genre;

	TrackTags(String title, String artist, String album, String year, String duration, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	/** No tags were read. */
	static TrackTags empty() {
		return EMPTY;
	}

	String getTitle() {
		return title;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}
}
