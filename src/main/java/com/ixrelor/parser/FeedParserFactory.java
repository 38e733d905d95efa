/*
 * Maps a ParserType to a FeedParser bound to the URL given at construction. Only route details
 * exist so far. That parser opens the URL and reads it with an XML pull parser on the calling
 * thread, so it must not run on the UI thread.
 */
package com.ixrelor.parser;

import android.util.Xml;

import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.utility.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Gives the parser for a feed URL.
 */
public class FeedParserFactory {
	private String feedUrl;

	public FeedParserFactory(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public FeedParser getParser(ParserType type) {
		// A null type throws NullPointerException at the switch, and any other unlisted type
		// reaches the default.
		switch (type) {
		case XML_ROUTE_DETAILS:
			return new RouteDetailsParser(feedUrl);
		default:
			throw new IllegalArgumentException("Parser type " + type + " is not supported");
		}
	}

	/**
	 * Each &lt;item&gt; of the feed becomes one message whose address holds the item's
	 * &lt;description&gt;. A feed that cannot be fetched or read gives null.
	 */
	static class RouteDetailsParser implements FeedParser {
		private String feedUrl;

		RouteDetailsParser(String feedUrl) {
			this.feedUrl = feedUrl;
		}

		@Override
		public List<ListingMessage> parse() {
			List<ListingMessage> messages = new ArrayList<ListingMessage>();
			ListingMessage current = null;
			InputStream in = null;
			try {
				in = new URL(feedUrl).openConnection().getInputStream();
				XmlPullParser parser = Xml.newPullParser();
				// A null encoding lets the pull parser take the encoding from the stream and its
				// XML declaration.
				parser.setInput(in, null);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (parser.getName().equalsIgnoreCase("item")) {
							current = new ListingMessage();
						} else if (current != null && parser.getName().equalsIgnoreCase("description")) {
							// nextText leaves the parser on the description's end tag, so the
							// next() below moves past it.
							current.setAddress(parser.nextText());
						}
					} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item")
							&& current != null) {
						// An item with no description is still added, with its address left at the
						// ListingMessage default.
						messages.add(current);
						current = null;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				Utils.log("route details feed failed: " + e);
				// Failure gives null rather than a partial list, whereas an empty feed gives an
				// empty list.
				return null;
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
			}
			return messages;
		}
	}
}
