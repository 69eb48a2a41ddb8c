package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location SDK's client (a device: no positioning hardware here).
 * start() hands every registered listener, on the main thread, one fix read from the
 * properties file named by the system property "baidu.location" (default stubs/location.properties):
 * latitude, longitude, district. Without that file the fix is Baidu's "no fix" value.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		final BDLocation fix = readFix();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	/** The stand-in keeps nothing running between fixes, so there is nothing to stop. */
	public void stop() {
	}

	private BDLocation readFix() {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("baidu.location", "stubs/location.properties")), "UTF-8")) {
			p.load(in);
		} catch (Exception e) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		return new BDLocation(Double.parseDouble(p.getProperty("latitude")), Double.parseDouble(p.getProperty("longitude")),
				p.getProperty("district"));
	}
}
