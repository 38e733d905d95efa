// Small working stand-in for the SlidingMenu library: a view holding the behind (menu) view and the
// content above it. toggle, showMenu and showContent show and hide the menu; the behind offset is the
// part of the content left in sight while the menu shows, and the shadow lies along the content's edge.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * No touch handling, so only calls move the menu, whereas the library also follows swipes.
 */
public class SlidingMenu extends FrameLayout {
	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private View menu;
	private View content;
	private boolean menuShowing;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above.addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		showContent();
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, behind, false));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		menu = view;
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyBehindOffset();
	}

	public View getMenu() {
		return menu;
	}

	public void setContent(View view) {
		if (content != null) {
			above.removeView(content);
		}
		content = view;
		above.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * Moves at once; the library slides the content over with an animation.
	 */
	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(VISIBLE);
		above.setTranslationX(getWidth() - behindOffset);
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(INVISIBLE);
		above.setTranslationX(0);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		applyBehindOffset();
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	private void applyBehindOffset() {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
		if (menuShowing) {
			showMenu();
		}
	}
}
