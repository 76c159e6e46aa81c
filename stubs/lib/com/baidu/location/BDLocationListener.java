// Stand-in for the Baidu location SDK (LocSDK 4.x/5.x): the callback that receives a location fix.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
