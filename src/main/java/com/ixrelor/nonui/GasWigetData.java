/*
 * Holds one fuel station's details: identity and address strings, four fuel prices each with its
 * own date string, coordinates, distance and phone. Prices and distance are boxed Doubles so a
 * station can lack any of them. Five shared static comparators let a standard sort order stations
 * ascending by regular, mid-grade, premium or diesel price, or by distance.
 */
package com.ixrelor.nonui;

import java.util.Comparator;

public class GasWigetData {
	
	private String master_id;
	private String station_name;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String brand_name;
	private String brand_logo;
	/**
	 * Null until set; the getters return the boxed value, so a caller unboxing a missing price
	 * into a double gets a NullPointerException.
	 */
	private Double unlead_price;
	private Double midg_price;
	private Double premium_price;
	private Double diesel_price;
	
	/**
	 * Dates are kept as the strings supplied and are never parsed or compared here.
	 */
	private String unlead_date;
	private String midg_date;
	private String premium_date;
	
	private String diesel_date;
	/**
	 * Coordinates stay as strings and play no part in sorting.
	 */
	private String station_latitude;
	private String station_longitude;
	/**
	 * Distance is numeric, unlike the coordinate strings, so DISTANCE can compare it directly.
	 */
	private Double station_distance;
	private String station_phone;
	
	
	/**
	 * Accessors are plain get/set pairs with no validation; each setter simply replaces the field.
	 */
	public String getMaster_id() {
		return master_id;
	}
	public void setMaster_id(String master_id) {
		this.master_id = master_id;
	}
	public String getStation_name() {
		return station_name;
	}
	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	
	public Double getUnlead_price() {
		return unlead_price;
	}
	public void setUnlead_price(Double unlead_price) {
		this.unlead_price = unlead_price;
	}
	public Double getMidg_price() {
		return midg_price;
	}
	public void setMidg_price(Double midg_price) {
		this.midg_price = midg_price;
	}
	public Double getPremium_price() {
		return premium_price;
	}
	public void setPremium_price(Double premium_price) {
		this.premium_price = premium_price;
	}
	public Double getDiesel_price() {
		return diesel_price;
	}
	public void setDiesel_price(Double diesel_price) {
		this.diesel_price = diesel_price;
	}
	public String getUnlead_date() {
		return unlead_date;
	}
	public void setUnlead_date(String unlead_date) {
		this.unlead_date = unlead_date;
	}
	public String getMidg_date() {
		return midg_date;
	}
	public void setMidg_date(String midg_date) {
		this.midg_date = midg_date;
	}
	public String getPremium_date() {
		return premium_date;
	}
	public void setPremium_date(String premium_date) {
		this.premium_date = premium_date;
	}
	public String getDiesel_date() {
		return diesel_date;
	}
	public void setDiesel_date(String diesel_date) {
		this.diesel_date = diesel_date;
	}
	public String getStation_latitude() {
		return station_latitude;
	}
	public void setStation_latitude(String station_latitude) {
		this.station_latitude = station_latitude;
	}
	public String getStation_longitude() {
		return station_longitude;
	}
	public void setStation_longitude(String station_longitude) {
		this.station_longitude = station_longitude;
	}
	public Double getStation_distance() {
		return station_distance;
	}
	public void setStation_distance(Double station_distance) {
		this.station_distance = station_distance;
	}
	public String getStation_phone() {
		return station_phone;
	}
	public void setStation_phone(String station_phone) {
		this.station_phone = station_phone;
	}
	
	
	// Comparators sort entries with a missing value after those that have one
	static public final Comparator<GasWigetData> REGULAR_PRICE = new Comparator<GasWigetData>() {
		// Orders by unleaded price ascending; prices 3.1, null and 2.9 sort to 2.9, 3.1, null.
		public int compare(GasWigetData lhs, GasWigetData rhs) {
			// Two missing prices compare equal, so a stable sort such as Collections.sort keeps
			// their original order.
			if(lhs.getUnlead_price() == null && rhs.getUnlead_price() == null )
				return 0;
			else if(lhs.getUnlead_price() == null )
				return 1;
			else if(rhs.getUnlead_price() == null )
				return -1;
			// Double.compareTo puts NaN above every number and -0.0 below 0.0, unlike the <
			// operator.
			return lhs.getUnlead_price().compareTo(rhs.getUnlead_price());
		}
	};
	static public final Comparator<GasWigetData> MID_GRADE_PRICE = new Comparator<GasWigetData>() {
		// Same rule as REGULAR_PRICE, applied to the mid-grade price.
		public int compare(GasWigetData lhs, GasWigetData rhs) {
			if(lhs.getMidg_price() == null && rhs.getMidg_price() == null )
				return 0;
			else if(lhs.getMidg_price() == null )
				return 1;
			else if(rhs.getMidg_price() == null )
				return -1;
			return lhs.getMidg_price().compareTo(rhs.getMidg_price());
		}
	};
	static public final Comparator<GasWigetData> PREMIUM_PRICE = new Comparator<GasWigetData>() {
		// Same rule, applied to the premium price.
		public int compare(GasWigetData lhs, GasWigetData rhs) {
			if(lhs.getPremium_price() == null && rhs.getPremium_price() == null )
				return 0;
			else if(lhs.getPremium_price() == null )
				return 1;
			else if(rhs.getPremium_price() == null )
				return -1;
			return lhs.getPremium_price().compareTo(rhs.getPremium_price());
		}
	};
	static public final Comparator<GasWigetData> DIESEL_PRICE = new Comparator<GasWigetData>() {
		// Same rule, applied to the diesel price.
		public int compare(GasWigetData lhs, GasWigetData rhs) {
			if(lhs.getDiesel_price() == null && rhs.getDiesel_price() == null )
				return 0;
			else if(lhs.getDiesel_price() == null )
				return 1;
			else if(rhs.getDiesel_price() == null )
				return -1;
			return lhs.getDiesel_price().compareTo(rhs.getDiesel_price());
		}
	};
	static public final Comparator<GasWigetData> DISTANCE = new Comparator<GasWigetData>() {
		// Orders nearest first; distances 5.2, null and 0.8 sort to 0.8, 5.2, null.
		public int compare(GasWigetData lhs, GasWigetData rhs) {
			if(lhs.getStation_distance() == null && rhs.getStation_distance() == null )
				return 0;
			else if(lhs.getStation_distance() == null )
				return 1;
			else if(rhs.getStation_distance() == null )
				return -1;
			return lhs.getStation_distance().compareTo(rhs.getStation_distance());
		}
	};
}
