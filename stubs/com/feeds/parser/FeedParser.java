// Small working replacement for the feed parser library that the app was built with, which no
// registry serves: written here from the app's calls.
package com.feeds.parser;

import android.util.Xml;

import com.feeds.parser.elements.ElementHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a feed with an XML pull parser and hands each element to the handlers registered for
 * its path.
 */
public class FeedParser<T> {
	private final ElementHandler<T>[] handlers;
	private volatile boolean stopped;

	@SafeVarargs
	public FeedParser(ElementHandler<T>... handlers) {
		this.handlers = handlers;
	}

	/** Stops a parse under way, from any thread. */
	public void stop() {
		stopped = true;
	}

	public void parse(InputStream in, T target) throws FeedParseException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			Deque<String> path = new ArrayDeque<>();
			Deque<StringBuilder> texts = new ArrayDeque<>();
			Deque<Map<String, String>> attributes = new ArrayDeque<>();
			ElementHandler<T> active = null;
			int activeDepth = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !stopped; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					path.addLast(parser.getName());
					texts.addLast(new StringBuilder());
					Map<String, String> attrs = new HashMap<>();
					for (int i = 0; i < parser.getAttributeCount(); i++) attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					attributes.addLast(attrs);
					if (active == null) {
						String current = String.join("/", path);
						for (ElementHandler<T> handler : handlers) {
							if (handler.getPath().equals(current)) {
								active = handler;
								activeDepth = path.size();
								handler.begin(target);
								break;
							}
						}
					}
				} else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
					if (!texts.isEmpty()) texts.getLast().append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					String name = path.removeLast();
					String text = texts.removeLast().toString().trim();
					Map<String, String> attrs = attributes.removeLast();
					if (active != null) {
						if (path.size() + 1 == activeDepth) {
							active.end(target);
							active = null;
						} else {
							active.field(target, name, text, attrs);
						}
					}
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new FeedParseException(e.getMessage(), e);
		}
	}
}
