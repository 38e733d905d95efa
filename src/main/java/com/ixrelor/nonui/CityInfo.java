/*
 * Mutable holder of one city's fields, each a String that starts as "" so an unset value reads as
 * empty text rather than null; setters store whatever they are given, null included. Coordinates
 * stay text and are not checked. It does not override equals or hashCode, so two instances with
 * the same cityId are still different objects in lists and sets.
 */
package com.ixrelor.nonui;

/**
 * One city the app can switch to, as the city list and the recent-city store give it.
 */
public class CityInfo {
	private String app_id = "";
	private String city = "";
	private String area = "";
	private String order = "";
	private String latitude = "";
	private String longitude = "";
	private String smallImage = "";
	private String largeImage = "";
	private String abbreviation = "";
	private String cityId = "";

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Returned as stored; "28.538336" still needs Double.parseDouble, which throws on the ""
	 * default.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
