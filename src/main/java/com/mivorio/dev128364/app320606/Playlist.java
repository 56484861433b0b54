package com.mivorio.dev128364.app320606;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a podcast, the current one and how playback moves through them.
 */
public final class Playlist {
	String id;
	String name;
	String title = "";
	String description = "";
	String imageUrl = "";
	String folder = "";
	String className;
	final List<AudioItem> tracks = new ArrayList<AudioItem>();
	int currentIndex = -1;
	RepeatMode repeatMode = RepeatMode.OFF;
	PlaybackOrder order = PlaybackOrder.SEQUENTIAL;
	PlaybackState state = PlaybackState.Stopped;

	Playlist() {
	}

	/** The playlist that the file loaded. */
	Playlist(PlaylistFile file, Context context) {
		PlaylistFile.read(file.json, this);
	}

	/** A saved playlist, or the resources that one is expanded from, is there. */
	static boolean exists(Context context) {
		return context.getFileStreamPath("Podcast7329_playlist.json").exists()
				|| context.getResources().getStringArray(R.array.Podcast7329_track_files).length > 0;
	}

	/** Playlists are handed between threads whole, so there is nothing to wait for. */
	static void sync() {
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getImageUrl() {
		return imageUrl;
	}

	String getFolder() {
		return folder;
	}

	/** The screen class that shows the episodes. */
	String getClassName() {
		return className;
	}

	String getPackageName() {
		return className == null ? Playlist.class.getPackage().getName() : className.substring(0, className.lastIndexOf('.'));
	}

	List<AudioItem> getTracks() {
		return tracks;
	}

	int size() {
		return tracks.size();
	}

	boolean hasIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	/** Null outside the list. */
	AudioItem getItem(int index) {
		return hasIndex(index) ? tracks.get(index) : null;
	}

	String getUri(int index) {
		return hasIndex(index) ? tracks.get(index).getUri() : null;
	}

	/** -1 when there is no current episode. */
	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int index) {
		currentIndex = index;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	boolean isPlayingIndex(int index) {
		return index == currentIndex;
	}

	int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			if (AudioItem.isSame(tracks.get(i), item)) return i;
		}
		return -1;
	}

	int indexOf(String uri) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getUri().equals(uri)) return i;
		}
		return -1;
	}

	/** The same playlist: the one with the same id, loaded or expanded again. */
	boolean isCurrentPlaylist(Playlist other) {
		return other != null && id != null && id.equals(other.id);
	}

	/** The very same list object. */
	boolean isSameAs(Playlist other) {
		return other == this;
	}

	/** The other list is this one or comes from the same source. */
	boolean contains(Playlist other) {
		return other == this || isCurrentPlaylist(other);
	}

	boolean contains(AudioItem item) {
		return indexOf(item) != -1;
	}

	/**
	 * Moves to the next episode. At the end of an episode ONE_TRACK stays on it; past the last
	 * one ALL_TRACKS starts over, otherwise nothing moves. False when nothing moved.
	 */
	boolean next(AdvanceMode mode) {
		if (tracks.isEmpty()) return false;
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && hasIndex(currentIndex)) return true;
		int index = currentIndex + 1;
		if (index >= tracks.size()) {
			if (repeatMode != RepeatMode.ALL_TRACKS) return false;
			index = 0;
		}
		currentIndex = index;
		return true;
	}

	/** Moves to the episode before; before the first one ALL_TRACKS goes to the last. */
	boolean previous() {
		if (tracks.isEmpty()) return false;
		int index = currentIndex - 1;
		if (index < 0) {
			if (repeatMode != RepeatMode.ALL_TRACKS) return false;
			index = tracks.size() - 1;
		}
		currentIndex = index;
		return true;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	PlaybackOrder getOrder() {
		return order;
	}

	void setOrder(PlaybackOrder order) {
		this.order = order;
	}

	PlaybackState getState() {
		return state;
	}

	void setState(PlaybackState state) {
		this.state = state;
	}
}
