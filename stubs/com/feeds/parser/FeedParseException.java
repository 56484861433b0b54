// Small working replacement for the feed parser library that the app was built with, which no
// registry serves: written here from the app's calls.
package com.feeds.parser;

/** The feed is not well-formed XML. */
public class FeedParseException extends Exception {
	public FeedParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
