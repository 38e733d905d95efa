/*
 * Shows one dining article. The URL in the intent extra detail_url is fetched in a background
 * task, and parseJson copies the first item's fields into msg and joins its description paragraphs
 * into desString. onPostExecute then fills the caption, byline, date, body text and image from
 * them and logs a screen-tracking event. The share button reads the same msg to log a share event
 * and open the sharing dialog. If the fetch yields no JSON, msg is set to null, and the activity
 * shows a toast and closes.
 */
package com.evvira;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.FontManager;
import com.evvira.adms.tracking.TrackingHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningDetail extends BaseActivity {
	
	/**
	 * Refilled by parseJson and passed to msg as its description list, so msg and this field hold
	 * the same list object.
	 */
	ArrayList<String> descariptionArray;
	DisplayMetrics metrics;
	private TextView description;
	/**
	 * Created up front so msg is non-null before loading finishes; it becomes null only when the
	 * fetch returns no JSON.
	 */
	MsgStandard msg = new MsgStandard();
	/**
	 * All description paragraphs joined together; rendered with links by setCustomHrefLinkToText.
	 */
	String desString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_detail);
		
		RelativeLayout adContainer=(RelativeLayout)findViewById(R.id.adcontainer);
        
		UsatUtils.getInstance().loadAds(this, adContainer,"YOUR_AD_UNIT_ID");
        
		
		final RelativeLayout item_layout = (RelativeLayout) findViewById(R.id.item_layout);
		final ImageView shadow_image = (ImageView) findViewById(R.id.shodow_image);
		shadow_image.setVisibility(View.GONE);
		metrics = getResources().getDisplayMetrics();
		TextView txt_head =(TextView)findViewById(R.id.txt_head);
		ImageView share_image =(ImageView)findViewById(R.id.share_image);
		txt_head.setTypeface(FontManager.getinstance().getParkBoldFont(DiningDetail.this));
		
		final TextView photo_by = (TextView) findViewById(R.id.photo_by);
		
		share_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// msg is null only after a fetch that returned no JSON, and in that case
				// onPostExecute has already called finish.
				if(msg==null){
					Toast.makeText(DiningDetail.this, "No Data to Share.", Toast.LENGTH_SHORT).show();
					
				}else{
					
					try{
						
						  Hashtable<String, Object> contextData = new Hashtable<String, Object>();
						  
						  // These keys map to the msg fields set in parseJson: attr2 title, attr4
						  // image author, attr5 caption, attr6 category, attr7 publish date, attr8
						  // url.
						  contextData.put("item_title",msg.getAttr2());
						  contextData.put("item_image_author",msg.getAttr4());
						  contextData.put("item_image_caption",msg.getAttr5());
						  contextData.put("item_category_name",msg.getAttr6());
						  contextData.put("item_date_published",msg.getAttr7());
						  contextData.put("item_url",msg.getAttr8());
						
						  TrackingHelper.trackEventWithAttributes("Dining_Article_Share_Selection", contextData);
							  
					   }catch(Exception e){
						  e.printStackTrace();
					 }
					

					String desc = "";
					// Only the first description paragraph is shared, passed through
					// setFirstDescriptionParagraph; with no paragraphs the dialog gets an empty
					// description.
					if (msg != null && msg.getAttriList1()!=null && !msg.getAttriList1().isEmpty())
					{
						desc = UsatUtils.getInstance().setFirstDescriptionParagraph(msg.getAttriList1().get(0));	
						
					}
					
					
					// The dialog receives the title, that paragraph, the large image URL (attr9)
					// and the bitly URL (attr11).
					UsatUtils.getInstance().showSocialSharingDiaog(DiningDetail.this,msg.getAttr2(),desc,msg.getAttr9(),msg.getAttr11(),null,null);
				}
			}
		});

		descariptionArray = new ArrayList<String>();

		final ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		final ImageView article_image = (ImageView) findViewById(R.id.article_image);
		final TextView author_name = (TextView) findViewById(R.id.image_author);
		final TextView published_date_time = (TextView) findViewById(R.id.date_published);
		final TextView image_caption = (TextView) findViewById(R.id.image_caption);
		description = (TextView) findViewById(R.id.description);
		
		
		Bundle  extras=getIntent().getExtras();
		// The caller must supply the article JSON address in this extra.
		final String detail_url = extras.getString("detail_url");

		
		image_caption.setTypeface(FontManager.getinstance().getRobotoRegularFont(DiningDetail.this));
		published_date_time.setTypeface(FontManager.getinstance().getRobotoRegularFont(DiningDetail.this));
		author_name.setTypeface(FontManager.getinstance().getRobotoBoldFont(DiningDetail.this));
		description.setTypeface(FontManager.getinstance().getRobotoRegularFont(DiningDetail.this));
		photo_by.setTypeface(FontManager.getinstance().getRobotoRegularFont(DiningDetail.this));


		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		

		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				

				
				ProgressShow("Loading");
				
				
				
			};

			@Override
			protected Void doInBackground(Void... params) {
				// Runs on the background thread; parseJson writes msg and desString here, and
				// onPostExecute reads them on the UI thread after this returns.
				BaseParser parser = new BaseParser(detail_url, DiningDetail.this);
				JSONObject jobj = parser.getJsonObject();
				
				if (jobj != null) {
					parseJson(jobj);
				} else {
					// A null response is the only case that reaches the No Data Found branch; a
					// JSONException inside parseJson is caught there and leaves msg non-null.
					msg = null;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				try {
					ProgressCancel();
				} catch (Exception w) {
				w.printStackTrace();
				
		}
				
				if (msg != null) {
					
					try{
						
						  Hashtable<String, Object> contextData = new Hashtable<String, Object>();
						  
						  contextData.put("item_title",msg.getAttr2());
						  contextData.put("item_image_author",msg.getAttr4());
						  contextData.put("item_image_caption",msg.getAttr5());
						  contextData.put("item_category_name",msg.getAttr6());
						  contextData.put("item_date_published",msg.getAttr7());
						  contextData.put("item_url",msg.getAttr8());
						
						  TrackingHelper.trackScreenWithAttributes("DiningArticle_Screen", contextData);
						  
					   }catch(Exception e){
						  e.printStackTrace();
					 }
					
					
					// Both the photo credit and the byline use the image author (attr4).
					photo_by.setText("Photo by "+msg.getAttr4());
					author_name.setText("By "+msg.getAttr4());
					
					
					
					// The caption view shows the title (attr2), trimmed and upper-cased, and is
					// left unchanged when the title is empty.
					String image_cap = msg.getAttr2();
					if(image_cap!=null && image_cap.length()>0){
						image_caption.setText(image_cap.trim().toUpperCase());
							}

					
					if(msg.getAttr7()!=null && msg.getAttr7().length()>0){
						// The raw publish date is reformatted by UsatUtils before display.
						published_date_time.setText(UsatUtils.getInstance().getFormattedDate(msg.getAttr7()));
					}
					
					UsatUtils.getInstance().setCustomHrefLinkToText(DiningDetail.this,desString , description);

					// The listener keeps spinner, image and shadow in step: image hidden and
					// spinner shown while loading, then image shown and spinner hidden on every
					// outcome, with the default tile on failure or a null bitmap.
					ImageLoader.getInstance().displayImage(msg.getAttr9(), article_image, MainApp.optionsBig, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
							article_image.setVisibility(View.VISIBLE);
							progress_bar.setVisibility(View.GONE);
							shadow_image.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							article_image.setVisibility(View.VISIBLE);
							progress_bar.setVisibility(View.GONE);
							article_image.setImageResource(R.drawable.default_image_large_tiles);
							shadow_image.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							article_image.setVisibility(View.VISIBLE);
							progress_bar.setVisibility(View.GONE);
							
							if(loadedImage==null){
								article_image.setImageResource(R.drawable.default_image_large_tiles);
								shadow_image.setVisibility(View.GONE);
							}
							else{
								shadow_image.setVisibility(View.VISIBLE);
								// new_height is used only when it lies from a quarter up to below
								// half the screen height; otherwise the frame is fixed at a
								// quarter. On a 1080x1920 screen the range is 480 to 959, so 700
								// is kept while 300 or 1200 becomes 480.
								int new_height = UsatUtils.getInstance().getNewHeight(metrics.widthPixels, loadedImage.getWidth(), loadedImage.getHeight());
								if(new_height>=(metrics.heightPixels/4) && new_height<(metrics.heightPixels/2)){
article_image.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels,new_height));
shadow_image.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels,new_height));
									// The parent layout gets the same size, so the shadow overlay
									// matches the image.
									item_layout.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels,new_height));
								}else{
									article_image.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/4));
									shadow_image.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/4));
									item_layout.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels/4));
								}
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							article_image.setVisibility(View.GONE);
							progress_bar.setVisibility(View.VISIBLE);
							shadow_image.setVisibility(View.GONE);
						}
					});

				} else {
					Toast.makeText(DiningDetail.this, "No Data Found.",Toast.LENGTH_LONG).show();
					DiningDetail.this.finish();
				}
				};
			
			
		}.execute();
		
		
	}

	/**
	 * Reads category.item[0]. Any missing key makes a getter throw, and the exception is caught
	 * here before any msg setter runs, so an incomplete item changes no msg field.
	 */
	void parseJson(JSONObject parent) {
		

		try{
			JSONObject cat  = parent.getJSONObject("category");
			JSONArray arr = cat.getJSONArray("item");
			JSONObject  jobj = arr.getJSONObject(0);
			
			String story_id,title,image_author,image_caption,category_name,date_published,url,bitly_url;
			story_id=jobj.getString("story_id");
			title = jobj.getString("title");
			image_author = jobj.getString("image_author");
			image_caption = jobj.getString("image_caption");
			category_name = jobj.getString("category_name");
			date_published = jobj.getString("date_published");
			url = jobj.getString("url");
			bitly_url = jobj.getString("bitly_url");
			
			JSONObject al = jobj.getJSONObject("image");
			System.out.println("MMMDS : " + description);
			String large_image =al.getString("large_image");
			String thumb_image =al.getString("thumb_image");
			
			
			if (this.descariptionArray !=null) {
				// Cleared so a repeated parse does not append to earlier paragraphs.
				this.descariptionArray.clear();
			}
			JSONObject valueObject;
			
			JSONArray arrDes = jobj.getJSONArray("description");
			 if(arrDes!=null && arrDes.length()>0)
				{
					int size = arrDes.length();
					this.descariptionArray.ensureCapacity(size);
					   for (int count = 0; count < size; ++count)
					   {
					    // Only JSONObject entries contribute, each through its value key; strings
					    // or other types in the array are skipped.
					    Object object = arrDes.get(count);
					    if (object instanceof JSONObject)
					    {
					    	valueObject = arrDes.getJSONObject(count);
					    	descariptionArray.add(valueObject.getString("value"));
					    }
					   }
				}
			 
			 // Joined with no separator, so paragraphs run together unless their text carries its
			 // own spacing.
			 StringBuffer desBuffer = new StringBuffer();
			 for(String str : this.descariptionArray)
			 {
				desBuffer.append(str);
			 }
			 desString = desBuffer.toString();
			 
			 // The setters run last, so msg changes only after every field has been read; attr3 is
			 // not set here.
			 msg.setAttr1(story_id);
			 msg.setAttr2(title);
			 msg.setAttriList1(this.descariptionArray);
			 msg.setAttr4(image_author);
			 msg.setAttr5(image_caption);
			 msg.setAttr6(category_name);
			 msg.setAttr7(date_published);
			 msg.setAttr8(url);
			 msg.setAttr11(bitly_url);
			 msg.setAttr9(large_image);
			 msg.setAttr10(thumb_image);
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

}
