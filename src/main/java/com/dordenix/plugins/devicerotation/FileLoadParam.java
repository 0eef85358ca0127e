/*
 * Carries one load request from the decoding task to uploadTextures: source file, target texture,
 * decoded bitmap and pre-scaling size.
 */
package com.dordenix.plugins.devicerotation;

import android.graphics.Bitmap;

public class FileLoadParam {
	public String filename;
	public int textureID;
	public Bitmap result;
	public int originalWidth;
	public int originalHeight;
	
	public FileLoadParam(String filename, int textureID) {
		result = null;
		this.filename = filename;
		this.textureID = textureID;
	}
}
