package com.mivorio.dev128364.app320606;

import android.net.Uri;

/**
 * The article store: one row per feed item of a channel.
 */
public final class Article {
	static final String AUTHORITY = "com.mivorio.dev128364.app320606.articles";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/articles");

	static final String CHANNEL_ID = "channel_id";
	static final String TITLE = "title";
	static final String LINK = "link";
	static final String DESCRIPTION = "description";
	static final String DATE = "date";
	static final String MEDIA = "media";
	/** When the item was last seen in its feed, as DateParser.getCurrentDate() writes it. */
	static final String LAST_UPDATE = "last_update";

	private Article() {
	}
}
