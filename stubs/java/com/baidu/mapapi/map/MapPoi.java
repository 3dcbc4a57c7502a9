/* Stand-in for the Baidu map SDK's MapPoi: a named place on the map. */
package com.baidu.mapapi.map;

/**
 * Holds no name or position, unlike the real MapPoi.
 */
public class MapPoi {
}
