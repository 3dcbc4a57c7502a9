/*
 * Shows public bike stations around a chosen point on a Baidu map. A location fix or a map tap
 * sets latitude and longitude. getData then fetches the station list on a background thread into
 * dataList and posts message 0 to handler, which redraws through dealResult on the main thread.
 * dealResult keeps only stations within defaultDistance metres and draws a marker for each one. It
 * keeps markerList and showList index-aligned so a marker tap can find its station. The bottom
 * items open a distance filter, a station list whose pick recentres the map, an offer wall, and
 * settings, whose result restarts location.
 */
package com.jalrivex.bikefornj.mapview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.BaseActivity;
import com.jalrivex.bikefornj.more.SettingActivity;
import com.jalrivex.bikefornj.more.UpdateService;
import com.jalrivex.bikefornj.util.CommonUtils;
import com.jalrivex.bikefornj.util.MyDialogView;
import com.jalrivex.bikefornj.util.StationModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.youmi.android.diy.DiyManager;

public class MapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced wholesale by the fetch thread and read by dealResult on the main thread; cleared
	 * whenever the map is reset.
	 */
	volatile ArrayList<StationModel> dataList = new ArrayList<StationModel>();
	/**
	 * Set while a fetch thread runs; getData drops further requests until the thread clears it.
	 */
	volatile boolean requestNow = false;
	MapView mapaddress_bmapView = null;
	BaiduMap mBaiduMap = null;
	TextView mapaddress_currentpos = null;
	TextView refash_time = null;
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	BitmapDescriptor bd = null;
	/**
	 * Entry i here and entry i of showList describe the same station; dealResult rebuilds both
	 * lists together.
	 */
	ArrayList<Marker> markerList = new ArrayList<Marker>();
	ArrayList<StationModel> showList = new ArrayList<StationModel>();
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	GeoCoder mSearch = null;
	/**
	 * Point of the last fetch; map taps within 5000 m of it re-filter the cached dataList instead
	 * of fetching.
	 */
	LatLng lastPoint = null;
	double latitude = 0;
	double longitude = 0;
	/**
	 * Added, with _addlat, to every station's stored coordinates before it is measured or drawn,
	 * and to coordinates returned from the station list screen.
	 */
	double _addlng = 0.00645;
	double _addlat = 0.005983;
	/**
	 * True until the first usable fix after startLocation; only that fix centres the map and
	 * triggers a fetch.
	 */
	boolean isFirstLoc = true;
	/**
	 * Radius in metres within which dealResult shows stations; the filter dialog changes it.
	 */
	int defaultDistance = 500;

	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mapaddress);
		((TextView) findViewById(R.id.nav_title)).setText(CommonUtils
				.getShowCity(MapActivity.this) + "公共自行车");
		findViewById(R.id.nav_leftlayout).setVisibility(View.GONE);
		// Marker icon shared by every station marker that dealResult draws.
		bd = BitmapDescriptorFactory.fromResource(R.drawable.bike_lca);
		Intent intent_update = new Intent(MapActivity.this, UpdateService.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isShowToast", false);
		intent_update.putExtras(bundle);
		startService(intent_update);
		// initView must run before startLocation, which uses mBaiduMap.
		initView();
		startLocation();
	}

	private void initView() {
		// The refresh button clears overlays and cached stations, then locates again so the next
		// fix fetches afresh.
		findViewById(R.id.nav_rightlayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaiduMap.clear();
						dataList.clear();
						startLocation();
					}
				});
		refash_time = (TextView) findViewById(R.id.refash_time);
		Date date = new Date();
		refash_time.setText(Html.fromHtml("<font color='#aaaaaa'>刷新时间："
				+ "</font>" + "<font color='#ff7f00'>"
				+ sf.format(date) + "</font>"));
		mapaddress_currentpos = (TextView) findViewById(R.id.mapaddress_currentpos);
		mapaddress_bmapView = (MapView) findViewById(R.id.mapaddress_bmapView);
		mBaiduMap = mapaddress_bmapView.getMap();
		// Hides the built-in zoom buttons by finding the ZoomControls child among the MapView's
		// children.
		int childCount = mapaddress_bmapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapaddress_bmapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			public void onMapClick(final LatLng point) {
				// A tap clears every overlay, including station markers, drops a pin at the tapped
				// point and reverse-geocodes it to update the address line.
				mBaiduMap.clear();
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				OverlayOptions currentOverlay = new MarkerOptions()
						.position(point).icon(bd).zIndex(1);
				mBaiduMap.addOverlay(currentOverlay);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));
				latitude = point.latitude;
				longitude = point.longitude;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(point);
						mBaiduMap.animateMapStatus(u);
					}
				}, 100);
				// Distance from the last fetch point chooses between fetching and re-filtering.
				// With point-select requests enabled, a tap 7000 m away fetches without a dialog
				// and one 12000 m away also shows the loading dialog. A tap 3000 m away only
				// re-filters dataList around the tap.
				double distance = DistanceUtil.getDistance(new LatLng(latitude,
						longitude), lastPoint);
				if (CommonUtils.isSelectPointRequest(MapActivity.this)
						&& (Math.abs(distance) > 5000)) {
					if (Math.abs(distance) >= 10000) {
						showLoadDialog("正在加载数据...");
					}
					getData(latitude, longitude);
					lastPoint = point;
				} else {
					dealResult();
				}
			}
		});

		// Starting centre used until a location fix or a tap replaces it.
		latitude = 32.047994;
		longitude = 118.790578;
		
		final LatLng centerLatlng = new LatLng(latitude, longitude);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(centerLatlng);
				mBaiduMap.animateMapStatus(u);
			}
		}, 100);

		// Only this listener writes the address line; a successful result also overwrites latitude
		// and longitude with the geocoded location.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
			}
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR
						|| result.getLocation() == null
						|| result.getAddress() == null) {
					showToast("抱歉，未能找到结果");
				} else {
					latitude = result.getLocation().latitude;
					longitude = result.getLocation().longitude;
					mapaddress_currentpos.setText(Html
									.fromHtml("<font color='#aaaaaa'>当前位置："
											+ "</font>"
											+ "<font color='#ff7f00'>"
											+ result.getAddress()
											+ "</font>"));
				}
			}
		});
		
		// All four bottom items are handled by this activity's onClick.
		findViewById(R.id.item_1).setOnClickListener(this);
		findViewById(R.id.item_2).setOnClickListener(this);
		findViewById(R.id.item_3).setOnClickListener(this);
		findViewById(R.id.item_4).setOnClickListener(this);
		
	}

	private void startLocation() {
		isFirstLoc = true;
		// The loading dialog stays until handler message 0 dismisses it after a fetch.
		showLoadDialog("正在加载数据...");
		mBaiduMap.setMyLocationEnabled(true);
		// A client still scanning for a first fix is stopped before it is replaced.
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// Scans every 5000 ms until the listener stops the client on its first usable fix.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setOpenGps(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Asks for a fix straight away instead of waiting for the first scan interval.
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
	}

	/**
	 * Fetches stations for the given point on a new thread. The parameters shadow the fields, so
	 * the thread uses the values passed at call time. Calls made while a fetch runs are dropped,
	 * not queued.
	 */
	private void getData(final double latitude, final double longitude) {
		if (!requestNow) {
			requestNow = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					dataList = CommonUtils.getStationList(MapActivity.this,
							latitude, longitude);
					requestNow = false;
					// Hands off to handler so overlays and views are changed on the main thread.
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * Rebuilds station markers from dataList around the current latitude and longitude, measuring
	 * each station at its offset position. With defaultDistance 500, a station 320 m away gets a
	 * marker and a place in showList, while one 640 m away is skipped. Each marker's zIndex is its
	 * station's index in dataList.
	 */
	private void dealResult() {
		for (int i = 0; i < markerList.size(); i++) {
			Marker mark = markerList.get(i);
			mark.remove();
		}
		markerList.clear();
		showList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			StationModel model = dataList.get(i);
			double lat = CommonUtils.getDouble(model.getLat());
			double lng = CommonUtils.getDouble(model.getLng());
			double distance = DistanceUtil.getDistance(new LatLng(latitude,
					longitude), new LatLng(lat + _addlat, lng + _addlng));
			if (Math.abs(distance) < defaultDistance) {
				OverlayOptions currentOverlay = new MarkerOptions()
						.position(new LatLng(lat + _addlat, lng + _addlng))
						.icon(bd).zIndex(i);
				Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(currentOverlay));
				markerList.add(mMarkerA);
				showList.add(model);
			}
		}
		if (markerList.size() == 0) {
			showToast("附近无公共自行车站");
		} else {
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker marker) {
					// The tapped marker's index in markerList is also its station's index in
					// showList.
					for (int i = 0; i < markerList.size(); i++) {
						if (markerList.get(i) == marker) {
							String name = showList.get(i).getName();
							String get = showList.get(i).getAvailBike() + "个";
							// Free docks are capacity minus available bikes, floored at 0;
							// capacity 20 with 23 bikes shows 0.
							int canput = CommonUtils.getInt(showList.get(i)
									.getCapacity())
									- CommonUtils.getInt(showList.get(i)
											.getAvailBike());
							if (canput < 0) {
								canput = 0;
							}
							String put = canput + "个";
							View view = LayoutInflater.from(MapActivity.this)
									.inflate(R.layout.map_item, null);
							TextView station_name = (TextView) view
									.findViewById(R.id.station_name);
							TextView canget_count = (TextView) view
									.findViewById(R.id.canget_count);
							TextView canput_count = (TextView) view
									.findViewById(R.id.canput_count);
							station_name.setText(name);
							canget_count.setText(get);
							canput_count.setText(put);
							LatLng ll = marker.getPosition();
							// The popup anchor is found by projecting the marker to screen pixels,
							// moving y up 47 pixels and projecting back to a map point.
							Point p = mBaiduMap.getProjection().toScreenLocation(
									ll);
							p.y = p.y - 47;
							LatLng llInfo = mBaiduMap.getProjection()
									.fromScreenLocation(p);
							InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
								public void onInfoWindowClick() {
									mBaiduMap.hideInfoWindow();
								}
							};
							mInfoWindow = new InfoWindow(view, llInfo, listener);
							mBaiduMap.showInfoWindow(mInfoWindow);

							break;
						}
					}
					return true;
				}
			});
		}

	}

	/**
	 * Runs on the main thread after each fetch: it closes the loading dialog, stamps the refresh
	 * time, redraws markers and resets zoom to 18.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoadDialog();
				Date date = new Date();
				refash_time.setText(Html.fromHtml("<font color='#aaaaaa'>刷新时间："
						+ "</font>" + "<font color='#ff7f00'>"
						+ sf.format(date) + "</font>"));
				dealResult();
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
				mBaiduMap.setMapStatus(msu);
				break;
			}
		}
	};

	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mBaiduMap == null)
				return;
			Log.e("jdoe", "LocType: " + location.getLocType());
			// A latitude of Double.MIN_VALUE is treated as "no fix yet", and the client keeps
			// scanning.
			if (location.getLatitude() == Double.MIN_VALUE) {
				showToast("正在努力定位...");
			} else {
				// Any usable fix updates the location dot and stops scanning; onResume starts the
				// client again.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				mLocClient.stop();
				// Only the first fix after startLocation moves the centre, fetches stations,
				// reverse-geocodes the point and records it as lastPoint.
				if (isFirstLoc) {
					isFirstLoc = false;
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					final LatLng centerLatlng = new LatLng(latitude,
							longitude);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(centerLatlng);
							mBaiduMap.animateMapStatus(u);
						}
					}, 200);
					Log.e("jdoe", "latitude:" + latitude + " longitude:"
							+ longitude);
					getData(latitude, longitude);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(latitude, longitude)));

					lastPoint = new LatLng(latitude, longitude);
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mapaddress_bmapView.onPause();
		// Scanning stops with the activity and restarts in onResume.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapaddress_bmapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mapaddress_bmapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_1:
			// The filter dialog opens at defaultDistance. Confirming stores the chosen value in
			// metres and re-filters the cached stations without fetching.
			final Dialog _dialog = new Dialog(this,R.style.MyDialog);
			_dialog.setCanceledOnTouchOutside(false);
			View view = MyDialogView.getInstance(MapActivity.this)
					.getSelectView("设置筛选距离", defaultDistance, true, "确定", "取消",
							new MyDialogView.OnDialogSelectClickListener() {
								@Override
								public void onPostiveButtonClick(String value) {
									defaultDistance = Integer.parseInt(value);
									dealResult();
									_dialog.dismiss();
								}

								@Override
								public void onNegtiveButtonClick() {
									_dialog.dismiss();
								}
							});
			_dialog.setContentView(view);
			_dialog.show();
			break;
		case R.id.item_2:
			Intent intent = new Intent(MapActivity.this,
					MapDetailListActivity.class);
			Bundle bundle = new Bundle();
			// Passes only the stations currently shown, not all of dataList; a picked station
			// comes back with result code 1.
			bundle.putSerializable("data", showList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.item_3:
			DiyManager.showRecommendWall(MapActivity.this);
			break;
		case R.id.item_4:
			startActivityForResult(
					new Intent(MapActivity.this, SettingActivity.class), 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("jdoe", "requestCode:" + requestCode + "  resultCode:"
				+ resultCode);
		// A station picked in the list zooms the map to 18 and centres it on that station's stored
		// coordinates plus the marker offset.
		if (requestCode == 1 && resultCode == 1) {
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
			mBaiduMap.setMapStatus(msu);
			final LatLng centerLatlng = new LatLng(CommonUtils.getDouble(data
					.getExtras().getString("lat")) + _addlat, CommonUtils
					.getDouble(data.getExtras().getString("lng")) + _addlng);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(centerLatlng);
					mBaiduMap.animateMapStatus(u);
				}
			}, 100);
		} else if (requestCode == 100 && resultCode == 100) {
			((TextView) findViewById(R.id.nav_title)).setText(CommonUtils
					.getShowCity(MapActivity.this) + "公共自行车");
			// After a return from settings with code 100, the title is re-read from the city
			// setting. The map and cached stations are then cleared and location restarts, as with
			// the refresh button.
			mBaiduMap.clear();
			dataList.clear();
			startLocation();
		}
	}

}
