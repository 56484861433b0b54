package com.mivorio.dev128364.app320606;

import com.feeds.parser.elements.ElementHandler;

import java.util.ArrayList;

/**
 * Registers a feed kind's handler for the parser, with media collected when the feed's media
 * are wanted or it is a YouTube feed (its thumbnails).
 */
final class FeedHandlerFactory {
	/** sniffed tells that the feed's kind was recognised from its first bytes; no handler needs it. */
	void addHandlers(ArrayList<ElementHandler> handlers, ElementHandler root, boolean mediaSupport, boolean youTubeFeed, boolean sniffed) {
		if (root instanceof FeedItemHandler) ((FeedItemHandler) root).mediaSupport |= mediaSupport || youTubeFeed;
		handlers.add(root);
	}
}
