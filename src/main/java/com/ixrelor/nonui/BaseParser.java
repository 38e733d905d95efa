/*
 * Wraps a single blocking GET: each getJsonObject call builds a new DefaultHttpClient, sends the
 * request to the stored URL and turns a 200 body into a JSONObject, logging through Utils.log
 * before any null return.
 */
package com.ixrelor.nonui;

import android.content.Context;

import com.ixrelor.utility.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches one URL with GET and reads the answer as a JSON object. Call getJsonObject off the UI
 * thread.
 */
public class BaseParser {
	private String url;

	public BaseParser(String url, Context context) {
		this.url = url;
	}

	/**
	 * The response body as a JSON object, or null when the URL is bad, the request fails, the
	 * status is not 200 or the body is not a JSON object.
	 */
	public JSONObject getJsonObject() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Blocks the calling thread until the server answers or the client gives up; no
			// timeout is set here, so the library defaults apply.
			HttpResponse response = httpclient.execute(new HttpGet(url));
			// Any status other than 200 counts as failure, other 2xx codes included.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Utils.log("BaseParser status " + response.getStatusLine().getStatusCode() + " for " + url);
				return null;
			}
			// UTF-8 is used only when the response declares no charset of its own.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Utils.log("BaseParser failed for " + url + ": " + e);
			return null;
		}
	}
}
