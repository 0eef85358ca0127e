package com.dordenix.plugins.devicerotation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Looper thread that only runs posted Runnables. mHandler is set once run() begins.
 */
class FileLoadThread extends Thread {
	public Handler mHandler;

	public void run() {
		Looper.prepare();

		mHandler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};

		Looper.loop();
	}
}
