package com.mivorio.dev128364.app320606;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores a channel's feed items as articles: a new item is added, one already stored (same
 * link) is updated, and either way it is stamped as seen now.
 */
final class FeedWriter {
	private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	private final ContentResolver resolver;
	private final long channelId;
	private final boolean mediaSupport;
	private final boolean pinterestFeed;

	FeedWriter(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterestFeed) {
		this.resolver = resolver;
		this.channelId = channelId;
		this.mediaSupport = mediaSupport;
		this.pinterestFeed = pinterestFeed;
	}

	/**
	 * The date is stored in the sortable form when it can be read. Media is kept only with media
	 * support; a Pinterest item's media is the first image of its description.
	 */
	void writeArticle(String title, String link, String description, String date, String media) {
		if (pinterestFeed && description != null) {
			Matcher image = IMAGE.matcher(description);
			if (image.find()) media = image.group(1);
		}
		Date parsed = DateParser.parse(date);
		ContentValues values = new ContentValues();
		values.put(Article.CHANNEL_ID, channelId);
		values.put(Article.TITLE, title);
		values.put(Article.LINK, link);
		values.put(Article.DESCRIPTION, description);
		values.put(Article.DATE, parsed == null ? date : DateParser.format(parsed));
		values.put(Article.MEDIA, mediaSupport ? media : null);
		values.put(Article.LAST_UPDATE, DateParser.getCurrentDate());
		String[] args = {String.valueOf(channelId), link};
		try (Cursor stored = resolver.query(Article.CONTENT_URI, new String[] {"_id"}, "channel_id = ? AND link = ?", args, null)) {
			if (stored != null && stored.moveToFirst()) resolver.update(Article.CONTENT_URI, values, "channel_id = ? AND link = ?", args);
			else resolver.insert(Article.CONTENT_URI, values);
		}
	}
}
