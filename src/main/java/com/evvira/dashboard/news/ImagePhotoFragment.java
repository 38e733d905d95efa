/*
 * Shows one photo from PhotoGallery.resultList, chosen by the "pos" argument, with its title, an
 * "n/total" counter, the author, the snippet and the image loaded from the item's short URL.
 * Tapping most of these views opens MCWPerks with the position and PhotoGallery.urlList. A
 * RESULT_OK reply with a "pos" extra makes the hosting PhotoGallery jump to that photo. An empty
 * or null list gives a blank LinearLayout instead.
 */
package com.evvira.dashboard.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.MCWPerks;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImagePhotoFragment extends Fragment {

	private ImageView img;
	private Button close;
	private TextView top_title, author_txt, how_much, news_txt, title_txt;
	public static String title = "";
	private HeadlinesMessage elem;
	private int pos = 0;

	private View.OnClickListener klik = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(getActivity(), MCWPerks.class);

			Bundle bundle = new Bundle();
			// The position is sent as a string, not an int.
			bundle.putString("pos", pos + "");
			bundle.putStringArrayList("photo_list", PhotoGallery.urlList);
			i.putExtras(bundle);

			// Uses request code 202; onActivityResult acts on any RESULT_OK regardless of the
			// code.
			startActivityForResult(i, 202);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainV;
		pos = getArguments().getInt("pos");
		Utils.log("craete img :" + pos);
		// Only emptiness is checked, so pos must already be below the list size or get throws.
		if (PhotoGallery.resultList != null
				&& PhotoGallery.resultList.size() > 0) {

			elem = PhotoGallery.resultList.get(pos);

			Utils.log("get int pos:" + pos);
			mainV = inflater.inflate(R.layout.photo_news_gallery, container,
					false);

			ImageLoader imageLoader = ImageLoader.getInstance();

			Utils.logLine();
			Utils.log(">>clearing memory");
			
			// Clears the bitmaps held in memory before each page loads. With cacheOnDisc below,
			// earlier photos can still be reloaded from disc.
			System.gc();
			imageLoader.clearMemoryCache();
			
			Utils.logLine();

			close = (Button) mainV.findViewById(R.id.close);

			top_title = (TextView) mainV.findViewById(R.id.top_title);
			how_much = (TextView) mainV.findViewById(R.id.how_much);
			img = (ImageView) mainV.findViewById(R.id.img);

			author_txt = (TextView) mainV.findViewById(R.id.author_txt);
			title_txt = (TextView) mainV.findViewById(R.id.title_txt);
			news_txt = (TextView) mainV.findViewById(R.id.news_txt);

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PhotoGallery.close();
					} catch (Exception ex) {
					}

				}
			});

			if (elem.getTitle() != null) {

				top_title.setText(elem.getTitle());

			}
			// Example: pos 2 in a list of 10 shows "3/10".
			how_much.setText((pos + 1) + "/" + PhotoGallery.resultList.size());

			try {
				// The literal text "null", in any case, counts as no author.
				if (elem.getAuthor() != null
						&& !elem.getAuthor().equalsIgnoreCase("null")) {
					author_txt.setText(elem.getAuthor().toUpperCase());
				} else
					author_txt.setText("");
			} catch (Exception ex) {
				author_txt.setText("");
			}

			title_txt.setVisibility(View.GONE);

			if (elem.getSnippet() != null) {

				news_txt.setText(elem.getSnippet());

			}

			Utils.logLine();
			Utils.log(">>Img url:" + elem.getShortUrl());
			Utils.logLine();

			// The default image covers an empty URL or a failed load. IN_SAMPLE_INT decodes the
			// image at a reduced size by a whole-number sample factor.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.listview_defaultimage)
					.showImageOnFail(R.drawable.listview_defaultimage)
					.resetViewBeforeLoading().cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

			imageLoader.displayImage(elem.getShortUrl(), img, options);
			
			

			news_txt.setOnClickListener(klik);
			img.setOnClickListener(klik);
			top_title.setOnClickListener(klik);
			how_much.setOnClickListener(klik);
			author_txt.setOnClickListener(klik);
			news_txt.setOnClickListener(klik);

		} else {

			mainV = new LinearLayout(getActivity());
		}

		return mainV;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		Utils.log("onActivityResult :" + requestCode + " - resultCode:"
				+ resultCode);
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Defaults to 0 when the reply has no "pos". A null reply, or a host that is not a
				// PhotoGallery, throws and is ignored.
				int pos = data.getIntExtra("pos", 0);
				((PhotoGallery) getActivity()).goTo(pos);
			} catch (Exception ex) {
			}
		}
	}

}
