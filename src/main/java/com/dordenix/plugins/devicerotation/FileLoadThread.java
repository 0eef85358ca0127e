package com.dordenix.plugins.devicerotation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Looper thread that only runs posted Runnables. DeviceRotation's constructor waits until run() has
 * set mHandler.
 */
class FileLoadThread extends Thread {
	public volatile Handler mHandler;

	public void run() {
		Looper.prepare();

		mHandler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};

		Looper.loop();
	}
}
