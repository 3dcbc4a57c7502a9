/*
 * Covers the city list: province and city rows, the stored city, the located-city row and the back
 * key. It also follows a choice made from settings back through SettingActivity to the map as
 * result code 100.
 */
package com.jalrivex.bikefornj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.baidu.mapapi.map.MapView;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.AppTest;
import com.jalrivex.bikefornj.mapview.MapActivity;
import com.jalrivex.bikefornj.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class CityListActivityTest extends AppTest {
	// list rows: 0 the located city, 1 北京市, 2 北京, 3 江苏省, 4 南京, 5 苏州
	private void tap(CityListActivity list, int row) {
		shadowOf(list.getListView()).performItemClick(row);
	}

	@Test
	public void choosingACityStoresItAndOpensTheMap() {
		CityListActivity list = start(CityListActivity.class, "");
		assertFalse(visible(list, R.id.nav_leftlayout));
		tap(list, 3);
		assertNull(dialog());
		tap(list, 4);
		assertEquals("您选择的城市为 南京", text(dialog(), R.id.dialog_message));
		click(dialog(), R.id.position_button);
		assertEquals("南京", CommonUtils.getCity(app));
		assertEquals(MapActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void choosingTheStoredCityOnlyToasts() {
		CityListActivity list = start(CityListActivity.class, "南京");
		tap(list, 4);
		assertEquals("您选择的是当前城市，谢谢", toast());
		assertNull(dialog());
	}

	@Test
	public void locatedCitySelectsTheListedCityItContains() throws Exception {
		locate("32.0480", "118.7906", "南京市");
		CityListActivity list = start(CityListActivity.class, "");
		waitFor(() -> text(list, R.id.city_name).equals("南京市"));
		tap(list, 0);
		assertEquals("您选择的城市为 南京", text(dialog(), R.id.dialog_message));
	}

	@Test
	public void noFixSaysLocatingFailed() throws Exception {
		CityListActivity list = start(CityListActivity.class, "");
		waitFor(() -> text(list, R.id.city_name).equals("定位失败"));
		assertEquals("正在再次定位，请等待", toast());
		tap(list, 0);
		assertEquals("定位不成功，请选择列表中的城市", toast());
		assertNull(dialog());
	}

	@Test
	public void backAsksToQuitUnlessOpenedFromSettings() {
		CityListActivity list = start(CityListActivity.class, "南京");
		pressBack(list);
		assertEquals("您要退出南京公共自行车吗？", text(dialog(), R.id.dialog_message));
		assertFalse(list.isFinishing());
		click(dialog(), R.id.position_button);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void cityChosenFromSettingsReturnsThroughSettingsToTheMap() throws Exception {
		serve("bikerequest.txt", NANJING + "##" + SUZHOU, "stations.tsv", STATIONS);
		locate("32.0480", "118.7906", "南京市");
		MapActivity map = start(MapActivity.class, "南京");
		MapView view = map.findViewById(R.id.mapaddress_bmapView);
		waitFor(() -> view.getMap().getMarkers().size() == 2);
		click(map, R.id.item_4);
		Intent toSetting = nextStarted(map);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		click(setting, R.id.select_city);
		Intent toList = nextStarted(setting);
		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, toList).setup().get();
		assertTrue(visible(list, R.id.nav_leftlayout));
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(dialog().findViewById(R.id.dialog_message));
		tap(list, 5);
		click(dialog(), R.id.position_button);
		assertEquals(100, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());

		// Results are delivered in the order the screens would get them: settings first, then the
		// map.
		shadowOf(setting).receiveResult(toList, 100, null);
		assertEquals(100, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
		// The position moves to Suzhou before the map gets the result, so only SZ1 is marked.
		locate("31.2990", "120.5853", "苏州市");
		shadowOf(map).receiveResult(toSetting, 100, null);
		assertEquals("苏州公共自行车", text(map, R.id.nav_title));
		waitFor(() -> view.getMap().getMarkers().size() == 1);
	}
}
