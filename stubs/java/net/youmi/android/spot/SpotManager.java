/* Stand-in for the Youmi ad SDK's spot ads (an ad service, not to be had here): no ad ever loads. */
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
	private static final SpotManager instance = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return instance;
	}

	public boolean checkLoadComplete() {
		return false;
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
		listener.onShowFailed();
	}

	public void unregisterSceenReceiver() {
	}
}
