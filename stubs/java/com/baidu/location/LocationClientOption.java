/* Stand-in for the Baidu location SDK's options; only the scan interval is used. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here: no conversion to the asked coordinate type.
	 */
	public void setCoorType(String type) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}
}
