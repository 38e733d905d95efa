/*
 * Binds trending entries to rows that show a number, title, distance, user name and age text in a
 * custom font, with one large image and up to six small thumbnails loaded through the shared
 * ImageLoader. Row views are cached in a ViewHolder stored as the row's tag and rebound on reuse.
 * StashUnstashTask toggles a row's stashed state against a remote API. Its constructor picks stash
 * or unstash from the row's fourth attribute and shows the row's progress bar. The background step
 * calls the API with values read from the "MCW" preferences, and onPostExecute hides the progress
 * bar and then either reports an error or flips that attribute.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdapterTrending extends BaseAdapter {

    /**
     * Static, so it is shared by every instance and replaced by the latest constructor call.
     */
    private static LayoutInflater inflater = null;
    
    String TAG = "adapterTrending";
    
    private List<MsgStandard> messageList = new ArrayList<MsgStandard>();
    int size = 0;
    
	ImageLoader imageLoader;
	Typeface tf;
	
	Activity activity;
	boolean addFlag;
	
	SharedPreferences MCWPreferanceMain; 

	public AdapterTrending(Activity a, List<MsgStandard> dealsList) {
        messageList = dealsList;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        tf = Typeface.createFromAsset(a.getAssets(), "font/Pakt.TTF");
        size = dealsList.size();
        activity = a;
        
        // The stash task reads the device, city and user values from these preferences.
        MCWPreferanceMain = activity.getSharedPreferences("MCW", Context.MODE_PRIVATE);
    }

	//calculates the item count
    public int getCount() {
        // Reads the live list size, so items added later to the list passed in are counted; the
        // size field set in the constructor is not consulted.
        return messageList.size();
    }
    
    public Object getItem(int position) {
        return messageList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if (convertView==null) {
			vi = inflater.inflate(R.layout.listing_trending, null);
			holder = new ViewHolder();
			
			holder.nr = (TextView)vi.findViewById(R.id.nr);
			holder.nr.setTypeface(tf);
			
			holder.title = (TextView)vi.findViewById(R.id.title);
			holder.title.setTypeface(tf);
			
			holder.distance = (TextView)vi.findViewById(R.id.distance);
			holder.distance.setTypeface(tf);
			
			holder.username = (TextView)vi.findViewById(R.id.username);
			holder.username.setTypeface(tf);
			
			holder.timeago = (TextView)vi.findViewById(R.id.timeago);
			holder.timeago.setTypeface(tf);
			
			holder.img_big = (ImageView)vi.findViewById(R.id.img_big);
			holder.img_1 = (ImageView)vi.findViewById(R.id.img_1);
			holder.img_2 = (ImageView)vi.findViewById(R.id.img_2);
			holder.img_3 = (ImageView)vi.findViewById(R.id.img_3);
			holder.img_4 = (ImageView)vi.findViewById(R.id.img_4);
			holder.img_5 = (ImageView)vi.findViewById(R.id.img_5);
			holder.img_6 = (ImageView)vi.findViewById(R.id.img_6);
			holder.progress = (ProgressBar)vi.findViewById(R.id.progress);
			
			vi.setTag(holder);
        } else {
        	holder = (ViewHolder) vi.getTag();
        }
        
        // Concatenating with "" turns each attribute into a String, so a null attribute shows as
        // the text "null".
        holder.nr.setText(""+messageList.get(position).getAttr1());
        holder.title.setText(""+messageList.get(position).getAttr2());
        holder.distance.setText(""+messageList.get(position).getAttr3());
        holder.username.setText(""+messageList.get(position).getAttr5());
        holder.timeago.setText(""+messageList.get(position).getAttr6());
        
        // The URL is stored as the tag before loading, and the large image is requested even when
        // the URL is null or empty, unlike the thumbnails below.
        holder.img_big.setTag(messageList.get(position).getAttr7());
        imageLoader.displayImage(messageList.get(position).getAttr7(), holder.img_big, MainApp.optionsBig);
        
        // Each thumbnail slot is shown only when its attribute is non-empty; attributes 8 to 13
        // map to img_1 to img_6. Because rows are reused, the VISIBLE branch restores a slot that
        // a previous item hid, and the GONE branch hides one a previous item showed.
        if(messageList.get(position).getAttr8()!=null && messageList.get(position).getAttr8().length()>0){
        	holder.img_1.setVisibility(View.VISIBLE);
        	holder.img_1.setTag(messageList.get(position).getAttr8());
        	imageLoader.displayImage(messageList.get(position).getAttr8(), holder.img_1, MainApp.optionsSmall);
        }else{
        	holder.img_1.setVisibility(View.GONE);
        }
        
        if(messageList.get(position).getAttr9()!=null && messageList.get(position).getAttr9().length()>0){
        	holder.img_2.setVisibility(View.VISIBLE);
        	holder.img_2.setTag(messageList.get(position).getAttr9());
        	imageLoader.displayImage(messageList.get(position).getAttr9(), holder.img_2, MainApp.optionsSmall);
        }else{
        	holder.img_2.setVisibility(View.GONE);
        }
        
        if(messageList.get(position).getAttr10()!=null && messageList.get(position).getAttr10().length()>0){
        	holder.img_3.setVisibility(View.VISIBLE);
        	holder.img_3.setTag(messageList.get(position).getAttr10());
        	imageLoader.displayImage(messageList.get(position).getAttr10(), holder.img_3, MainApp.optionsSmall);
        }else{
        	holder.img_3.setVisibility(View.GONE);
        }
        
        if(messageList.get(position).getAttr11()!=null && messageList.get(position).getAttr11().length()>0){
        	holder.img_4.setVisibility(View.VISIBLE);
        	holder.img_4.setTag(messageList.get(position).getAttr11());
        	imageLoader.displayImage(messageList.get(position).getAttr11(), holder.img_4, MainApp.optionsSmall);
        }else{
        	holder.img_4.setVisibility(View.GONE);
        }
        
        if(messageList.get(position).getAttr12()!=null && messageList.get(position).getAttr12().length()>0){
        	holder.img_5.setVisibility(View.VISIBLE);
        	holder.img_5.setTag(messageList.get(position).getAttr12());
        	imageLoader.displayImage(messageList.get(position).getAttr12(), holder.img_5, MainApp.optionsSmall);
        }else{
        	holder.img_5.setVisibility(View.GONE);
        }
        
        if(messageList.get(position).getAttr13()!=null && messageList.get(position).getAttr13().length()>0){
        	holder.img_6.setVisibility(View.VISIBLE);
        	holder.img_6.setTag(messageList.get(position).getAttr13());
        	imageLoader.displayImage(messageList.get(position).getAttr13(), holder.img_6, MainApp.optionsSmall);
        }else{
        	holder.img_6.setVisibility(View.GONE);
        }
        
        return vi;
    }
    
    class ViewHolder{
        TextView nr, title, distance, username, timeago;
        ImageView img_big, img_1, img_2, img_3, img_4, img_5, img_6;
        ProgressBar progress;
    }
    
    /**
     * Runs one stash or unstash request for the row at pos; holder must be that row's ViewHolder
     * so its progress bar can be shown and hidden.
     */
    class StashUnstashTask extends AsyncTask<Void, Void, Void>{
    	
    	ViewHolder holder;
    	private int pos;
    	/**
    	 * Chosen once in the constructor and kept through onPostExecute, so the toast and the new
    	 * attribute value match the request that was sent.
    	 */
    	private boolean stash = false;
    	/**
    	 * Set by the background step on a reply that is not "Y" or on any exception, then read in
    	 * onPostExecute.
    	 */
    	private boolean error = false;
    	
    	public StashUnstashTask(ViewHolder holder, int pos){
    		this.holder = holder;
    		this.pos = pos;
    		// an item not yet stashed gets stashed, otherwise unstashed
    		if(messageList.get(pos).getAttr4()!=null && 
    				messageList.get(pos).getAttr4().equalsIgnoreCase("false")){
    			// Only a case-insensitive "false" means not yet stashed; a null attribute or any
    			// other value, such as "true" or "", leads to an unstash.
    			stash = true;
    		}else{
    			stash = false;
    		}
    		// This touches a view, so the task has to be constructed on the main thread.
    		holder.progress.setVisibility(View.VISIBLE);
    	}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String urlApi = "";
				// Both branches pass the same arguments to different format strings: the item's
				// twentieth attribute, an empty string, the stored DeviceID, the device type, the
				// city name and city_id, then token, FB_Userid and userid. Any missing preference
				// becomes an empty string.
				if(stash){
					urlApi = String.format(
							Global.stash_add, messageList.get(pos).getAttr20(), "", 
							MCWPreferanceMain.getString("DeviceID", ""), 
							Global.deviceType, Global.cityStringNormal, MCWPreferanceMain.getString("city_id", ""),
							MCWPreferanceMain.getString("token", ""), 
							MCWPreferanceMain.getString("FB_Userid", ""), 
							MCWPreferanceMain.getString("userid", ""));
				}else{
					urlApi = String.format(
							Global.stash_remove, messageList.get(pos).getAttr20(), "", 
							MCWPreferanceMain.getString("DeviceID", ""), 
							Global.deviceType, Global.cityStringNormal, MCWPreferanceMain.getString("city_id", ""),
							MCWPreferanceMain.getString("token", ""), 
							MCWPreferanceMain.getString("FB_Userid", ""), 
							MCWPreferanceMain.getString("userid", ""));
				}
				
				BaseParser parser = new BaseParser(urlApi, activity);
				// A reply without a "response" object makes getJSONObject throw, which the catch
				// records as an error.
				JSONObject jsonObj = parser.getJsonObject().getJSONObject("response");
				String success = Global.getMyJsonString(jsonObj, "success");
				
				// Success needs "success" to equal "Y" in any case; null, "N" or any other value
				// counts as an error.
				if(success!=null && success.equalsIgnoreCase("Y")){
					Utils.log("Conrrectly stashed, unstashed");
				}else{
					Utils.log("error stashing, unstashing");
					error = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so the progress bar, toasts and list item can
			// be changed here.
			holder.progress.setVisibility(View.GONE);
			
			if(error){
				if(stash){
					Toast.makeText(activity, "Error stashing this venue...", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "Error unstashing this venue...", Toast.LENGTH_SHORT).show();
				}
			}else{
				// On success the fourth attribute is flipped, so a later task on the same item
				// sends the opposite request; for example, "false" becomes "true" and the next
				// task unstashes.
				if(stash){
					messageList.get(pos).setAttr4("true");
				}else{
					messageList.get(pos).setAttr4("false");
				}
			}
			super.onPostExecute(result);
		};
    }
    
}
