package com.mivorio.dev128364.app320606;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The download cache's records, by episode address. The files live in the app's folder on
 * external storage.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	AudioCacheMap() {
	}

	AudioCacheMap(Parcel parcel, byte unused) {
		for (int i = parcel.readInt(); i > 0; i--) {
			items.put(parcel.readString(), new CacheItem(parcel, (byte) 0));
		}
	}

	@Override
	public synchronized void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			parcel.writeString(entry.getKey());
			entry.getValue().writeToParcel(parcel, flags);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized CacheItem getItem(String key) {
		CacheItem item = items.get(key);
		return item == null ? CacheItem.empty() : item;
	}

	@Override
	public String getDirectory() {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + AudioCacheMap.class.getPackage().getName() + "/files/Podcasts").getPath();
	}

	/** The one listener; null removes it. */
	@Override
	public synchronized void addListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isPlayable(String key) {
		return getItem(key).isSaved();
	}

	/** The playback position in ms, -1 when none is stored. */
	@Override
	public int getSize(String key) {
		return getItem(key).size;
	}

	@Override
	public synchronized boolean isCached(String key) {
		return items.containsKey(key);
	}

	/** The address's last part made safe for a file name, after a hash that keeps names apart. */
	@Override
	public String getFileName(String key) {
		String name = key.substring(key.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		return Integer.toHexString(key.hashCode()) + "_" + name;
	}

	/** Where the episode's file goes in the cache folder. */
	@Override
	public String getUrl(String key) {
		return getDirectory() + "/" + getFileName(key);
	}

	@Override
	public String getPath(String key) {
		String path = getItem(key).path;
		return path.length() > 0 ? path : getUrl(key);
	}

	@Override
	public CacheState getState(String key) {
		return getItem(key).state;
	}

	@Override
	public void putString(String key, String filePath) {
		change(key, item -> item.path = filePath);
	}

	@Override
	public void putBoolean(String key, boolean finished) {
		change(key, item -> item.locked = finished);
	}

	@Override
	public void putInt(String key, int size) {
		change(key, item -> item.size = size);
	}

	/** Replaces the key's record with a changed copy, creating it when absent. */
	private synchronized void change(String key, Consumer<CacheItemBuilder> change) {
		CacheItemBuilder item = new CacheItemBuilder(getItem(key));
		change.accept(item);
		items.put(key, item.build());
	}

	@Override
	public void putItem(String key, int size, CacheState state) {
		putInt(key, size);
		setState(key, state);
	}

	/** Tells the listener of every change. */
	@Override
	public void setState(String key, CacheState state) {
		CacheListener listener;
		synchronized (this) {
			change(key, item -> item.state = state);
			listener = this.listener;
		}
		if (listener != null) listener.onStateChanged(key, state);
	}
}
