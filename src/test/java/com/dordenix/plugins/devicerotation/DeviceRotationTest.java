/*
 * Unit tests for DeviceRotation under Robolectric. One test checks that getAutoRotate tracks the
 * accelerometer-rotation setting. The other loads two valid PNGs and one empty file, then waits
 * for the background executor and drains the main looper. It then inspects the static queue and
 * uploads each entry in turn.
 */
package com.dordenix.plugins.devicerotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.provider.Settings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class DeviceRotationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Activity activity;

	@Before
	public void setUp() {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The queue is static, so clearing it keeps entries from an earlier test out of this one.
		DeviceRotation.queue.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void autoRotateFollowsTheDeviceSetting() {
		DeviceRotation rotation = new DeviceRotation(activity);
		// Before the setting is ever written, -1 is expected.
		assertEquals(-1, rotation.getAutoRotate());
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		assertEquals(1, rotation.getAutoRotate());
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		assertEquals(0, rotation.getAutoRotate());
	}

	@Test
	public void loadsEachImageInTheBackgroundAndUploadsItOnce() throws Exception {
		String first = image(640, 480);
		DeviceRotation rotation = new DeviceRotation(activity);
		assertTrue(rotation.loadTexture(first, 1));
		assertTrue(rotation.loadTexture(image(100, 300), 2));
		// The empty file is still accepted here; its decode failure only shows later as a missing
		// queue entry.
		assertTrue(rotation.loadTexture(tmp.newFile("not-an-image.png").getPath(), 3));

		ThreadPoolExecutor pool = (ThreadPoolExecutor) rotation.executor;
		// Waits at most about ten seconds (1000 × 10 ms) for all three load tasks to complete.
		for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < 3; i++) {
			Thread.sleep(10);
		}
		// Runs pending main-thread work from the loads before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();

		Map<Integer, Bitmap> waiting = new HashMap<Integer, Bitmap>();
		for (FileLoadParam param : DeviceRotation.queue) {
			waiting.put(param.textureID, param.result);
			// Both sources, 640x480 and 100x300, are expected as 256x256 bitmaps made with a
			// negative vertical scale, that is, flipped upside down.
			assertEquals(256, param.result.getWidth());
			assertEquals(256, param.result.getHeight());
			float[] values = new float[9];
			shadowOf(param.result).getCreatedFromMatrix().getValues(values);
			assertTrue(values[Matrix.MSCALE_Y] < 0);
		}
		// Only two entries, because the invalid file leaves none.
		assertEquals(2, waiting.size());

		for (int i = 0; i < 2; i++) {
			int id = rotation.uploadTextures();
			// Upload order is not fixed, so the returned ID picks which bitmap must now be
			// recycled and which original size must be reported.
			assertTrue(waiting.remove(id).isRecycled());
			assertEquals(id == 1 ? "640x480" : "100x300", rotation.getLastWidth() + "x" + rotation.getLastHeight());
		}
		// With the queue drained, -1 means there is nothing left to upload.
		assertEquals(-1, rotation.uploadTextures());
	}

	/**
	 * Writes a black RGB PNG of the given size, named after that size, into the temporary folder
	 * and returns its path.
	 */
	private String image(int width, int height) throws Exception {
		File file = tmp.newFile(width + "x" + height + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}
}
