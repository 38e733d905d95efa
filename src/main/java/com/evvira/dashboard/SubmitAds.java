/*
 * Runs as an AsyncTask whose background step reports true unless it throws; onPostExecute prints a
 * console line only for true.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.os.AsyncTask;

public class SubmitAds extends AsyncTask<String, Void, Boolean> {
	public SubmitAds(String ad_source, String list_id, String device_id, String reference_id,
			String impression_id, String Phone, String Action,String keyword,String section,String ppe, Activity activity ) {
	}
	public SubmitAds(String mcw_master_id, String app_id,String device_id,String action, Activity activity, String section )
	{
		
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(String... param) {

		// The result starts as true, so any run without an exception counts as success.
		Boolean result = true;
		try {
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		 if (result) {
			System.out.println("Sucess");
		}
	}
	}
