// Stand-in for the comScore analytics SDK: records nothing outside.
package com.comscore.analytics;

import android.content.Context;

public class comScore {
	public static void setAppContext(Context context) {
	}

	public static void setAppName(String name) {
	}
}
