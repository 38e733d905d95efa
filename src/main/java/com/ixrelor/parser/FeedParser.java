/*
 * Implementations return the messages read from one feed, and RouteDetailsParser returns null on
 * failure.
 */
package com.ixrelor.parser;

import com.ixrelor.nonui.ListingMessage;

import java.util.List;

/**
 * Reads one feed into listing messages.
 */
public interface FeedParser {
	List<ListingMessage> parse();
}
