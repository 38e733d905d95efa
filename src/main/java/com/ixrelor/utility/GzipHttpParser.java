/*
 * Performs a blocking GET with a new DefaultHttpClient on each call. It unzips the body only when
 * the server marks it as gzip and parses the whole body as UTF-8 JSON.
 */
package com.ixrelor.utility;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Fetches one URL with GET, asking for a gzip-compressed answer, and reads it as a JSON object.
 * Call getJsonObject off the UI thread.
 */
public class GzipHttpParser {
	private String url;

	public GzipHttpParser(String url) {
		this.url = url;
	}

	/**
	 * The response body as a JSON object, unpacked when the server sent it gzip-encoded; null when
	 * the request fails, the status is not 200 or the body is not a JSON object.
	 */
	public JSONObject getJsonObject() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			get.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpclient.execute(get);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Utils.log("GzipHttpParser status " + response.getStatusLine().getStatusCode() + " for " + url);
				if (entity != null)
					entity.consumeContent();
				return null;
			}
			InputStream in = entity.getContent();
			Header encoding = response.getFirstHeader("Content-Encoding");
			// Accept-Encoding is only a request and a server may still answer uncompressed, so the
			// response header decides.
			if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip"))
				in = new GZIPInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads the whole body into memory, 8 KB at a time.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			// The body is decoded as UTF-8 whatever charset the server names. A JSON array or any
			// other non-object body throws and gives null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Utils.log("GzipHttpParser failed for " + url + ": " + e);
			return null;
		}
	}
}
