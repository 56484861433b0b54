package com.mivorio.dev128364.app320606;

/**
 * What a live stream's server says of it: whether it is on the air, its name and the song now
 * playing.
 */
final class StreamInfo {
	private static final StreamInfo EMPTY = new StreamInfo(false, "", "");

	private final boolean online;
	private final String stationName;
	private final String songTitle;

	StreamInfo(boolean online, String stationName, String songTitle) {
		this.online = online;
		this.stationName = stationName;
		this.songTitle = songTitle;
	}

	/** Nothing could be learnt of the stream. */
	static StreamInfo empty() {
		return EMPTY;
	}

	boolean isOnline() {
		return online;
	}

	String getStationName() {
		return stationName;
	}

	String getSongTitle() {
		return songTitle;
	}
}
