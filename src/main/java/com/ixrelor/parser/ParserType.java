package com.ixrelor.parser;

/**
 * The feeds FeedParserFactory can read.
 */
public enum ParserType {
	/** Route alerts: an RSS document whose items each carry one alert in their description. */
	XML_ROUTE_DETAILS
}
