/*
 * Produces framed thumbnail bitmaps for steps off the main thread and hands them back through a
 * callback. loadBitmap answers from a soft-reference cache keyed by thumbnail name when it can;
 * otherwise it starts a LoadImage thread that runs loadThumbnail, stores the result in the cache
 * and posts it to the Handler, whose callback calls imageLoaded. The callback is one shared field
 * that each loadBitmap call replaces, so every result delivered afterwards goes to the most
 * recently passed callback.
 */
package org.vv.cell.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import org.vv.business.FileUtils;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.puzzle.disney.R;
import org.vv.vo.Step;

public class AsyncImageLoader {

	Context context;
	ImageCallback imageCallback;
	Handler handler;
	// Written by the loading threads and read on the main thread.
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache;

	public AsyncImageLoader(Context cxt) {
		handler = new Handler(new MyHandlerCallback());
		context = cxt;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	}

	/**
	 * Returns a cached bitmap at once, or null after starting a background load whose result
	 * arrives later through imageLoaded under the same thumbnail name. An entry whose bitmap was
	 * collected, or that holds null from a failed load, leads to a fresh load.
	 */
	public Bitmap loadBitmap(final Step step,
			final ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
		if (imageCache.containsKey(step.getThumbImgName())) {
			SoftReference<Bitmap> softReference = imageCache.get(step
					.getThumbImgName());
			Bitmap bmp = softReference.get();
			if (bmp != null) {
				return bmp;
			}
		}
		LoadImage loadImg = new LoadImage(step);
		loadImg.load();

		return null;

	}

	/**
	 * Custom steps read their thumbnail from the SD card cache directory, creating it from the
	 * full image first if absent; other steps read it from the class path under org/vv/data/.
	 * Returns null for a null or empty name, a missing full image or an undecodable thumbnail.
	 */
	private Bitmap loadThumbnail(Step step) {
		Bitmap bmp = null;
		String thumbImg = step.getThumbImgName();
		if (thumbImg != null && !"".equals(thumbImg)) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;
			Bitmap thumbBmp = null;
			if (step.isCustom()) {
				File thumbF = new File(SDCardHelper.getCacheDir(context
						.getPackageName()) + step.getThumbImgName());
				// 判断是否存在缩略图。如果没有，先创建缩略图
				if (!thumbF.exists()) {
					String thumbPath = SDCardHelper.getCacheDir(context
							.getPackageName()) + step.getImgName();
					File f = new File(thumbPath);
					if (!f.exists()) {// 图片被删除了
						return null;
					}
					bmp = BitmapFactory.decodeFile(thumbPath, opt);
					// The thumbnail is one fifth of the source in each dimension, truncated: a
					// 1000 x 801 image gives 200 x 160.
					Bitmap smallBmp = Bitmap.createBitmap((int) (bmp.getWidth() * 0.2f),
							(int) (bmp.getHeight() * 0.2f), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(smallBmp);
					PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					canvas.setDrawFilter(pfd);

					Matrix matrix = new Matrix();
					matrix.postScale(0.2f, 0.2f);

					canvas.drawBitmap(bmp, matrix, null);

					// The thumbnail is written under the step's thumbnail name, where the decode
					// below reads it.
					ImageUtils.saveBitmap(smallBmp, thumbF);

					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				thumbBmp = BitmapFactory.decodeFile(
						SDCardHelper.getCacheDir(context.getPackageName())
								+ step.getThumbImgName(), opt);

			} else {
				InputStream inStream = AsyncImageLoader.class.getClassLoader()
						.getResourceAsStream(
								"org/vv/data/" + step.getThumbImgName());
				thumbBmp = BitmapFactory.decodeStream(inStream, null, opt);
				FileUtils.close(inStream);

			}
			if (thumbBmp == null) {// the thumbnail can't be read
				return null;
			}

			Bitmap pfBmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bg_photo_frame);

			// The result takes the frame's size; the thumbnail is stretched to a square whose side
			// is the frame's width and drawn at the top-left, then the frame is drawn over it.
			bmp = Bitmap.createBitmap(pfBmp.getWidth(), pfBmp.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(Bitmap.createScaledBitmap(thumbBmp,
					pfBmp.getWidth(), pfBmp.getWidth(), false), 0, 0, null);
			canvas.drawBitmap(pfBmp, 0, 0, null);
			if (thumbBmp != null && !thumbBmp.isRecycled()) {
				thumbBmp.recycle();
				System.gc();
			}
			if (pfBmp != null && !pfBmp.isRecycled()) {
				pfBmp.recycle();

				System.gc();
			}

		}

		return bmp;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bmp, String thumbName);
	}

	/**
	 * Runs on the handler's thread; 8192 is the code LoadImage sends, with the bitmap in obj,
	 * possibly null, and the thumbnail name in the bundle.
	 */
	class MyHandlerCallback implements Handler.Callback {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 8192:
				Bundle data = msg.getData();
				String thumbName = data.getString("thumbName");
				imageCallback.imageLoaded((Bitmap) msg.obj, thumbName);

				break;

			}

			return true;
		}

	}

	class LoadImage {
		private Step mStep;

		public LoadImage(Step step) {
			this.mStep = step;
		}

		/**
		 * Each call starts its own thread, so loads of one name are not merged; the cache is
		 * written before the message is posted.
		 */
		public void load() {
			new Thread() {
				@Override
				public void run() {
					Bitmap bmp = loadThumbnail(mStep);
					imageCache.put(mStep.getThumbImgName(),
							new SoftReference<Bitmap>(bmp));
					Message msg = handler.obtainMessage(8192, bmp);
					Bundle data = new Bundle();
					data.putString("thumbName", mStep.getThumbImgName());
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}.start();

		}
	}
}
