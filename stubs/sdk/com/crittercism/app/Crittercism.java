// Stand-in for the Crittercism crash-reporting SDK: records nothing outside.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {
	public static void init(Context context, String appId, JSONObject config) {
	}

	public static void setMetadata(JSONObject metadata) {
	}
}
