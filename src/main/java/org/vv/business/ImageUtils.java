/*
 * Writes a Bitmap to a file and converts dip sizes to pixels; the output stream is closed through
 * FileUtils.close even when writing fails.
 */
package org.vv.business;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Writes the bitmap as JPEG, as the .jpg names of the picture files say.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(out);
		}
	}

	/**
	 * Multiplies by density and rounds half up, the reverse of PopMenu.px2dip.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 11 dip at density 1.5 gives
		// 16.5 + 0.5 = 17.0, so 17.
		return (int) (dipValue * scale + 0.5f);
	}
}
