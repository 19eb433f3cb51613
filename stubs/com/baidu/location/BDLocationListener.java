/*
 * Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener, which is
 * served by no package registry.
 */
package com.baidu.location;

/**
 * Receives the locations a LocationClient finds.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
