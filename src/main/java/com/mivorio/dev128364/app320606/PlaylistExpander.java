package com.mivorio.dev128364.app320606;

import android.content.Context;

import java.util.List;

/**
 * Builds a playlist: the list screen describes one (name, item class, modes) and the playlist
 * manager expands such a description into its episodes from the resource arrays.
 */
final class PlaylistExpander {
	private final Playlist playlist = new Playlist();
	private volatile TaskState state = TaskState.PENDING;
	private int texts;
	private String[] files = new String[0];
	private String[] titles;
	private String[] descriptions;
	private String[] trackTypes;

	PlaylistExpander(Context context) {
	}

	PlaylistExpander(String id, String name) {
		setName(name);
		playlist.id = id;
	}

	/** The name is "folder/name"; it is also the id of the playlist it describes. */
	PlaylistExpander setName(String name) {
		playlist.id = name;
		playlist.name = name;
		playlist.folder = name.indexOf('/') < 0 ? "" : name.substring(0, name.indexOf('/'));
		return this;
	}

	PlaylistExpander setContext(Context context) {
		return this;
	}

	/** Expansion is always the manual one. */
	PlaylistExpander setExpandMode(ExpandMode mode) {
		return this;
	}

	PlaylistExpander setPlaybackOrder(PlaybackOrder order) {
		playlist.order = order;
		return this;
	}

	PlaylistExpander setRepeatMode(RepeatMode mode) {
		playlist.repeatMode = mode;
		return this;
	}

	PlaylistExpander setItemClass(String className) {
		playlist.className = className;
		return this;
	}

	PlaylistExpander withTracks(List<AudioItem> tracks) {
		playlist.tracks.addAll(tracks);
		return this;
	}

	/** The title, the description and the image address, in that order. */
	PlaylistExpander with(String text) {
		switch (texts++) {
			case 0:
				playlist.title = text;
				break;
			case 1:
				playlist.description = text;
				break;
			default:
				playlist.imageUrl = text;
				break;
		}
		return this;
	}

	/** Index-aligned arrays: one episode per file. */
	PlaylistExpander withResources(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.trackTypes = trackTypes;
		return this;
	}

	/** Null when cancelled. */
	Playlist build() {
		state = TaskState.RUNNING;
		for (int i = 0; i < files.length; i++) {
			if (isCancelled()) return null;
			AudioItemBuilder item = new AudioItemBuilder();
			item.url = files[i];
			item.name = titles[i];
			item.description = descriptions[i];
			item.sourceType = SourceType.valueOf(trackTypes[i]);
			playlist.tracks.add(item.build());
		}
		if (isCancelled()) return null;
		state = TaskState.DONE;
		return playlist;
	}

	void cancel() {
		state = TaskState.CANCELLED;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}
}
