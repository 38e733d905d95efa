/*
 * Lets an adapter ask its screen for the next page of rows.
 */
package com.ixrelor.nonui;

/**
 * A paged list screen. Its adapter calls loadNextPage when the user reaches the last row, passing
 * the number of rows it holds.
 */
public interface ActivityCallback {
	public void loadNextPage(int totalItems);
}
