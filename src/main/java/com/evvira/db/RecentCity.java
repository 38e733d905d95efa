/*
 * Holds one recently used city as a row id plus five text values, matching the columns that
 * DatabaseHandler stores. The id is 0 unless it is passed in or set. That matters because
 * DatabaseHandler updates and deletes rows by this id, while inserts ignore it and let SQLite
 * choose the id.
 */
package com.evvira.db;

public class RecentCity 
{
    /**
     * Package-private, so code in com.evvira.db can read these fields directly.
     */
    int _id;
    String _name;
    String _latitude;
    String _longitude;
    String _abbreviation;
    String _city_id;
     
    /**
     * Leaves every string null and the id 0, so each field has to be set before the object is
     * stored.
     */
    public RecentCity(){}
    
    /**
     * Used when rebuilding a row read from the database, so that the id matches the stored row.
     */
    public RecentCity(int id, String name, String _latitude, String _longitude, String _abbreviation, String _city_id)
    {
        this._id = id;
        this._name = name;
        this._latitude = _latitude;
        this._longitude = _longitude;
        this._abbreviation = _abbreviation;
        this._city_id = _city_id;
    }
     
    /**
     * For new cities: the id stays 0, which addCity ignores, but update or delete need a real id
     * set through setID first.
     */
    public RecentCity(String name, String _latitude, String _longitude, String _abbreviation, String _city_id)
    {
        this._name = name;
        this._latitude = _latitude;
        this._longitude = _longitude;
        this._abbreviation = _abbreviation;
        this._city_id = _city_id;
    }
     
    public int getID()
    {
        return this._id;
    }
     
    public void setID(int id)
    {
        this._id = id;
    }
     
    public String getName()
    {
        return this._name;
    }
     
    public void setName(String name)
    {
        this._name = name;
    }
     
    /**
     * Coordinates are kept as strings, matching the TEXT columns they are stored in.
     */
    public String getLatitude()
    {
        return this._latitude;
    }
     
    public void setLatitude(String _latitude)
    {
        this._latitude = _latitude;
    }
     
    public String getLongitude()
    {
        return this._longitude;
    }
     
    public void setLongitude(String Longitude)
    {
        this._longitude = Longitude;
    }
     
    public String getAbbreviation()
    {
        return this._abbreviation;
    }
     
    public void setAbbreviation(String Abbreviation)
    {
        this._abbreviation = Abbreviation;
    }
    
    public String getCityId()
    {
        return this._city_id;
    }
     
    public void setCityId(String _city_id)
    {
        this._city_id = _city_id;
    }
}
