package com.dordenix.plugins.devicerotation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

public class FileLoadTask extends AsyncTask<FileLoadParam, Void, FileLoadParam> {
	public final String TAG = "PFC.DeviceRotation.FileLoadTask";
	
	public int textureID;
  	
	@Override
	protected FileLoadParam doInBackground(FileLoadParam... params) {
		String filename = params[0].filename;
		textureID = params[0].textureID;
	
		try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Keeps the file's own pixel size instead of scaling it for screen density.
            opts.inScaled = false;
	        Bitmap temp = BitmapFactory.decodeFile(filename, opts);

			params[0].originalWidth = temp.getWidth();
			params[0].originalHeight = temp.getHeight();
			
	        // Any source is forced to 256x256. For example, 1024x512 gives xScale 0.25 and yScale
	        // 0.5, which changes the aspect ratio.
	        final float xScale = 256f / temp.getWidth();
	        final float yScale = 256f / temp.getHeight();
	
	        // Lastly, adjust the bitmap that Android gives us for our OpenGL program
	        // Specifically, we need:
	        // -the image must be 256 pixels wide by 256 pixels tall
	        // -the image must be mapped UPSIDE-DOWN (flip vertically as part of resizing)
	        final Matrix matrix = new Matrix();
	        matrix.postScale(xScale, -yScale);
	        Bitmap bmp = Bitmap.createBitmap(temp, 0, 0,
					temp.getWidth(), temp.getHeight(), matrix, true);
	        temp.recycle();
	
			params[0].result = bmp;
	  		return params[0];
		}	
		catch(Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}
	
  	protected void onPostExecute(FileLoadParam result) {
  		// The queue does not accept null, which a failed load produces
  		if (result != null) {
  			DeviceRotation.queue.add(result);
  		}
  	}
}
