// Stand-in for Google Maps: the map's controls; no map is drawn, so a setting changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
