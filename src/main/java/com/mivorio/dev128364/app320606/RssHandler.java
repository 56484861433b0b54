/*
 * Finds the description and date elements of RSS 2.0 items, taking content:encoded and dc:date as
 * alternatives.
 */
package com.mivorio.dev128364.app320606;

/**
 * The items of an RSS 2.0 feed.
 */
final class RssHandler extends FeedItemHandler {
	RssHandler(boolean mediaSupport) {
		super("rss/channel/item");
		this.mediaSupport = mediaSupport;
	}

	@Override
	boolean isDescription(String name) {
		return name.equals("description") || name.equals("content:encoded");
	}

	@Override
	boolean isDate(String name) {
		return name.equals("pubDate") || name.equals("dc:date");
	}
}
