package com.mivorio.dev128364.app320606;

import com.feeds.parser.elements.ElementHandler;

import java.util.Map;

/**
 * Collects one feed item's title, link, description, date and media from its child elements,
 * whose names each feed kind gives, and writes it when the item ends.
 */
abstract class FeedItemHandler extends ElementHandler<FeedWriter> {
	boolean mediaSupport;
	private String title;
	private String link;
	private String description;
	private String date;
	private String media;

	FeedItemHandler(String path) {
		super(path);
	}

	@Override
	public void begin(FeedWriter writer) {
		title = link = description = date = media = null;
	}

	@Override
	public void field(FeedWriter writer, String name, String text, Map<String, String> attributes) {
		if (name.equals("title")) title = text;
		else if (name.equals("link")) link = link(text, attributes, link);
		else if (isDescription(name) && (description == null || description.isEmpty())) description = text;
		else if (isDate(name) && date == null) date = text;
		else if (mediaSupport && media == null && (name.equals("enclosure") || name.startsWith("media:"))) media = attributes.get("url");
	}

	@Override
	public void end(FeedWriter writer) {
		writer.writeArticle(title, link, description, date, media);
	}

	/** The item's address, from the link element's text or attributes. */
	String link(String text, Map<String, String> attributes, String current) {
		return text;
	}

	abstract boolean isDescription(String name);

	abstract boolean isDate(String name);
}
