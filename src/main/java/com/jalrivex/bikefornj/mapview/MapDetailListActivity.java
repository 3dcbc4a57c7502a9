/*
 * Lists the stations passed under the key data, showing each station's name, available bikes, free
 * docks and address. Tapping a row returns that station's lat and lng strings with result code 1
 * and closes the screen. On creation it shows an interstitial ad if one has loaded and
 * CommonUtils.ShowYouMi is not yet set; a successful show sets that flag. It also adds a banner
 * ad.
 */
package com.jalrivex.bikefornj.mapview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.BaseActivity;
import com.jalrivex.bikefornj.util.CommonUtils;
import com.jalrivex.bikefornj.util.StationModel;

import java.util.ArrayList;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

public class MapDetailListActivity extends BaseActivity {

	private TextView nav_title = null;
	private ListView main_listview = null;
	private MyAdapter adapter = null;
	private ArrayList<StationModel> list = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typeselect);
		list = (ArrayList<StationModel>) getIntent().getExtras()
				.getSerializable("data");
		initView();
		// 检测插屏广告是否加载完毕
		if (SpotManager.getInstance(this).checkLoadComplete()
				&& !CommonUtils.ShowYouMi) {
			SpotManager.getInstance(MapDetailListActivity.this)
					.showSpotAds(MapDetailListActivity.this,
							new SpotDialogListener() {
								@Override
								public void onShowSuccess() {
									Log.i("Youmi", "onShowSuccess");
									CommonUtils.ShowYouMi = true;
								}

								@Override
								public void onShowFailed() {
									Log.i("Youmi", "onShowFailed");
								}
							});
		}
		AdView adView = new AdView(this, AdSize.FIT_SCREEN);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adView);
	}

	private void initView() {
		nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("周边详情");
		findViewById(R.id.nav_rightlayout).setVisibility(View.GONE);
		main_listview = (ListView) findViewById(R.id.main_listview);
		adapter = new MyAdapter();
		main_listview.setAdapter(adapter);
		// An empty or null list shows a toast and reveals the empty view.
		if (list==null||list.size()==0) {
			showToast("附近无公共自行车站");
			findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
		}
		// The row position indexes list directly because the adapter renders list in order.
		main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("lat", list.get(position).getLat());
				bundle.putString("lng", list.get(position).getLng());
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * getItem and getItemId return placeholders, so rows are identified by position alone.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * These view fields are reassigned on every getView call and carry nothing between rows.
		 */
		TextView station_name = null;
		TextView canget_count = null;
		TextView canput_count = null;
		TextView address = null;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given, but still looks up its child views on every
			// call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mapdetail_item, null, false);
			}
			station_name = (TextView) convertView
					.findViewById(R.id.station_name);
			canget_count = (TextView) convertView
					.findViewById(R.id.canget_count);
			canput_count = (TextView) convertView
					.findViewById(R.id.canput_count);
			address = (TextView) convertView.findViewById(R.id.address);
			station_name.setText(list.get(position).getName());
			canget_count.setText(list.get(position).getAvailBike() + "个");
			// Free docks as on the map popup: capacity minus available bikes, floored at 0.
			int canput = CommonUtils.getInt(list.get(position).getCapacity())
					- CommonUtils.getInt(list.get(position).getAvailBike());
			if (canput < 0) {
				canput = 0;
			}
			canput_count.setText(canput + "个");
			address.setText(list.get(position).getAddress());
			return convertView;
		}
	}

}
