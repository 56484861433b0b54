package com.mivorio.dev128364.app320606;

import com.feeds.parser.elements.ElementHandler;

/**
 * The channel of an RSS 1.0 (RDF) feed. Its items stand beside it and RdfItemHandler takes
 * them; the article store keeps no channel details, so nothing of the channel is written.
 */
final class RdfChannelHandler extends ElementHandler<FeedWriter> {
	RdfChannelHandler() {
		super("rdf:RDF/channel");
	}
}
