package com.mivorio.dev128364.app320606;

/**
 * The items of an RSS 1.0 (RDF) feed, which stand beside its channel.
 */
final class RdfItemHandler extends FeedItemHandler {
	RdfItemHandler() {
		super("rdf:RDF/item");
	}

	@Override
	boolean isDescription(String name) {
		return name.equals("description") || name.equals("content:encoded");
	}

	@Override
	boolean isDate(String name) {
		return name.equals("dc:date");
	}
}
