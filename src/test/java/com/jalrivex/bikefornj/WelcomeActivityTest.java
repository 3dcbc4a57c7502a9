/*
 * Checks the start-up branch: no stored city starts the city list and finishes, a stored 苏州 starts
 * the map.
 */
package com.jalrivex.bikefornj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrivex.bikefornj.mapview.MapActivity;
import com.jalrivex.bikefornj.more.CityListActivity;

import org.junit.Test;

public class WelcomeActivityTest extends AppTest {
	@Test
	public void opensCityListUntilACityIsStoredThenTheMap() {
		WelcomeActivity welcome = start(WelcomeActivity.class, "");
		assertEquals(CityListActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// start stores the new city before building a second welcome screen.
		welcome = start(WelcomeActivity.class, "苏州");
		assertEquals(MapActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}
}
