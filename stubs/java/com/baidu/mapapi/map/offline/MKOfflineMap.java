/*
 * Stand-in for the Baidu map SDK's offline maps (their map servers can't be had here): searches a
 * small table of city names and "downloads" a city, reporting rising progress on the main thread.
 * Downloaded cities are kept for the life of the process.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	/** The cities that have offline maps; a city's id is its place here, from 1. */
	private static final String[] CITIES = ("北京 南京 苏州 无锡 常州 淮安 南通 徐州 扬州 镇江 宿迁 "
			+ "温州 绍兴 湖州 台州 金华 潍坊 临沂 青岛 枣庄 日照 淮北 马鞍山 宿州 中山 伊春 黑河 许昌 商丘")
			.split(" ");
	private static final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITIES.length; i++) {
			if (CITIES[i].equals(name)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				// Ids are places in this table, not the SDK's own city ids; for example, 南京 gets
				// 2.
				record.cityID = i + 1;
				record.cityName = CITIES[i];
				records.add(record);
			}
		}
		return records;
	}

	public boolean start(final int cityID) {
		if (cityID < 1 || cityID > CITIES.length) {
			return false;
		}
		final MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityName = CITIES[cityID - 1];
		elements.put(cityID, element);
		Handler handler = new Handler(Looper.getMainLooper());
		// Progress is faked: 25, 50, 75 and 100 percent at 500 ms steps, 2 s in all, with no data
		// fetched.
		for (int i = 1; i <= 4; i++) {
			final int ratio = i * 25;
			handler.postDelayed(new Runnable() {
				public void run() {
					element.ratio = ratio;
					if (listener != null) {
						listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
					}
				}
			}, i * 500);
		}
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return elements.get(cityID);
	}

	/** The cities downloaded whole, or null when there are none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		ArrayList<MKOLUpdateElement> done = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement e : elements.values()) {
			if (e.ratio == 100) {
				done.add(e);
			}
		}
		return done.isEmpty() ? null : done;
	}
}
