package com.mivorio.dev128364.app320606;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a playlist. Its address (getUri) is also its key in the download cache.
 */
public final class AudioItem implements Parcelable {
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new AudioItemCreator();
	private static final AudioItem NONE = new AudioItemBuilder().build();

	String name;
	String url;
	String artist;
	SourceType sourceType;
	String album;
	String genre;
	String artwork;
	int duration;
	String description;
	String date;

	AudioItem(AudioItemBuilder builder, byte unused) {
		name = builder.name;
		url = builder.url;
		artist = builder.artist;
		sourceType = builder.sourceType;
		album = builder.album;
		genre = builder.genre;
		artwork = builder.artwork;
		duration = builder.duration;
		description = builder.description;
		date = builder.date;
	}

	AudioItem(Parcel parcel, byte unused) {
		name = parcel.readString();
		url = parcel.readString();
		artist = parcel.readString();
		sourceType = SourceType.valueOf(parcel.readString());
		album = parcel.readString();
		genre = parcel.readString();
		artwork = parcel.readString();
		duration = parcel.readInt();
		description = parcel.readString();
		date = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(url);
		parcel.writeString(artist);
		parcel.writeString(sourceType.name());
		parcel.writeString(album);
		parcel.writeString(genre);
		parcel.writeString(artwork);
		parcel.writeInt(duration);
		parcel.writeString(description);
		parcel.writeString(date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** The empty item, the same as no real episode. */
	static AudioItem none() {
		return NONE;
	}

	/** Both items are there and have the same address. */
	static boolean isSame(AudioItem a, AudioItem b) {
		return a != null && b != null && a.url.equals(b.url);
	}

	String getTitle() {
		return name;
	}

	String getDescription() {
		return description;
	}

	String getDate() {
		return date;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	/** In seconds. */
	int getDuration() {
		return duration;
	}

	String getUri() {
		return url;
	}

	SourceType getSource() {
		return sourceType;
	}

	/** Only episodes at an address are fetched into the cache. */
	boolean isDownloadable() {
		return sourceType == SourceType.URI;
	}

	boolean isLocal() {
		return sourceType == SourceType.FILE;
	}

	boolean isAsset() {
		return sourceType == SourceType.ASSET;
	}

	/** Bundled with the app: it plays at once and is never fetched or deleted. */
	boolean isLocked() {
		return sourceType == SourceType.ASSET;
	}

	boolean isStreamingOnly() {
		return sourceType.isLive();
	}

	DownloadOptions getDownloadOptions() {
		return DownloadOptions.ON_REQUEST;
	}
}
