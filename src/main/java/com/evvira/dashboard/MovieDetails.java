/*
 * Shows one movie using the rating, name, description, photo and trailer values passed in the
 * launching intent's extras. All wiring happens in onCreate: it reads the extras, binds the views
 * and registers the click handlers. It fills the text and poster last, inside a try that swallows
 * errors. The side buttons open the movie listing or a details page, and back closes the screen.
 * Tapping the poster plays the trailer in place when one exists. Each of these actions records an
 * event through logEvent.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.utility.BaseActivity;
import com.ixrelor.utility.Log;
import com.evvira.DetailsPage3;
import com.evvira.MainApp;
import com.evvira.MovieListingPage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class MovieDetails extends BaseActivity{
	String TAG="MovieDetails";
	TextView txt_name,txt_rating,txt_desc;
	ImageView btn_back, img_movie,icon_play;
	RelativeLayout rel_btn_left,rel_btn_right,rel_img;
	ImageLoader imageLoader;
	JSONObject moviesObj;	
	VideoView videoPlayer;
	String rating="",name="",desc="",photo="",trailer="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_movie_details);
		videoPlayer = (VideoView) findViewById(R.id.videoPlayer);
		
	imageLoader = ImageLoader.getInstance();
	// The launching intent must carry extras, because b is used without a null check. Any missing
	// key leaves its field null.
	Bundle b = getIntent().getExtras();
	rating = b.getString("rating");
	name = b.getString("name");
	desc = b.getString("desc");
	photo = b.getString("photo");
	trailer = b.getString("trailer");
	
	txt_rating = (TextView) findViewById(R.id.txt_rating);
	txt_name = (TextView) findViewById(R.id.txt_name);
	txt_desc = (TextView) findViewById(R.id.txt_desc);
	img_movie = (ImageView) findViewById(R.id.img_movie);
	
	rel_btn_left = (RelativeLayout) findViewById(R.id.rel_btn_left);
	rel_btn_right = (RelativeLayout) findViewById(R.id.rel_btn_right);
	
	btn_back = (ImageView) findViewById(R.id.btn_back);
	icon_play = (ImageView) findViewById(R.id.icon_play);
	rel_img = (RelativeLayout) findViewById(R.id.rel_img);
	// The play icon appears only for a non-empty trailer. The poster click handler repeats the
	// same test, so the two checks must stay in agreement.
	if(trailer!=null&&!trailer.equals("")){
	icon_play.setVisibility(View.VISIBLE);	
	}
	rel_btn_left.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			logEvent("DashboardMovies_MoreMovies", true);
			Intent i = new Intent();
			Bundle b = new Bundle();
			// The listing page receives categoryType 3, the same value the details button sends,
			// plus a fixed category ID string and the label "Movies".
			b.putInt("categoryType", 3);
			b.putString("categoryID", "26");
			b.putString("subCategoryID", "");
			b.putString("categoryText", "Movies");
			i.putExtras(b);
			i.setClass(getApplicationContext(),MovieListingPage.class);
			startActivity(i);
		}
	});
	rel_btn_right.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			logEvent("DashboardMovies_MoreInfo", true);
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putInt("categoryType", 3);
			// Only categoryType goes to DetailsPage3; none of this movie's values are passed on.
			i.putExtras(b);
			i.setClass(getApplicationContext(), DetailsPage3.class);
			startActivity(i);
		}
	});
	btn_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Calling finish does not end this method, so the back event is still logged
			// afterwards.
			finish();
			logEvent("DashboardMovies_Back", true);
		}
	});
	
	img_movie.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(trailer!=null&&!trailer.equals("")){
		// The image container is hidden so the video view takes its place on screen.
		rel_img.setVisibility(View.GONE);
		videoPlayer.setVisibility(View.VISIBLE);
		final Toast t=Toast.makeText(getApplication(), "Please wait, Video is loading..", Toast.LENGTH_SHORT);
		t.show();
		logEvent("DashboardMovies_Play", true);
			try{
				
					Log.e(TAG, "vtrailervvvvvvvvvvvvvvvvvvvvvvvv"+trailer);
				videoPlayer.setVideoPath(trailer);
				MediaController ctrl = new MediaController(MovieDetails.this);
				// The controller is linked to the player so the user gets playback controls while
				// the trailer runs.
				ctrl.setMediaPlayer(videoPlayer);
				videoPlayer.setMediaController(ctrl);
				videoPlayer.requestFocus();

				videoPlayer.start();
			}catch(Exception e){
				// This catch covers only errors thrown while the player is being set up. Errors
				// the player reports later, during loading or playback, do not arrive here.
				Toast.makeText(getApplication(), "Can't play this trailer.", Toast.LENGTH_SHORT).show();
			}
			
			}
		}
	});
	
				
	
	// Any exception while filling the text or loading the poster is ignored, and the views keep
	// their layout defaults.
	try {
		
	        	txt_name.setText(name);
	        	txt_rating.setText(rating);
	        	txt_desc.setText(desc);
	        		img_movie.setTag(photo);
						imageLoader.displayImage(photo, img_movie,
								MainApp.optionsSmall);
					
	}
	catch (Exception e) {}
	
	}
}
