/* Stand-in for Baidu statistics (an analytics service, not to be had here): records nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
