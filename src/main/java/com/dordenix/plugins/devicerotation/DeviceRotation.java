/*
 * Loads image files into OpenGL textures in two phases and reads the system auto-rotate setting.
 * loadTexture posts each request to a private looper thread, which starts a FileLoadTask on a
 * four-thread pool, and decoded results land in the static queue. uploadTextures must be called on
 * the thread holding the GL context, and it takes one result per call.
 */
package com.dordenix.plugins.devicerotation;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.provider.Settings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceRotation {
	static final String TAG = "PFC.DeviceRotation";

	Activity activity;
	int lastWidth, lastHeight;

	public DeviceRotation(Activity currentActivity) {
		activity = currentActivity;
		// Field initializers run before this body, so thread already exists here; loadTexture
		// needs its handler, hence waiting until run() sets it.
		thread.start();
		while (thread.mHandler == null) {
			Thread.yield();
		}
	}

	public int getAutoRotate() {
		// Stays -1 when the setting is missing.
		int res = -1;
		try {
			res = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}

	private static int newTextureID(GLES20 gl) {
        int[] temp = new int[1];
        GLES20.glGenTextures(1, temp, 0);
        return temp[0];
    }
	
	public int uploadTextures() {
		FileLoadParam param;
		try { 
			// poll does not block; -1 means nothing was ready.
			param = queue.poll(); 
			if(param==null) { return -1; }
		} catch (Exception e) {
			return -1;
		}
		
        // Use Android GLUtils to upload the bitmaps to the currently bound OpenGL texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, param.textureID);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, param.result, 0);

        // Finally set some properties.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		
		// GL keeps its own copy after texImage2D, so the bitmap can be freed.
		param.result.recycle();
		
		// Size before the task scaled the image to 256 by 256.
		lastWidth = param.originalWidth;
		lastHeight = param.originalHeight;
		
		return param.textureID;
	}

	public int getLastWidth() {
		return lastWidth;
	}

	public int getLastHeight() {
		return lastHeight;
	}

	public Executor executor = Executors.newFixedThreadPool(4);
	public static BlockingQueue<FileLoadParam> queue = new LinkedBlockingQueue<FileLoadParam>();
	private FileLoadThread thread = new FileLoadThread();

	public boolean loadTexture(final String filename, final int textureID) {
		
		thread.mHandler.post(new Runnable() {			
			@Override
			public void run() {
				new FileLoadTask().executeOnExecutor(executor, new FileLoadParam(filename, textureID));
			}
		});
		
		// Always true; failed decodes never reach the queue.
		return true;
	}
}
