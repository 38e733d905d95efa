/*
 * Loads the signed-in user's profile into editable fields and an avatar, then sends edits or a
 * password change back to a web API. On creation, ReadProfileTask fetches the profile in the
 * background and fills the name, about and hometown fields. The settings button and the password
 * popup each build a request address into the shared url field and then start MEPageParser.
 * MEPageParser reads that field in the background, keeps the response strings in fields, saves the
 * returned picture and name into the "MCW" preferences, and shows the outcome as a toast. userid,
 * deviceId, token, MCWPreferanceMain, ProgressShow and ProgressCancel are not declared here, so
 * they come from BaseActivity.
 */
package com.evvira.Me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MeAccountSettingPage extends BaseActivity 
{
	private Button changeAvatar;
	private LayoutInflater mInflater;	
	EditText txt_userName_edit;
	EditText txt_initial_edit;
	EditText map_edit;
	
	/**
	 * Shared request address, written on the UI thread just before each MEPageParser starts and
	 * read in its doInBackground.
	 */
	String url = "";
	String current_pwd = "";
	String new_pwd="";
	String confirm_pwd="";	
	/**
	 * Filled by MEPageParser from the response's "user_array" and "message" values, and read in
	 * its onPostExecute.
	 */
	String responsString = "";
	String messageString = "";
	/**
	 * These three start empty and are only overwritten by the settings button, so a value too
	 * short to pass its check keeps the earlier one.
	 */
	String firstName ="";
	String aboutyou = "";
	String userCity = "";
	/**
	 * Created anew on each tap of rel_editAccount, and dismissed by its close button or after a
	 * response without an error phrase.
	 */
	PopupWindow popupWindow;
	
	private ImageLoader imageLoader;
	/**
	 * Set by ReadProfileTask and sent unencoded as profile_picture in the edit request.
	 */
	private String profile_picture;
	private ImageView avatar;
	SharedPreferences MCWPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_section_account_setting);

		url = "https://prodapi.wesh.mycitywayapi.com/v1/wesh/lists/user_change_password.php?user_id=";	

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		txt_userName_edit = (EditText) findViewById(R.id.txt_userName_edit);
		txt_userName_edit.setHint("Name");
		
		txt_initial_edit= (EditText) findViewById(R.id.txt_initial_edit);
		txt_initial_edit.setHint("About you...");
		map_edit =(EditText) findViewById(R.id.map_edit);
		map_edit.setHint("Hometown");
		
		imageLoader  = ImageLoader.getInstance();
		avatar = (ImageView) findViewById(R.id.avatar);
		changeAvatar = (Button)findViewById(R.id.changeAvatar);
		
		// Private "MCW" preferences, where MEPageParser saves ProfilePicture and FirstName.
		MCWPref = this.getSharedPreferences("MCW", Activity.MODE_PRIVATE);
		
		// Starts the profile load, which fills the fields later in onPostExecute.
		ReadProfileTask profile = new ReadProfileTask();
		Utils.execute(profile);

		Button btn_back = (Button) findViewById(R.id.btn_back);		
		btn_back.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// Hands result code 223 to the calling activity before closing.
				setResult(223);
				finish();
			}
		});

		changeAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		Button btnsetting = (Button) findViewById(R.id.btn_settings);
		btnsetting.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				
				// A name needs at least two characters and a hometown at least two, but the about
				// text needs only one. For example, a name "A" has length 1, so firstName stays as
				// before.
				if(txt_userName_edit.getText().toString().length()>1)
				{
					firstName = txt_userName_edit.getText().toString();
				}
				
				if(txt_initial_edit.getText().toString().length()>0)
				{
					aboutyou =txt_initial_edit.getText().toString();
					
				}
				if(map_edit.getText().toString().length()>1)
				{
					userCity = map_edit.getText().toString();
				}
				// Only the three user-entered values pass through encodeParam; every other value
				// is appended exactly as it is.
				url = "https://prodapi.wesh.mycitywayapi.com/v1/wesh/lists/user_edit_profile.php?user_id="+userid+"&format=json&first_name="+encodeParam(firstName)+"&last_name=&user_city="+encodeParam(userCity)+"&profile_picture="+profile_picture+"&api_key=YOUR_API_KEY&user_text="+encodeParam(aboutyou)+"&device_id="+deviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&city_name="+Global.cityStringNormal+"&city_id="+MCWPreferanceMain.getString("city_id", "")+"&AccessToken="+token+"&fb_id="+MCWPreferanceMain.getString("fb_id", "")+"&DeviceType="+Global.deviceType;
				MEPageParser pp = new MEPageParser();
				Utils.execute(pp);
			}
		});

		RelativeLayout myView = (RelativeLayout) findViewById(R.id.rel_editAccount);
		myView.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				View layout = mInflater.inflate(R.layout.me_edit_profile, null);
				// The last argument makes the popup focusable, so its password fields can receive
				// keyboard input.
				popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);				
				// An alpha of 55 out of 255 gives a light translucent black background behind the
				// popup.
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(55, 0, 0, 0)));
				popupWindow.showAtLocation(layout,Gravity.TOP, 0, 100);

				final EditText currentPwd = (EditText)layout.findViewById(R.id.edit_currentpwd);
				final EditText newPwd = (EditText)layout.findViewById(R.id.edit_newpwd);
				final EditText confirmPwd = (EditText)layout.findViewById(R.id.edit_Confirmpwd);

				// Pressing the keyboard's Go action on the confirm field runs the same path as the
				// Done button.
				confirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() 
				{		        	
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 
					{
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_GO)
						{
							current_pwd = currentPwd.getText().toString();
							new_pwd = newPwd.getText().toString();
							confirm_pwd = confirmPwd.getText().toString();	
							updateUserProfile();
                            handled = true;
						}
						return handled;
					}
				});

				Button btnClose = (Button) layout.findViewById(R.id.btnClose);
				btnClose.setOnClickListener(new OnClickListener() 
				{					
					@Override
					public void onClick(View v) 
					{
						if(popupWindow != null)
							popupWindow.dismiss();			
					}
				});
				Button btnDone = (Button) layout.findViewById(R.id.btn_done);
				btnDone.setOnClickListener(new OnClickListener() 
				{                 
					@Override
					public void onClick(View v) 
					{
						current_pwd = currentPwd.getText().toString();
						new_pwd = newPwd.getText().toString();
						confirm_pwd = confirmPwd.getText().toString();	
						updateUserProfile();
					}
				});          
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case (1001):
			imageReturnedIntent.getStringExtra("fileName");
			Utils.log("Amazon uploader returned:"+profile_picture);
			// The avatar is only reloaded when profile_picture holds a non-empty address.
			if(profile_picture!=null && profile_picture.length()>0)
			{
				imageLoader.displayImage(profile_picture, avatar, MainApp.optionsSmall);
			}
			break;
		}

	}	
	/**
	 * Percent-encodes a value as UTF-8 for a query string, so "New York" becomes "New+York". If
	 * the encoding is unsupported, the raw value is returned.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}
	/**
	 * Requires all three password fields to be non-empty and the new one to equal the
	 * confirmation. For example, "abc" and "abd" give the "password invaild." toast and no request
	 * is sent.
	 */
	private void updateUserProfile()
	{
		if(current_pwd.length()>0 && new_pwd.length()>0 && confirm_pwd.length()>0 )
		{
			if(new_pwd.equals(confirm_pwd))
			{
				// Built from the base address each time so repeated attempts do not stack parameters
				url="https://prodapi.wesh.mycitywayapi.com/v1/wesh/lists/user_change_password.php?user_id="+userid+"&old_password="+encodeParam(current_pwd)+"&new_password="+encodeParam(new_pwd)+"&format=json&AccessToken="+encodeParam(token)+"&api_key="+"YOUR_API_KEY";
				MEPageParser pp = new MEPageParser();
				Utils.execute(pp);
			}
			else
			{
				Toast.makeText(getApplication(), "password invaild.", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getApplication(), "please enter vaild information.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs whichever request url holds at that moment, which may be a profile edit or a password
	 * change.
	 */
	class MEPageParser extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				BaseParser parser = new BaseParser(url,MeAccountSettingPage.this);
				JSONObject obj = parser.getJsonObject();
				parserMyListJson(obj);
			} catch (Exception e) 
			{
				// On any failure the response fields keep their earlier values, so the toast may
				// repeat an old message.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{		
			try 
			{
				ProgressCancel();
			} catch (Exception e) {}
			try 
			{
				// The server's "user_array" text is checked for the two error phrases; anything
				// else counts as success. The catch also absorbs the dismiss call when no popup
				// has been created yet.
				if(responsString.contains("wrong current password") || responsString.contains("Pass valid userid"))
				{
					Toast.makeText(getApplication(), responsString, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplication(), messageString, Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				}
			}
			catch (Exception e) 
			{
			}
			super.onPostExecute(result);
		}
		/**
		 * Any parse failure is swallowed here, so responsString and messageString stay unchanged
		 * and the preferences are not written.
		 */
		public void parserMyListJson(JSONObject obj)throws NumberFormatException, JSONException
		{
			try 
			{
				    JSONObject itemObject =obj.getJSONObject("response");
				    responsString = Global.getMyJsonString(itemObject,"user_array");
				    messageString = Global.getMyJsonString(itemObject,"message");
				    
					JSONObject itemObjects =obj.getJSONObject("response");
					Editor editor = MCWPref.edit();
					editor.putString("ProfilePicture", Global.getMyJsonString(itemObjects,"ProfilePicture"));
					editor.putString("FirstName", Global.getMyJsonString(itemObjects,"FirstName"));
					// commit writes synchronously, which is acceptable because this runs on the
					// background thread.
					editor.commit();
			} 
			catch (Exception e) {}
		}
	}
	/**
	 * Fetches the profile once, then copies its values into the form on the UI thread.
	 */
	class ReadProfileTask extends AsyncTask<Void, Void, Void>{
		String first_name, user_city, user_text;
		
		/**
		 * Set when the fetch or parse fails, so onPostExecute shows an error toast instead of
		 * touching the fields.
		 */
		private boolean error = false;
		@Override
		protected void onPreExecute() {
			ProgressShow("Loadin profile..");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				// Fills the Global.user_profile_show template with seven values in this order.
				String urlProfile = String.format(Global.user_profile_show,userid,deviceId,Global.deviceType,Global.cityStringNormal,MCWPreferanceMain.getString("city_id", ""),token,MCWPreferanceMain.getString("fb_id", ""));
				BaseParser parser = new BaseParser(urlProfile,MeAccountSettingPage.this);
				// If any of response, user_array or the parsed object is missing, this throws and
				// marks error.
				JSONObject itemObject = parser.getJsonObject().getJSONObject("response").getJSONObject("user_array");
			
				first_name = Global.getMyJsonString(itemObject,"first_name");
				user_city = Global.getMyJsonString(itemObject,"user_city");
				profile_picture = Global.getMyJsonString(itemObject,"profile_picture");
				user_text = Global.getMyJsonString(itemObject,"user_text");
				
			}
			catch(Exception e){
				e.printStackTrace();
				error = true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try 
			{
				ProgressCancel();
			} catch (Exception e) {}
			if(error){
				Toast.makeText(MeAccountSettingPage.this, "Error loading profile info..", Toast.LENGTH_SHORT).show();
			}else{
				txt_userName_edit.setText(first_name);
				txt_initial_edit.setText(user_text);
				map_edit.setText(user_city);
				if(profile_picture!=null && profile_picture.length()>0)
				{
					imageLoader.displayImage(profile_picture, avatar,MainApp.optionsSmall);
				}
			}
			super.onPostExecute(result);
		}
	}
}
