/*
 * Routes app start-up: with no stored city the user is sent to the city list, otherwise straight
 * to the map.
 */
package com.jalrivex.bikefornj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrivex.bikefornj.mapview.MapActivity;
import com.jalrivex.bikefornj.more.CityListActivity;
import com.jalrivex.bikefornj.util.CommonUtils;

/**
 * 启动页：未选城市时先选城市，否则进入地图
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CommonUtils.getShowCity(this).equals("")) {
			startActivity(new Intent(this, CityListActivity.class));
		} else {
			startActivity(new Intent(this, MapActivity.class));
		}
		// Finishing here keeps this screen off the back stack, so back from the next screen does
		// not land on it.
		finish();
	}
}
