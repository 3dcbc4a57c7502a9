/*
 * Base for the screen tests: each test gets the Robolectric application, a fresh stub server
 * serving files it writes into a temporary folder, and a device position set through system
 * properties. Helpers store the city before building an activity and drive the main looper while
 * real background threads run. They also read views, dialogs, toasts and started intents. The
 * server is stopped after every test.
 */
package com.jalrivex.bikefornj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrivex.bikefornj.util.CommonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the tests share: the stub server on data they write, the device's position, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A bikerequest.txt entry is a city name and its station URL joined by '#'; tests join several
	 * entries with '##'.
	 */
	protected static final String NANJING = "南京#http://bike.nj.example/station.php?city=%E5%8D%97%E4%BA%AC";
	protected static final String SUZHOU = "苏州#http://bike.sz.example/map.php?location=0,0&city=%E8%8B%8F%E5%B7%9E";
	protected static final String OTHER = "其他#http://bike.sz.example/map.php?location=0,0&city=";
	/**
	 * Tab-separated rows: city, id, name, latitude, longitude, capacity, available bikes, address;
	 * from 32.0480, 118.7906 the Nanjing tests mark NJ1 and NJ2 within 500 m but not NJ3.
	 */
	protected static final String STATIONS = "南京\tNJ1\t新街口站\t32.0420\t118.7842\t30\t12\t中山路1号\n"
			+ "南京\tNJ2\t大行宫站\t32.0432\t118.7868\t20\t23\t中山东路8号\n"
			+ "南京\tNJ3\t鼓楼站\t32.0535\t118.7780\t25\t5\t北京西路2号\n"
			+ "苏州\tSZ1\t观前街站\t31.2930\t120.5788\t24\t10\t观前街3号\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Application app;
	protected StubServer server;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		// Clearing the position means a test that never calls locate starts with no fix.
		System.clearProperty("device.latitude");
		System.clearProperty("device.longitude");
		System.clearProperty("device.city");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Serves the named files, written as given into the folder it returns, through the proxy setting. */
	protected File serve(String... nameAndText) throws Exception {
		File dir = folder.newFolder();
		// Arguments come in name, text pairs; an odd count fails on the missing text with
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameAndText.length; i += 2) {
			write(new File(dir, nameAndText[i]), nameAndText[i + 1]);
		}
		// Kept in the field so stopServer shuts it down after the test.
		server = new StubServer(dir);
		server.start();
		server.useAsProxy();
		return dir;
	}

	protected static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static void locate(String lat, String lng, String city) {
		System.setProperty("device.latitude", lat);
		System.setProperty("device.longitude", lng);
		System.setProperty("device.city", city);
	}

	protected <T extends Activity> T start(Class<T> type, String city) {
		// The city is stored before the activity is built because screens such as WelcomeActivity
		// read it during onCreate.
		CommonUtils.setCity(app, city);
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Runs the main thread, its clock moving on, until done holds or ten seconds pass. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time; each round moves the looper clock 50 ms and then sleeps
		// 20 ms, so delayed callbacks come due while background threads really progress.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/**
	 * Moves only the main looper's clock; it does not wait for background threads.
	 */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Presses and lets go of the back key, as the device hands it to the screen. */
	protected static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	protected static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Consumes the recorded intent, so a second call returns the one after it, or null.
	 */
	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
