/*
 * Settings screen that shows the app version, checks for updates, opens the readme and the city
 * list, starts a bus app download, and downloads the Baidu offline map for the current city.
 * initView asks the offline map object which maps are already installed and marks the download
 * button as done when one matches. Tapping the button turns the mapped city into a Baidu city id
 * through searchCityId and starts the download. Progress then comes back through
 * onGetOfflineMapState, which rewrites the button text. mOffline must be created and initialised
 * before initView runs, because initView queries it.
 */
package com.jalrivex.bikefornj.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.BaseActivity;
import com.jalrivex.bikefornj.util.CommonUtils;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		MKOfflineMapListener {
	private MKOfflineMap mOffline = null;
	private TextView nav_title = null; // 标题栏
	private Button download_button = null; // 下载按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mOffline = new MKOfflineMap();
		// The activity registers itself as the listener, so all download callbacks arrive in
		// onGetOfflineMapState.
		mOffline.init(this);

		initView();
	}

	private void initView() {
		nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("更多");

		download_button = (Button) findViewById(R.id.download_button);
		download_button.setOnClickListener(this);
		download_button.setText("下载");
		ArrayList<MKOLUpdateElement> localMapList = mOffline.getAllUpdateInfo();
		if (localMapList != null && localMapList.size() != 0) {
			for (MKOLUpdateElement ele : localMapList) {
				// This is a substring match against the mapped city name, so any installed entry
				// whose name contains it disables the button.
				if (ele.cityName.contains(getCity())) {
					download_button.setText("已下载");
					download_button.setClickable(false);
					break;
				}
			}
		}
		findViewById(R.id.nav_rightlayout).setVisibility(View.GONE);
		findViewById(R.id.check_newversion).setOnClickListener(this);
		findViewById(R.id.readme).setOnClickListener(this);
		findViewById(R.id.busdown).setOnClickListener(this);
		findViewById(R.id.select_city).setOnClickListener(this);

		// The bus download and bus line rows stay visible only for one specific display city.
		if (!CommonUtils.getShowCity(this).equals("南京")) {
			findViewById(R.id.busdown).setVisibility(View.GONE);
			findViewById(R.id.busline).setVisibility(View.GONE);
		}
		
		// City selection is offered only when the global CityName holds the nationwide value.
		if (!CommonUtils.CityName.equals("全国")) {
			findViewById(R.id.select_city).setVisibility(View.GONE);
			findViewById(R.id.select_city_line).setVisibility(View.GONE);
		}

		// If the package lookup fails, the version label keeps its layout text.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			((TextView) findViewById(R.id.version_code)).setText("V " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_city:
			Intent i = new Intent(SettingActivity.this, CityListActivity.class);
			Bundle b = new Bundle();
			b.putString("from", "setting");
			i.putExtras(b);
			// Request code 100 is checked in onActivityResult.
			startActivityForResult(i, 100);
			break;
		case R.id.download_button:
			start();
			break;
		case R.id.check_newversion:
			// isShowToast true asks the service to report its result to the user, unlike a silent
			// background check.
			Intent intent = new Intent(this, UpdateService.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShowToast", true);
			intent.putExtras(bundle);
			startService(intent);
			showToast("正在检测新版本");
			break;
		case R.id.readme:
			startActivity(new Intent(this, ReadmeActivity.class));
			break;
		case R.id.busdown:
			showToast("正在后台下载南京公交");
			UpdateManager.getCenter(this).downloadOtherApk("http://bikeapp.example/Nj_tran.apk","NanjingBus");
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when the city list returns result 100 for request 100 does this screen pass 100
		// back to its own caller and close, so the caller can reload for the new city.
		if (requestCode == 100 && resultCode == 100) {
			this.setResult(100);
			this.finish();
		}
	}

	public void start() {
		String cityIdText = searchCityId();
		// 未找到唯一匹配的城市时不下载
		if (cityIdText.length() == 0) {
			return;
		}
		// The text was produced from an int cityID, so it parses back to the same id.
		int cityid = Integer.parseInt(cityIdText);
		mOffline.start(cityid);
		Toast.makeText(this, "开始下载离线地图", Toast.LENGTH_SHORT).show();
	}

	public String searchCityId() {
		// Exactly one search hit is required; zero or several hits give an empty string, which
		// start treats as "do nothing".
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(getCity());
		if (records != null && records.size() == 1)
			return String.valueOf(records.get(0).cityID);
		else
			return "";
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For download updates, state carries the city id; ratio is a percentage, and %%
			// prints a literal percent sign, so the button reads like "name : 45%".
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				download_button.setText(String.format("%s : %d%%",
						update.cityName, update.ratio));
				download_button.setClickable(false);
				// When ratio reaches 100, the progress text is replaced and the button stays
				// unclickable.
				if (update.ratio == 100) {
					download_button.setText("已下载");
				}
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取百度离线地图下载的城市名称
	 */
	private String getCity() {
		// County-level display cities are mapped to the prefecture city whose offline package
		// Baidu offers, so one county becomes its prefecture's name. Any name that is not listed
		// is returned unchanged.
		String city = CommonUtils.getShowCity(this);
		if (city.equals("昆山") || city.equals("常熟") || city.equals("吴江")) {
			city = "苏州";
		} else if (city.equals("温岭")) {
			city = "台州";
		} else if (city.equals("永康")) {
			city = "金华";
		} else if (city.equals("瑞安") || city.equals("瓯北")) {
			city = "温州";
		} else if (city.equals("柯桥")) {
			city = "绍兴";
		} else if (city.equals("义乌")) {
			city = "金华";
		} else if (city.equals("句容") || city.equals("扬中")) {
			city = "镇江";
		} else if (city.equals("宜兴")) {
			city = "无锡";
		} else if (city.equals("泗洪")) {
			city = "宿迁";
		} else if (city.equals("泗阳")) {
			city = "宿迁";
		} else if (city.equals("安丘") || city.equals("昌乐") || city.equals("临朐")) {
			city = "潍坊";
		} else if (city.equals("临沭") || city.equals("平邑")) {
			city = "临沂";
		} else if (city.equals("青州")) {
			city = "潍坊";
		} else if (city.equals("台儿庄") || city.equals("滕州")) {
			city = "枣庄";
		} else if (city.equals("莒县")) {
			city = "日照";
		} else if (city.equals("北安")) {
			city = "黑河";
		} else if(city.equals("永城")){
			city = "商丘";
		}
		return city;
	}
}
