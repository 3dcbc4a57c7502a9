/* Stand-in for the Baidu map SDK's OverlayOptions: what to draw. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
