// Stand-in for the Google ads SDK: the callbacks an ad reports to. The stand-in only ever calls
// onFailedToReceiveAd with NO_FILL.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
