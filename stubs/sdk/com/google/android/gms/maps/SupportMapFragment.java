// Stand-in for Google Maps' map fragment: shows a plain grey view in place of the map and hands out one
// GoogleMap stand-in that keeps what the code sets.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	/**
	 * Never null here, while Maps gave null until ready.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
