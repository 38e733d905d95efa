/*
 * Holds one place listing as plain string fields plus flags, read and written only through getters
 * and setters. ListingPageAdapter fills its rows from the name, category, address, coordinates,
 * distance, ratings, favourite flag, featured flag, perks flag and logo. Most string fields start
 * as "", but mcwperks_flag, mcwperks_logo and Transist_type start as null, so readers must
 * null-check them. Two lists let one message carry child messages, such as the entries under a
 * category header.
 */
package com.ixrelor.nonui;

import java.util.ArrayList;
import java.util.List;

public class ListingMessage {

    /**
     * These default to an empty string, so a message built with only some setters still returns
     * non-null text for these fields.
     */
    private String Name = "";
    private String Category = "";
    String Category_Id = "";
    String route_color = "";
    String route_name = "";
    private String Mcw_Master_Id = "";
    private String Address = "";
    private String City = "";
    /**
     * Stored as text. ListingPageAdapter parses Latitude and Longitude with Float.valueOf, so an
     * empty or non-numeric value makes it fall back to Distance.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String Price_Range = "";
    private String Ratings = "";
    private String Phone = "";
    private String Distance = "";
    public String getMcwperks_flag() {
        return mcwperks_flag;
    }

    public void setMcwperks_flag(String mcwperks_flag) {
        this.mcwperks_flag = mcwperks_flag;
    }

    /**
     * "Y" in any letter case marks the listing as a perks row in ListingPageAdapter; the field is
     * null by default.
     */
    private String mcwperks_flag;
    private String mcwperks_logo;

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * Featured rows get a highlight background and a leading drawable in ListingPageAdapter.
     */
    private boolean featured;


    public String getMcwperks_logo() {
        return mcwperks_logo;
    }

    public void setMcwperks_logo(String mcwperks_logo) {
        this.mcwperks_logo = mcwperks_logo;
    }

    /**
     * True when this message stands for a category heading rather than a listing.
     */
    private boolean CategoryHeader;
    /**
     * Holds the children grouped under this message. getListingMessageList returns the live list,
     * so changes made through it change this message.
     */
    private List<ListingMessage> listingMessageList = new ArrayList<ListingMessage>();
    private List<ListingMessage> transit_colorList = new ArrayList<ListingMessage>();
    /**
     * When true, ListingPageAdapter shows the favourite icon on this row.
     */
    private boolean favouriteFlag;
    public String getName() {
        return Name;
    }

    private String Transist_type;
    public void setName(String name) {
        Name = name;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCategory_Id() {
        return Category_Id;
    }

    public void setCategory_Id(String category_Id) {
        Category_Id = category_Id;
    }
    public String getMcw_Master_Id() {
        return Mcw_Master_Id;
    }

    public void setMcw_Master_Id(String mcw_Master_Id) {
        Mcw_Master_Id = mcw_Master_Id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getPrice_Range() {
        return Price_Range;
    }

    public void setPrice_Range(String price_Range) {
        Price_Range = price_Range;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public boolean getCategoryHeader() {
        return CategoryHeader;
    }

    public void setCategoryHeader(boolean categoryHeader) {
        CategoryHeader = categoryHeader;
    }


    public List<ListingMessage> getListingMessageList() {
        return listingMessageList;
    }

    public void addListingMessageList(ListingMessage listingMessage) {
        listingMessageList.add(listingMessage);
    }
    public List<ListingMessage> gettransit_colorList() {
        return transit_colorList;
    }

    /**
     * Replaces the list reference with the one passed in rather than copying its entries; null is
     * stored as given.
     */
    public void settransit_colorList(List<ListingMessage> resultList) {
        transit_colorList = resultList;
    }
    public String getTransist_type() {
        return Transist_type;
    }

    public void setTransist_type(String Transist_type) {
        this.Transist_type = Transist_type;
    }

    public boolean getFavouriteFlag() {
        return favouriteFlag;
    }

    public void setFavouriteFlag(boolean favouriteFlag) {
        this.favouriteFlag = favouriteFlag;
    }
    public String getRatings() {
        return Ratings;
    }

    public void setRatings(String ratings) {
        Ratings = ratings;
    }
}
