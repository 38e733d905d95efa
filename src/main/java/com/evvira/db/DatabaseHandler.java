/*
 * Keeps a list of recently used cities in one SQLite table, with a row id, a unique name,
 * coordinates, an abbreviation and a city id. SQLiteOpenHelper creates the table on first use.
 * Writes take a RecentCity, while getAllCities returns CityInfo objects built from each row,
 * newest first. Every column holds text except the integer id, and both reads and writes depend on
 * the column order set in onCreate.
 */
package com.evvira.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrelor.nonui.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper 
{

    /**
     * When this is raised, onUpgrade runs, and it drops the table, so all stored cities are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "_recently_used_cities";
    private static final String TABLE_CITIES = "_cities";
 
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "city_name";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LON = "longitude";
    private static final String KEY_ABB = "abbreviation";
    private static final String KEY_CITY_ID = "cityId";
    
    public DatabaseHandler(Context context) 
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // Because the name column is UNIQUE, a second city with the same name is rejected.
        // SQLiteDatabase.insert then returns -1 instead of throwing, so the existing row stays as
        // it was and keeps its place in the list.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CITIES + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT UNIQUE," + KEY_LAT + " TEXT,"
                + KEY_LON + " TEXT," + KEY_ABB + " TEXT," + KEY_CITY_ID + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);
        onCreate(db);
    }
 
    public void clearRecords()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
        // Drops and recreates the table rather than deleting its rows, which also resets the ids
        // so that new rows start again from 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);
        onCreate(db);
    }
    
    public void addCity(RecentCity city) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, city.getName());
        values.put(KEY_LAT, city.getLatitude());
        values.put(KEY_LON, city.getLongitude());
        values.put(KEY_ABB, city.getAbbreviation());
        values.put(KEY_CITY_ID, city.getCityId());
 
        // The id is left out of the values, so SQLite assigns the row id and any id on the
        // RecentCity is ignored.
        db.insert(TABLE_CITIES, null, values);
        db.close();
    }
 
    /**
     * The id must match an existing row, because the cursor is read right away without checking
     * whether moveToFirst found one.
     */
    RecentCity getCity(int id) 
    {
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_CITIES, new String[] { KEY_ID, KEY_NAME, KEY_LAT, KEY_LON, KEY_ABB, KEY_CITY_ID }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        
        if (cursor != null)
            cursor.moveToFirst();
 
        // The indexes 0 to 5 follow the projection above: id, name, latitude, longitude,
        // abbreviation, city id.
        RecentCity rc = new RecentCity(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
   
        return rc;
    }
 
    public List<CityInfo> getAllCities() 
    {
        List<CityInfo> contactList = new ArrayList<CityInfo>();
        String selectQuery = "SELECT  * FROM " + TABLE_CITIES;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // An empty table makes moveToFirst return false, so the method returns an empty list.
        if (cursor.moveToFirst()) 
        {
        	do 
        	{
        		CityInfo rc = new CityInfo();
        		// SELECT * returns columns in the order of CREATE TABLE, so index 0 (the id) is
        		// skipped and indexes 1 to 5 fill the CityInfo.
        		rc.setCity(cursor.getString(1));
        		rc.setLatitude(cursor.getString(2));
        		rc.setLongitude(cursor.getString(3));
        		rc.setAbbreviation(cursor.getString(4));
        		rc.setCityId(cursor.getString(5));

        		contactList.add(rc);
        	} 
        	while (cursor.moveToNext());
        }
        cursor.close();
        // most recently added cities first
        Collections.reverse(contactList);
        return contactList;
    }
 
    /**
     * Returns the number of rows changed, which is 0 when no row has the given id.
     */
    public int updateCity(RecentCity rc) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, rc.getName());
        values.put(KEY_LAT, rc.getLatitude());
        values.put(KEY_LON, rc.getLongitude());
        values.put(KEY_ABB, rc.getAbbreviation());
        values.put(KEY_CITY_ID, rc.getCityId());

        // Rows are matched by rc.getID(). A RecentCity built without an id has id 0, which never
        // matches a row id SQLite assigned, so nothing is updated.
        return db.update(TABLE_CITIES, values, KEY_ID + " = ?", new String[] { String.valueOf(rc.getID()) });
    }
 
    public void deleteCity(RecentCity rc) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Also matches on the row id only, so the same id-0 case deletes nothing.
        db.delete(TABLE_CITIES, KEY_ID + " = ?", new String[] { String.valueOf(rc.getID()) });
        db.close();
    }
 
    public int getCityCount() 
    {
        // Loads every row only to count them through the cursor. An empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_CITIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
