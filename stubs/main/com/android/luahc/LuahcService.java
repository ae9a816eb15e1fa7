package com.android.luahc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for com.android.luahc's background service (outside code that cannot be had). The app
 * only stops it when it exits; it does nothing.
 */
public class LuahcService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
