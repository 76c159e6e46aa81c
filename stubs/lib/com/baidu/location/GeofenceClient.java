// Stand-in for the Baidu location SDK (LocSDK 4.x/5.x): the geofence client. The app only creates it.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
