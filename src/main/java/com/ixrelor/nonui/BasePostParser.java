/*
 * Sends the stored name/value pairs as a URL-encoded form body in one blocking POST and parses a
 * 200 response as a JSONObject. Each getJsonObject call creates its own DefaultHttpClient, so an
 * instance holds only the URL and the pairs, and calling it again repeats the same post. Failures
 * are logged through Utils.log with the URL before null is returned.
 */
package com.ixrelor.nonui;

import com.ixrelor.utility.Utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the given pairs to one URL as a form and reads the answer as a JSON object. Call
 * getJsonObject off the UI thread.
 */
public class BasePostParser {
	private String url;
	/**
	 * The caller's list is kept by reference, so changes made to it before getJsonObject runs are
	 * what gets sent.
	 */
	private List<NameValuePair> nameValuePairs;

	public BasePostParser(String url, List<NameValuePair> nameValuePairs) {
		this.url = url;
		this.nameValuePairs = nameValuePairs;
	}

	/**
	 * The response body as a JSON object, or null when the URL is bad, the request fails, the
	 * status is not 200 or the body is not a JSON object.
	 */
	public JSONObject getJsonObject() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			// Pairs are sent in list order as name=value joined by "&", each part percent-encoded;
			// a name that appears twice is sent twice.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Utils.log("BasePostParser status " + response.getStatusLine().getStatusCode() + " for " + url);
				return null;
			}
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Utils.log("BasePostParser failed for " + url + ": " + e);
			return null;
		}
	}
}
