// Small working replacement for the feed parser library that the app was built with, which no
// registry serves: written here from the app's calls.
package com.feeds.parser.elements;

import java.util.Map;

/**
 * Handles one kind of element of a feed, named by its path from the root (qualified names joined
 * by '/', such as "rss/channel/item"). Each child element of a handled element is handed on
 * with its text and attributes once it ends.
 */
public abstract class ElementHandler<T> {
	private final String path;

	protected ElementHandler(String path) {
		this.path = path;
	}

	public final String getPath() {
		return path;
	}

	/** A handled element starts. */
	public void begin(T target) {
	}

	/** A child element of the handled element, at any depth, has ended. */
	public void field(T target, String name, String text, Map<String, String> attributes) {
	}

	/** The handled element ends. */
	public void end(T target) {
	}
}
