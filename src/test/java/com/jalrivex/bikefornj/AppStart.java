/*
 * Runs the whole app end to end under Robolectric and prints each screen instead of asserting. It
 * starts the stub server on stubs/data as the HTTP proxy and can store a city first. It then
 * follows the launcher intent. Each activity is set up and settled, any services it started are
 * run, and its texts, markers, toasts and dialog are printed. The next activity it started becomes
 * the next step, and the walk stops when a screen starts nothing.
 */
package com.jalrivex.bikefornj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.more.UpdateService;
import com.jalrivex.bikefornj.util.CommonUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts the app as a phone would, against the stub server of stubs/, and prints what each screen
 * shows. Run: LC_ALL=C.UTF-8 mvn test -Dtest=AppStart -Ddevice.latitude=32.0480
 * -Ddevice.longitude=118.7906 -Ddevice.city=南京市 [-Dcity=南京]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File("stubs/data"));
		server.start();
		server.useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		// Without -Dcity no city is stored, so the welcome screen opens the city list.
		if (System.getProperty("city") != null) {
			CommonUtils.setCity(app, System.getProperty("city"));
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Each pass consumes the one intent the previous screen started; a null from
		// getNextStartedActivity ends the walk.
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent()
					.getClassName()).asSubclass(Activity.class), intent).setup().get();
			settle();
			Intent service;
			// Robolectric only records started services, so each one, such as the update check, is
			// built and run here; settling after each lets its result show before printing.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
				settle();
			}
			print(activity);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		server.stop();
	}

	/** Lets the background threads finish and the main thread handle what they post. */
	static void settle() throws InterruptedException {
		// Thirty rounds of 100 ms real sleep plus 100 ms of main-looper time give network threads
		// and their posted callbacks about three seconds.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finished)" : ""));
		if (!activity.isFinishing()) {
			printViews(activity.getWindow().getDecorView());
		}
		MapView map = activity.findViewById(R.id.mapaddress_bmapView);
		if (map != null) {
			BaiduMap baiduMap = map.getMap();
			for (Marker m : baiduMap.getMarkers()) {
				System.out.println("marker " + m.getPosition());
			}
		}
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.print("toast:");
			printViews(t.getView());
		}
		// Clearing the recorded toasts keeps the next screen's output to its own toasts.
		shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
		// The latest dialog may belong to an earlier screen, so only one still showing is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printViews(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Walks the view tree depth-first; an invisible view hides its whole subtree, and ListView
	 * rows are built through the adapter's getView so every row prints, not only laid-out
	 * children.
	 */
	private static void printViews(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(" " + ((TextView) v).getText());
		}
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.print("  row " + i + ":");
				printViews(list.getAdapter().getView(i, null, list));
			}
			// Returning here keeps the list's own child views from printing the rows a second
			// time.
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printViews(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
