// Stand-in for the Google ads SDK: an ad request; it is never sent anywhere.
package com.google.ads;

import android.location.Location;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest setNetworkExtras(Object extras) {
		return this;
	}

	public AdRequest setLocation(Location location) {
		return this;
	}
}
