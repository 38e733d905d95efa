/*
 * Builds the rows of a deals list from MsgStandard records and adds a trailing row that leads to
 * the full deals listing. getView chooses the layout by position: every position below size - 1
 * gets a deal row, and the last position gets a "More Deals" row whose tap opens ListingPageDeals.
 * For example, with 5 records, positions 0 to 3 are deal rows and position 4 is the More row, so
 * the record at index 4 is never shown. The first deal row also shows a buy button that opens
 * DivumWebView with the record's attr9 as its url.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.android.orlandomyway.R;
import com.ixrelor.nonui.MsgStandard;
import com.evvira.DivumWebView;
import com.evvira.ListingPageDeals;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterDeals extends BaseAdapter {

	private List<MsgStandard> messageList;
	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;

	ImageLoader imageLoader;
	Typeface tf;
	String TAG = "adapterAddmore";
	/**
	 * Captured once in the constructor; it drives both getCount and the choice of which position
	 * becomes the More row.
	 */
	int size = 0;
	boolean addFlag;
	Activity activity;

	public AdapterDeals(Activity context, List<MsgStandard> dealsList) {
		this.messageList = dealsList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

		tf = Typeface.createFromAsset(context.getAssets(), "font/Pakt.TTF");
		size = dealsList.size();
		activity = context;

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the record itself; for the last position this is the record whose slot is used
		// by the More row.
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// vi is overwritten by a freshly inflated layout in both branches, so a recycled view is
		// never reused and the deal layout and the More layout never receive each other's views.
		View vi = convertView;

		// every row but the last is a deal; the last row links to all deals
		if (pos < size - 1) {

			ViewHolder holder = new ViewHolder();
			vi = inflater.inflate(R.layout.listing_deals, null);

			holder.txt_what = (TextView) vi.findViewById(R.id.txt_what);
			holder.txt_what.setTypeface(tf);
			holder.txt_where = (TextView) vi.findViewById(R.id.txt_where);
			holder.txt_where.setTypeface(tf);

			holder.txt_what_ans = (TextView) vi.findViewById(R.id.txt_what_ans);
			holder.txt_what_ans.setTypeface(tf);

			holder.txt_desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.txt_desc.setTypeface(tf);

			holder.txt_where_ans = (TextView) vi.findViewById(R.id.txt_where_ans);
			holder.txt_where_ans.setTypeface(tf);

			holder.txt_price = (TextView) vi.findViewById(R.id.txt_price);
			holder.txt_price.setTypeface(tf);

			holder.txt_distance = (TextView) vi.findViewById(R.id.txt_distance);
			holder.txt_distance.setTypeface(tf);

			holder.img_distance = (ImageView) vi
					.findViewById(R.id.img_distance);
			holder.image_buyDeal = (ImageView) vi
					.findViewById(R.id.image_buyDeal);
			holder.img_deal = (ImageView) vi.findViewById(R.id.img_deal);
			holder.img_logo = (ImageView) vi.findViewById(R.id.img_logo);
			vi.setTag(holder);

			// If the outer try fails, the rest of this row's views keep their inflated state but
			// the row is still returned; the inner tries let one field fail without skipping the
			// fields after it.
			try {
				// Only position 0 shows the buy button and hides the distance icon and text; other
				// rows keep the layout's own visibility for these views.
				if (pos == 0) {

					holder.image_buyDeal.setVisibility(View.VISIBLE);
					holder.image_buyDeal
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent();
									i.setClass(activity, DivumWebView.class);

									Bundle b = new Bundle();
									// The listener captures pos, so the url always comes from the
									// record at position 0.
									b.putString("url",
											messageList.get(pos).getAttr9());
									b.putString("heading", " ");
									i.putExtras(b);

									activity.startActivity(i);

								}
							});

					holder.img_distance.setVisibility(View.GONE);
					holder.txt_distance.setVisibility(View.GONE);

				}

				holder.txt_what.setText("What:");
				holder.txt_where.setText("Where:");

				try {
					// Html.fromHtml renders the markup in attr2 as styled text; on an exception
					// the stack trace is printed and the field keeps its inflated text.
					holder.txt_what_ans.setText(Html.fromHtml(messageList
							.get(pos).getAttr2()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					holder.txt_desc.setText(Html.fromHtml(messageList.get(pos)
							.getAttr3()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// attr33 becomes a prefix only when it is non-null and longer than two characters,
				// e.g. "abc" gives "abc, " followed by attr36, while null or "ab" falls back to
				// attr36 alone.
				if (messageList.get(pos).getAttr33() != null
						&& messageList.get(pos).getAttr33().length() > 2) {
					try {
						holder.txt_where_ans.setText(Html.fromHtml(messageList
								.get(pos).getAttr33()
								+ ", "
								+ messageList.get(pos).getAttr36()));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						holder.txt_where_ans.setText(Html.fromHtml(messageList
								.get(pos).getAttr36()));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Html.fromHtml collapses plain spaces, so &nbsp; provides the visible gaps.
				// attr10 follows "$", attr12 is followed by "%", and both are shown in red.
				try {
					// String concatenation turns a null attr10 or attr12 into the literal text
					// null inside the red spans.
					holder.txt_price
							.setText(Html
									.fromHtml("Price:"
											+ "<font color=\"red\">"
											+ "&nbsp;&nbsp;&nbsp;$"
											+ messageList.get(pos).getAttr10()
											+ "</font>"
											+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
											+ "         Discount:"
											+ "&nbsp;&nbsp;&nbsp;"
											+ "<font color=\"red\">"
											+ messageList.get(pos).getAttr12()
											+ "%"
											+ "</font>"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// This shows the first five characters of attr39, for example "1.23456"
					// becomes "1.234mi". A shorter value is shown whole.
					String distance = messageList.get(pos).getAttr39();
					// A null attr39 throws inside this try, so the distance text keeps its layout
					// value.
					holder.txt_distance.setText(Html.fromHtml(distance.subSequence(0, Math.min(5, distance.length())) + "mi"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Both images load through the shared ImageLoader with MainApp.optionsSmall, and
				// each URL is also stored as its view's tag.
				holder.img_deal.setTag(messageList.get(pos).getAttr18());
				imageLoader.displayImage(messageList.get(pos).getAttr18(),
						holder.img_deal, MainApp.optionsSmall);

				holder.img_logo.setTag(messageList.get(pos).getAttr30());
				imageLoader.displayImage(messageList.get(pos).getAttr30(),
						holder.img_logo, MainApp.optionsSmall);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// The More row uses its own holder type and layout, and its label uses the same asset
			// typeface as the deal rows.
			ViewHolderMore holder = new ViewHolderMore();
			vi = inflater.inflate(R.layout.listing_more, null);

			holder.rel_more = (RelativeLayout) vi.findViewById(R.id.rel_more);

			holder.txt_more = (TextView) vi.findViewById(R.id.txt_more);
			holder.txt_more.setTypeface(tf);
			holder.txt_more.setText("More Deals");

			holder.rel_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The extras never depend on pos: categoryType 6, categoryID "27", an empty
					// subCategoryID and the title "Deals & Offers".
					bundle.putInt("categoryType", 6);
					bundle.putString("categoryID", "27");
					bundle.putString("subCategoryID", "");
					bundle.putString("categoryText", "Deals & Offers");
					intent.putExtras(bundle);
					intent.setClass(activity, ListingPageDeals.class);
					activity.startActivity(intent);

				}
			});
		}

		return vi;
	}

	class ViewHolder {
		TextView txt_what;
		TextView txt_where;
		TextView txt_what_ans;
		TextView txt_desc;
		TextView txt_where_ans;
		TextView txt_price;
		TextView txt_distance;
		ImageView img_distance;
		ImageView image_buyDeal;
		ImageView img_deal;
		ImageView img_logo;
	}

	class ViewHolderMore {
		RelativeLayout rel_more;
		TextView txt_more;
	}
}
