package com.mivorio.dev128364.app320606;

import java.util.Map;

/**
 * The entries of an Atom feed. An entry's address is the href of its alternate link.
 */
final class AtomHandler extends FeedItemHandler {
	AtomHandler() {
		super("feed/entry");
	}

	@Override
	String link(String text, Map<String, String> attributes, String current) {
		String rel = attributes.get("rel");
		return current == null || rel == null || rel.equals("alternate") ? attributes.get("href") : current;
	}

	@Override
	boolean isDescription(String name) {
		return name.equals("summary") || name.equals("content");
	}

	@Override
	boolean isDate(String name) {
		return name.equals("published") || name.equals("updated");
	}
}
