/*
 * Checks BaseActivity's two loading dialogs: the no-cancel one survives the back key and closes
 * once a toast is shown, while the load dialog closes on back.
 */
package com.jalrivex.bikefornj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.more.ReadmeActivity;

import org.junit.Test;

public class BaseActivityTest extends AppTest {
	@Test
	public void loadingDialogStaysUntilAToastOrDismissEndsIt() {
		BaseActivity screen = start(ReadmeActivity.class, "南京");
		screen.showNoCancelProDialog("正在加载数据...");
		Dialog loading = dialog();
		assertEquals("正在加载数据...", text(loading, R.id.message_text));
		loading.onBackPressed();
		assertTrue(loading.isShowing());
		screen.showToast("完成");
		assertEquals("完成", toast());
		assertFalse(loading.isShowing());
		screen.showLoadDialog("页面加载中");
		dialog().onBackPressed();
		assertFalse(dialog().isShowing());
	}
}
