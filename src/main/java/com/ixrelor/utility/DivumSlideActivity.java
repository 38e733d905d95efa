/*
 * Hosts each screen inside a SlidingMenu. Every form of setContentView ends by making the given
 * view the menu's content, and on the first call it puts the menu in the window. The menu is
 * created in onCreate, so screens call setContentView and setBehindContentView only after
 * super.onCreate.
 */
package com.ixrelor.utility;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

/**
 * A BaseActivity with a sliding side menu: the screen's layout is the content, the layout given to
 * setBehindContentView is the menu behind it, and toggle shows and hides the menu. findViewById
 * finds the menu's views too, so screens wire the menu like their own views.
 */
public class DivumSlideActivity extends BaseActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	/**
	 * Whether the action bar slides with the content. These screens show no action bar, so only
	 * the content ever slides.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated against the menu to get its layout params but is not attached,
		// and setContent attaches it.
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(view);
		// Only the first call puts the menu in the window, and later calls just swap the content.
		if (slidingMenu.getParent() == null)
			super.setContentView(slidingMenu, params);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		// The null check on slidingMenu covers lookups made during super.onCreate, before the menu
		// exists. An id found in both the content and the menu resolves to the content.
		if (v == null && slidingMenu != null && slidingMenu.getMenu() != null)
			v = slidingMenu.getMenu().findViewById(id);
		return v;
	}
}
