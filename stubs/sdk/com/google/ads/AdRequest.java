// Stand-in for the Google ads SDK: an ad request; it is never sent anywhere.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	private Object networkExtras;

	public AdRequest setNetworkExtras(Object extras) {
		networkExtras = extras;
		return this;
	}
}
