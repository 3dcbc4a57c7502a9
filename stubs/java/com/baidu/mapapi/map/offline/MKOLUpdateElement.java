/* Stand-in for the Baidu map SDK's offline download state of a city. */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public String cityName;
	public int ratio;
}
