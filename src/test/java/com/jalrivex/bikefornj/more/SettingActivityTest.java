/*
 * Tests the settings screen: offline maps by parent city, the version check run through
 * UpdateService, downloads of the new app and the bus app, resuming a partial download, the city
 * guide and the update notification. Downloads are checked through the install intent the screen
 * starts and the file left under bikefile/version.
 */
package com.jalrivex.bikefornj.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.AppTest;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTest {
	/**
	 * 3000 'x' characters, a body whose length is easy to check after a download.
	 */
	private static final String APK = new String(new char[3000]).replace('\0', 'x');
	/**
	 * Fields split on '-': 全国, version 2, a description holding a literal \n the dialog turns into
	 * a line break, and the download URL.
	 */
	private static final String NEWER = "全国-2-修复定位\\n新增城市-http://update.example/bikeforall_2.apk";

	private File downloaded(String name) {
		return new File(Environment.getExternalStorageDirectory(), "bikefile/version/" + name + ".apk");
	}

	/** Runs the update check the way the app starts it from a screen. */
	private void runUpdateService() {
		// Robolectric only records the service start, so the test checks it targets UpdateService
		// and then runs it itself.
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
	}

	private void checkVersion(String answer) throws Exception {
		SettingActivity setting = start(SettingActivity.class, "南京");
		click(setting, R.id.check_newversion);
		assertEquals("正在检测新版本", toast());
		runUpdateService();
		waitFor(() -> answer.equals(toast()));
	}

	@Test
	public void offlineMapOfTheParentCityDownloadsAndStaysDownloaded() {
		SettingActivity setting = start(SettingActivity.class, "昆山");
		assertEquals("更多", text(setting, R.id.nav_title));
		assertEquals("V 1.0", text(setting, R.id.version_code));
		assertFalse(visible(setting, R.id.busdown));
		assertEquals("下载", text(setting, R.id.download_button));
		click(setting, R.id.download_button);
		assertEquals("开始下载离线地图", toast());
		idle(500);
		assertEquals("苏州 : 25%", text(setting, R.id.download_button));
		idle(1500);
		assertEquals("已下载", text(setting, R.id.download_button));
		assertEquals("已下载", text(start(SettingActivity.class, "吴江"), R.id.download_button));
		for (String[] town : new String[][] { { "青州", "潍坊" }, { "泗阳", "宿迁" } }) {
			SettingActivity county = start(SettingActivity.class, town[0]);
			click(county, R.id.download_button);
			idle(500);
			assertEquals(town[1] + " : 25%", text(county, R.id.download_button));
		}
	}

	@Test
	public void offlineMapWithoutAUniqueCityDownloadsNothing() {
		SettingActivity setting = start(SettingActivity.class, "上海市");
		click(setting, R.id.download_button);
		idle(2000);
		assertEquals("下载", text(setting, R.id.download_button));
		assertEquals(null, toast());
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedToInstall() throws Exception {
		serve("bikeversion.txt", NEWER, "bikeforall_2.apk", APK);
		SettingActivity setting = start(SettingActivity.class, "南京");
		click(setting, R.id.check_newversion);
		runUpdateService();
		waitFor(() -> dialog() != null && text(dialog(), R.id.dialog_title).equals("更新提示"));
		assertEquals("修复定位\n新增城市", text(dialog(), R.id.dialog_message));
		click(dialog(), R.id.position_button);
		File apk = downloaded("全国公共自行车_2");
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = nextStarted(setting);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void sameOrMissingVersionIsLatestAndNoAnswerFails() throws Exception {
		File version = new File(serve("bikeversion.txt", "全国-1-旧版本-http://update.example/a.apk"),
				"bikeversion.txt");
		checkVersion("当前版本已经是最新版本");
		write(version, "南京-9-x-http://update.example/a.apk");
		checkVersion("当前版本已经是最新版本");
		server.stop();
		server = null;
		checkVersion("检查版本失败");
	}

	@Test
	public void nanjingBusAppDownloadsToInstall() throws Exception {
		serve("Nj_tran.apk", APK);
		SettingActivity setting = start(SettingActivity.class, "南京");
		assertTrue(visible(setting, R.id.busdown));
		click(setting, R.id.busdown);
		assertEquals("正在后台下载南京公交", toast());
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals(downloaded("NanjingBus").getPath(), nextStarted(setting).getData().getPath());
		assertEquals(APK.length(), downloaded("NanjingBus").length());
	}

	@Test
	public void partialDownloadEndsWholeWhetherTheServerResumesItOrNot() throws Exception {
		serve("Nj_tran.apk", APK);
		SettingActivity setting = start(SettingActivity.class, "南京");
		File apk = downloaded("NanjingBus");
		apk.getParentFile().mkdirs();
		HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		whole.createContext("/", ex -> {
			ex.sendResponseHeaders(200, APK.length());
			ex.getResponseBody().write(APK.getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		whole.start();
		try {
			// first the stub server, which sends the rest (206), then one that ignores Range (200)
			for (int i = 0; i < 2; i++) {
				write(apk, APK.substring(0, 1000));
				click(setting, R.id.busdown);
				waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
				nextStarted(setting);
				assertEquals(APK.length(), apk.length());
				// Pointing http.proxyPort at the plain server sends the second round there through
				// the default ProxySelector.
				System.setProperty("http.proxyPort", String.valueOf(whole.getAddress().getPort()));
			}
		} finally {
			whole.stop(0);
		}
	}

	@Test
	public void guideOfTheCityLoadsWithALoadingDialog() throws Exception {
		ReadmeActivity readme = start(ReadmeActivity.class, "南京");
		assertEquals("服务指南", text(readme, R.id.nav_title));
		WebView web = readme.findViewById(R.id.webview);
		assertEquals("file:///android_asset/readme_nj.html", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "file:///android_asset/readme_nj.html", null);
		assertEquals("页面加载中", text(dialog(), R.id.message_text));
		client.onPageFinished(web, "file:///android_asset/readme_nj.html");
		assertFalse(dialog().isShowing());
		String page = new String(app.getAssets().open("readme_nj.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("南京公共自行车服务指南"));
		WebView other = start(ReadmeActivity.class, "北京").findViewById(R.id.webview);
		assertEquals("file:///android_asset/readme.html", shadowOf(other).getLastLoadedUrl());
	}

	@Test
	public void newVersionNotificationOpensTheUpdateDialog() {
		// Clearing the shared UpdateManager makes getCenter build one for this test's application.
		UpdateManager.center = null;
		UpdateManager.getCenter(app).createNewNotification("http://update.example/bikeforall_2.apk", "修复定位", "2");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 10000 is the id createNewNotification posts under.
		Notification notification = shadowOf(nm).getNotification(10000);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		UpdateTipActivity tip = Robolectric.buildActivity(UpdateTipActivity.class, tap).setup().get();
		assertFalse(tip.isFinishing());
		assertEquals("修复定位", text(dialog(), R.id.dialog_message));
		// Without extras the tip screen finishes at once.
		assertTrue(Robolectric.buildActivity(UpdateTipActivity.class).setup().get().isFinishing());
	}
}
