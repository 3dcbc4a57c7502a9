/*
 * Exercises the map screen against stub station data: the first fix, distance filtering, taps on
 * the map and on markers, the nearby list, the distance dialog and the quit prompt. open() serves
 * the city entries and stations, sets the position and builds MapActivity, and markers are read
 * back from the screen's BaiduMap. Expected marker coordinates are each station's coordinates plus
 * 0.005983 latitude and 0.00645 longitude.
 */
package com.jalrivex.bikefornj.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.AppTest;
import com.jalrivex.bikefornj.util.CommonUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MapActivityTest extends AppTest {
	private MapActivity map;
	private BaiduMap baidu;
	private File stations;

	/**
	 * The device city gets 市 appended, as in 南京市; the stations file is kept so tests can add rows
	 * later.
	 */
	private void open(String city, String lat, String lng) throws Exception {
		stations = new File(serve("bikerequest.txt", NANJING + "##" + SUZHOU + "##" + OTHER,
				"stations.tsv", STATIONS), "stations.tsv");
		locate(lat, lng, city + "市");
		map = start(MapActivity.class, city);
		baidu = ((MapView) map.findViewById(R.id.mapaddress_bmapView)).getMap();
	}

	private List<Marker> markers() {
		return baidu.getMarkers();
	}

	private void openNanjing() throws Exception {
		open("南京", "32.0480", "118.7906");
		waitFor(() -> markers().size() == 2);
	}

	@Test
	public void firstFixCentresMapAndMarksStationsWithin500m() throws Exception {
		openNanjing();
		assertEquals("南京公共自行车", text(map, R.id.nav_title));
		// station coordinates plus the fixed offset
		assertEquals(32.047983, markers().get(0).getPosition().latitude, 1e-9);
		assertEquals(118.79065, markers().get(0).getPosition().longitude, 1e-9);
		waitFor(() -> text(map, R.id.mapaddress_currentpos).equals("当前位置：北纬32.0480 东经118.7906"));
		idle(200);
		assertEquals(32.048, baidu.getMapStatus().target.latitude, 1e-9);
		assertTrue(text(map, R.id.refash_time).startsWith("刷新时间："));
		// Opening the map starts the update service with isShowToast false, so the check stays
		// silent.
		assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("isShowToast", true));

		locate("32.0595", "118.7845", "南京市");
		click(map, R.id.nav_rightlayout);
		waitFor(() -> markers().size() == 1);
		assertEquals(32.059483, markers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void noStationNearToasts() throws Exception {
		// 32.2000, 118.7000 is far from every station, so nothing is marked and a toast says so.
		open("南京", "32.2000", "118.7000");
		waitFor(() -> "附近无公共自行车站".equals(toast()));
		assertTrue(markers().isEmpty());
	}

	@Test
	public void noFixKeepsLocating() throws Exception {
		serve("bikerequest.txt", NANJING, "stations.tsv", STATIONS);
		map = start(MapActivity.class, "南京");
		idle(100);
		assertEquals("正在努力定位...", toast());
		locate("32.0480", "118.7906", "南京市");
		baidu = ((MapView) map.findViewById(R.id.mapaddress_bmapView)).getMap();
		idle(5000);
		waitFor(() -> markers().size() == 2);
	}

	@Test
	public void refreshBeforeAFixLeavesNoLocatingWhilePaused() {
		CommonUtils.setCity(app, "南京");
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
		idle(100);
		click(screen.get(), R.id.nav_rightlayout);
		screen.pause();
		int shown = ShadowToast.shownToastCount();
		idle(10000);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void tapFarAwayRefetchesForSelectPointCity() throws Exception {
		open("苏州", "31.2990", "120.5853");
		waitFor(() -> markers().size() == 1);
		write(stations, STATIONS + "苏州\tSZ9\t相城站\t31.3940\t120.5940\t20\t8\t相城大道9号\n");
		baidu.performMapClick(new LatLng(31.4000, 120.6005));
		// the tapped point's own marker, then the station fetched for it
		waitFor(() -> markers().size() == 2);
		assertEquals(31.399983, markers().get(1).getPosition().latitude, 1e-9);
		waitFor(() -> text(map, R.id.mapaddress_currentpos).contains("北纬31.4000"));
	}

	@Test
	public void tapRefiltersLoadedStationsForOtherCities() throws Exception {
		openNanjing();
		write(stations, STATIONS + "南京\tNJ9\t远站\t32.0940\t118.8340\t20\t8\t远路\n");
		baidu.performMapClick(new LatLng(32.1000, 118.8405));
		assertEquals(1, markers().size());
		assertEquals("附近无公共自行车站", toast());
		// a tap near a loaded station marks it
		baidu.performMapClick(new LatLng(32.0595, 118.7845));
		assertEquals(2, markers().size());
	}

	@Test
	public void markerShowsBikesAndFreeDocksNeverBelowZero() throws Exception {
		openNanjing();
		assertTrue(baidu.performMarkerClick(markers().get(0)));
		View window = baidu.getInfoWindow().getView();
		assertEquals("新街口站", ((TextView) window.findViewById(R.id.station_name)).getText());
		assertEquals("12个", ((TextView) window.findViewById(R.id.canget_count)).getText());
		assertEquals("18个", ((TextView) window.findViewById(R.id.canput_count)).getText());
		baidu.performMarkerClick(markers().get(1));
		window = baidu.getInfoWindow().getView();
		assertEquals("23个", ((TextView) window.findViewById(R.id.canget_count)).getText());
		assertEquals("0个", ((TextView) window.findViewById(R.id.canput_count)).getText());
		window.performClick();
		assertNull(baidu.getInfoWindow());
	}

	@Test
	public void distanceDialogFiltersAgain() throws Exception {
		openNanjing();
		click(map, R.id.item_1);
		assertEquals("500米", text(dialog(), R.id.dialog_message));
		for (int i = 0; i < 10; i++) {
			click(dialog(), R.id.right_button);
		}
		assertEquals("1500米", text(dialog(), R.id.dialog_message));
		click(dialog(), R.id.position_button);
		assertEquals(3, markers().size());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void nearbyListReturnsStationToCentreOn() throws Exception {
		openNanjing();
		click(map, R.id.item_2);
		Intent intent = nextStarted(map);
		MapDetailListActivity list = Robolectric.buildActivity(MapDetailListActivity.class, intent)
				.setup().get();
		ListView rows = list.findViewById(R.id.main_listview);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("大行宫站", ((TextView) row.findViewById(R.id.station_name)).getText());
		assertEquals("23个", ((TextView) row.findViewById(R.id.canget_count)).getText());
		assertEquals("0个", ((TextView) row.findViewById(R.id.canput_count)).getText());
		assertEquals("中山东路8号", ((TextView) row.findViewById(R.id.address)).getText());
		assertEquals(1, ((android.view.ViewGroup) list.findViewById(R.id.adLayout)).getChildCount());

		shadowOf(rows).performItemClick(1);
		assertEquals(1, shadowOf(list).getResultCode());
		// Robolectric does not pass results between separately built activities, so the list's
		// result is handed to the map here.
		shadowOf(map).receiveResult(intent, 1, shadowOf(list).getResultIntent());
		idle(100);
		assertEquals(32.049183, baidu.getMapStatus().target.latitude, 1e-9);
		assertEquals(118.79325, baidu.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void emptyNearbyListShowsEmptyView() throws Exception {
		open("南京", "32.2000", "118.7000");
		waitFor(() -> "附近无公共自行车站".equals(toast()));
		click(map, R.id.item_2);
		MapDetailListActivity list = Robolectric.buildActivity(MapDetailListActivity.class,
				nextStarted(map)).setup().get();
		assertTrue(visible(list, R.id.empty_view));
		assertEquals(0, ((ListView) list.findViewById(R.id.main_listview)).getAdapter().getCount());
	}

	@Test
	public void recommendationWallOpensNoScreen() throws Exception {
		openNanjing();
		click(map, R.id.item_3);
		assertNull(nextStarted(map));
	}

	@Test
	public void backAsksToQuit() throws Exception {
		openNanjing();
		pressBack(map);
		assertEquals("您要退出南京公共自行车吗？", text(dialog(), R.id.dialog_message));
		click(dialog(), R.id.negitive_button);
		assertFalse(dialog().isShowing());
		assertFalse(map.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		pressBack(map);
		click(dialog(), R.id.position_button);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
