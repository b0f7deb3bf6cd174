package com.squareup.picasso;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the loaded bitmap as PNG to a path and passes it on unchanged.
 */
public class SaveToFileTransformation implements Transformation {
	private final String path;

	public SaveToFileTransformation(String path) {
		this.path = path;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return source;
	}

	@Override
	public String key() {
		return "save:" + path;
	}
}
