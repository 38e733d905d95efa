/*
 * Exercises the recent-cities table through DatabaseHandler, with each test building its own
 * handler on the Robolectric application. Cities come back newest first. getCity(2) returns the
 * second city added, and a name that is already stored is ignored. Updates keep a city in its
 * place in the list, and clearRecords empties the table.
 */
package com.evvira.db;

import static org.junit.Assert.assertEquals;

import com.ixrelor.nonui.CityInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void recentCitiesAreAddedListedNewestFirstUpdatedDeletedCountedAndCleared() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addCity(new RecentCity("Orlando", "28.54", "-81.38", "ORL", "1"));
		db.addCity(new RecentCity("Tampa", "27.95", "-82.46", "TPA", "2"));
		db.addCity(new RecentCity("Miami", "25.76", "-80.19", "MIA", "3"));

		List<CityInfo> all = db.getAllCities();
		// Newest first: Miami, added last, is at index 0 and Orlando, added first, is at index 2.
		assertEquals("Miami", all.get(0).getCity());
		assertEquals("Orlando", all.get(2).getCity());
		assertEquals("MIA", all.get(0).getAbbreviation());
		assertEquals(3, db.getCityCount());

		RecentCity tampa = db.getCity(2);
		tampa.setName("St. Petersburg");
		// Renaming Tampa changes one record and leaves it at index 1, between Miami and Orlando.
		assertEquals(1, db.updateCity(tampa));
		assertEquals("St. Petersburg", db.getAllCities().get(1).getCity());

		// getCity(1) is Orlando. Deleting it leaves the renamed city at index 1, behind the newer
		// Miami.
		db.deleteCity(db.getCity(1));
		assertEquals(2, db.getCityCount());
		assertEquals("St. Petersburg", db.getAllCities().get(1).getCity());

		db.clearRecords();
		assertEquals(0, db.getCityCount());
		assertEquals(0, db.getAllCities().size());
	}

	@Test
	public void aRepeatedCityNameIsIgnored() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addCity(new RecentCity("Orlando", "28.54", "-81.38", "ORL", "1"));
		db.addCity(new RecentCity("Tampa", "27.95", "-82.46", "TPA", "2"));
		// A second Orlando is dropped. The first entry keeps its fields and its place, so Tampa
		// stays newest.
		db.addCity(new RecentCity("Orlando", "0", "0", "XXX", "9"));

		List<CityInfo> all = db.getAllCities();
		assertEquals(2, all.size());
		assertEquals("Tampa", all.get(0).getCity());
		assertEquals("ORL", all.get(1).getAbbreviation());
	}
}
