/* Stand-in for the Youmi ad SDK's recommendation wall (an ad service, not to be had here): shows nothing. */
package net.youmi.android.diy;

import android.content.Context;

public class DiyManager {
	public static void showRecommendWall(Context context) {
	}
}
