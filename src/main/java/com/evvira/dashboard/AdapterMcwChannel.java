/*
 * Shows one row per channel post: a title, an author, a source, the message text, an optional
 * channel image and a post picture, all in the shared typeface. Every getView call inflates a new
 * row, binds it from the message attributes and makes the whole row clickable. A tap opens
 * DivumWebView on the post's URL in attr5. The row count is the list size captured in the
 * constructor.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterMcwChannel extends BaseAdapter {

	String TAG = "adapterAddmore";

	private List<MsgStandard> messageList;
	private static LayoutInflater inflater = null;
	ImageLoader imageLoader;
	boolean addFlag;
	int size = 0;
	Typeface tf;
	Activity activity;

	public AdapterMcwChannel(Activity a, List<MsgStandard> dealsList) {

		messageList = dealsList;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = Typeface.createFromAsset(a.getAssets(),"font/Pakt.TTF");
		// Captured once, so rows added to the list later are not counted.
		size = dealsList.size();
		this.activity = a;

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		// convertView is ignored; every call inflates a fresh row.
		View vi = inflater.inflate(R.layout.listing_channel, null);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) vi.findViewById(R.id.title);
		holder.title.setTypeface(tf);

		holder.title_author = (TextView) vi.findViewById(R.id.title_author);
		holder.title_author.setTypeface(tf);

		holder.article_source = (TextView) vi.findViewById(R.id.article_source);
		holder.article_source.setTypeface(tf);

		holder.tweet_message = (TextView) vi.findViewById(R.id.tweet_message);
		holder.tweet_message.setTypeface(tf);

		holder.img_channel = (ImageView) vi.findViewById(R.id.img_channel);
		holder.tweet_pic = (ImageView) vi.findViewById(R.id.tweet_pic);

		vi.setTag(holder);

		// The channel image is loaded only when attr9 is longer than one character; an empty or
		// one-character value hides the image view entirely with GONE.
		if (messageList.get(pos).getAttr9().length() > 1) {
			holder.img_channel.setTag(messageList.get(pos).getAttr9());
			imageLoader.displayImage(messageList.get(pos).getAttr9(),
					holder.img_channel, MainApp.optionsSmall);
		} else {
			holder.img_channel.setVisibility(View.GONE);
		}
		
		// The picture URL is kept as the view's tag, and the image loads asynchronously with
		// MainApp's small-image options.
		holder.tweet_pic.setTag(messageList.get(pos).getAttr8());
		imageLoader.displayImage(messageList.get(pos).getAttr8(),
				holder.tweet_pic, MainApp.optionsSmall);
		
		// Appending "" turns the attribute into a String, so a null attribute shows as the text
		// "null".
		holder.title.setText(messageList.get(pos).getAttr6() + "");
		holder.title_author.setText(messageList.get(pos).getAttr10() + "");
		holder.article_source
				.setText(messageList.get(pos).getAttr7() + "");
		holder.tweet_message.setText(messageList.get(pos).getAttr3() + "");

		// pos is final and captured, so the listener keeps opening this row's URL even after the
		// list changes.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(activity, DivumWebView.class);
				Bundle b = new Bundle();
				b.putString("url", messageList.get(pos).getAttr5());
				// The web view receives a single space as its heading rather than a title.
				b.putString("heading", " ");
				i.putExtras(b);
				activity.startActivity(i);
			}
		});

		return vi;
	}

	class ViewHolderDivider {
		ImageView logo;
	}

	class ViewHolder {

		TextView title;
		TextView title_author;
		TextView article_source;
		TextView tweet_message;
		ImageView img_channel;
		ImageView tweet_pic;
	}

}
