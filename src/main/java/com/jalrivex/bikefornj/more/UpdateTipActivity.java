/*
 * Opens when an update notification is tapped and passes the URL, description and version from the
 * intent extras to UpdateManager's update box.
 */
package com.jalrivex.bikefornj.more;

import android.os.Bundle;

import com.jalrivex.bikefornj.BaseActivity;

/**
 * 点击升级通知后显示更新提示框
 */
public class UpdateTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// 下载进度通知不带版本信息
		if (bundle == null || bundle.getString("url") == null) {
			// Without a URL there is nothing to offer, so the screen closes without showing
			// anything.
			finish();
			return;
		}
		UpdateManager.getCenter(this).showUpdateBox(bundle.getString("url"),
				bundle.getString("update_des"), bundle.getString("version_info"));
	}
}
