/* Stand-in for the Youmi ad SDK's banner sizes. */
package net.youmi.android.banner;

public enum AdSize {
	FIT_SCREEN
}
