package com.mivorio.dev128364.app320606;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the cache holds for one episode: the playback position in ms (size), the state, whether a
 * complete copy is saved (locked) and the file's path.
 */
public final class CacheItem implements Parcelable {
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new CacheItemCreator();
	private static final CacheItem EMPTY = new CacheItem(-1, CacheState.NONE, false, "");

	int size;
	CacheState state;
	boolean locked;
	String path;

	private CacheItem(int size, CacheState state, boolean locked, String path) {
		this.size = size;
		this.state = state;
		this.locked = locked;
		this.path = path;
	}

	CacheItem(CacheItemBuilder builder, byte unused) {
		this(builder.size, builder.state == null ? CacheState.NONE : builder.state, builder.locked, builder.path);
	}

	CacheItem(Parcel parcel, byte unused) {
		this(parcel.readInt(), CacheState.valueOf(parcel.readString()), parcel.readInt() != 0, parcel.readString());
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(size);
		parcel.writeString(state.name());
		parcel.writeInt(locked ? 1 : 0);
		parcel.writeString(path);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	static CacheItem empty() {
		return EMPTY;
	}

	/** A complete copy of the episode is in the cache. */
	boolean isSaved() {
		return locked;
	}

	CacheState getCacheState() {
		return state;
	}
}
