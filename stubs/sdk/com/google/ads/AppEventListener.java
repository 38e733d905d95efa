// Stand-in for the Google ads SDK: app events sent by an ad creative (never sent here).
package com.google.ads;

public interface AppEventListener {
	void onAppEvent(Ad ad, String name, String info);
}
