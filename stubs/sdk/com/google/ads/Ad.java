// Stand-in for the Google ads SDK (not shipped here): an ad that can be loaded; none ever arrives.
package com.google.ads;

public interface Ad {
	void loadAd(AdRequest request);
}
