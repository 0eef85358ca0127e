/*
 * Drives DeviceRotation in a Robolectric activity the way a host app would. It optionally writes
 * the auto-rotate setting from a system property. It then queues each image listed in the images
 * property, with texture IDs counting up from 1. Finally it polls uploadTextures about once per 16
 * ms frame, printing each upload and its original size.
 */
package com.dordenix.plugins.devicerotation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The host app's part, with Robolectric as the device:
 * mvn -B test -Dtest=DeviceRotationExample -Dimages=a.png,b.png -Dautorotate=1
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRotationExample {
	@Test
	public void run() throws Exception {
		// With this off, an undecodable file fails to decode instead of giving a placeholder
		// bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String autoRotate = System.getProperty("autorotate");
		if (autoRotate != null) {
			// parseInt throws on a non-numeric value, which ends the run before any loading.
			Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, Integer.parseInt(autoRotate));
		}

		DeviceRotation rotation = new DeviceRotation(activity);
		System.out.println("getAutoRotate() = " + rotation.getAutoRotate());
		String images = System.getProperty("images");
		int textureID = 1;
		// Without the images property the loop runs zero times; the post-increment gives a.png ID
		// 1 and b.png ID 2.
		for (String image : images == null ? new String[0] : images.split(",")) {
			System.out.println("loadTexture(" + image + ", " + textureID + ") = " + rotation.loadTexture(image, textureID++));
		}

		// Frames, as the app runs them, until no upload has come for three seconds.
		long lastUpload = System.currentTimeMillis();
		// Each upload restarts the three-second window, so the run ends three seconds after the
		// last one.
		while (System.currentTimeMillis() - lastUpload < 3000) {
			// Runs work posted to the main looper since the last frame before this frame checks
			// for an upload.
			shadowOf(Looper.getMainLooper()).idle();
			int id = rotation.uploadTextures();
			if (id != -1) {
				System.out.println("uploadTextures() = " + id + ", original " + rotation.getLastWidth() + "x" + rotation.getLastHeight());
				lastUpload = System.currentTimeMillis();
			}
			// Roughly one 60 fps frame between checks.
			Thread.sleep(16);
		}
		System.out.println("uploadTextures() = -1");
	}
}
