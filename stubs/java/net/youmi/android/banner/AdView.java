/* Stand-in for the Youmi ad SDK's banner (an ad service, not to be had here): an empty view. */
package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AdSize size) {
		super(context);
	}
}
