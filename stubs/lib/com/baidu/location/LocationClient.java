// Stand-in for the Baidu location SDK (LocSDK 4.x/5.x): the phone's location service. After start() it
// reports one fix to the registered listeners on the main thread. The place is taken from the Java system
// properties velrono.location.province / velrono.location.city / velrono.location.district
// (defaults 北京市 / 北京市 / 海淀区), so that a run can choose it.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation location = new BDLocation(
						System.getProperty("velrono.location.province", "北京市"),
						System.getProperty("velrono.location.city", "北京市"),
						System.getProperty("velrono.location.district", "海淀区"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
