package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Handler;
import android.widget.Toast;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.info.ImageSelectInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: download URLs, decoding to a size, EXIF rotation, masks, and the original and
 * thumbnail files of a picture to be sent.
 */
public final class ImageUtil {

	/**
	 * Longest side of an original picture that is sent when no size is given.
	 */
	private static final int DEFAULT_ORIGINAL_SIZE = 1280;

	/**
	 * DOWN_PATH with type t, file id fid, the user's id and ist (1 thumbnail, 0 original).
	 */
	public static String getDownLoadURL(Context context, String t, String fid, String ist) {
		SharedPreferences spf = context.getSharedPreferences("TALK", 0);
		return String.format(DefineSocketInfo.DOWN_PATH, t, fid, spf.getString("MY_PROFILE_MY_ID", ""), ist);
	}

	/**
	 * DOWN_PATH_LANGUAGE: as above with the language l.
	 */
	public static String getDownLoadURL(Context context, String t, String fid, String ist, String language) {
		SharedPreferences spf = context.getSharedPreferences("TALK", 0);
		return String.format(DefineSocketInfo.DOWN_PATH_LANGUAGE, t, fid, spf.getString("MY_PROFILE_MY_ID", ""), ist,
				language);
	}

	private static int getSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes a file no smaller than about width x height (full size when they are 0); null if it
	 * is not a picture.
	 */
	public static Bitmap getFileToBitmap(String path, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Log.e("OV_GLOBAL", e.toString());
			return null;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return null;
		}
	}

	public static Bitmap getFileToBitmap(String dirPath, String fileName, int width, int height) {
		return getFileToBitmap(new File(dirPath, fileName).getAbsolutePath(), width, height);
	}

	/**
	 * The EXIF rotation of a JPEG file in degrees (0, 90, 180 or 270).
	 */
	public static int getExifOrientation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		return degree;
	}

	/**
	 * The bitmap turned by degrees; the source is recycled when a new bitmap is made.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0 || bitmap == null) {
			return bitmap;
		}
		try {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	/**
	 * Scales so that the short side (isShortSide) or the long side becomes size.
	 */
	public static Bitmap resize(Bitmap bitmap, int size, boolean isShortSide) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = isShortSide ? Math.min(w, h) : Math.max(w, h);
		if (side <= 0) {
			return bitmap;
		}
		float scale = (float) size / side;
		int nw = Math.max(1, Math.round(w * scale));
		int nh = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
	}

	/**
	 * The width x height middle of the bitmap.
	 */
	public static Bitmap cropCenterBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		int w = Math.min(width, bitmap.getWidth());
		int h = Math.min(height, bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
	}

	/**
	 * The bitmap cut to a circle (square of its short side); isRecycle recycles the source.
	 */
	public static Bitmap getMaskedBitmap(Resources res, Bitmap source, boolean isRecycle) {
		if (source == null || source.isRecycled()) {
			return source;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		if (isRecycle && output != source) {
			source.recycle();
		}
		return output;
	}

	private static void postNotEnoughStorage(Exception e, Handler handler, final Context context) {
		if (FileIOUtil.checkSdCardWriteException(e) && handler != null && context != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.exception_not_enough_storage, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static boolean saveBitmap(Bitmap bitmap, String outPath, int quality) throws Exception {
		File outFile = new File(outPath);
		if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
			outFile.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(outFile);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Decodes a picture to fit within about 1280 pixels, turned upright by its EXIF data; when
	 * savePath is given the result is also written there. Null if it can't be read.
	 */
	public static Bitmap safeDecodeBitmapFile(Context context, String path, String savePath, Handler handler) {
		Bitmap bitmap = null;
		try {
			int degree = getExifOrientation(path);
			bitmap = getFileToBitmap(path, DEFAULT_ORIGINAL_SIZE / 2, DEFAULT_ORIGINAL_SIZE / 2);
			if (bitmap == null) {
				return null;
			}
			bitmap = getRotatedBitmap(bitmap, degree);
			if (savePath != null) {
				saveBitmap(bitmap, savePath, 90);
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			postNotEnoughStorage(e, handler, context);
		}
		return bitmap;
	}

	public static void getIamgeOriginal(String inPath, String outPath, Handler handler, Context context) {
		getIamgeOriginal(inPath, outPath, DEFAULT_ORIGINAL_SIZE, handler, context);
	}

	/**
	 * Writes the picture inPath (outPath itself when inPath is null) to outPath as an upright JPEG
	 * whose long side is at most maxSize (-1: full size).
	 */
	public static void getIamgeOriginal(String inPath, String outPath, int maxSize, Handler handler, Context context) {
		String source = inPath == null ? outPath : inPath;
		Bitmap bitmap = null;
		try {
			int degree = getExifOrientation(source);
			if (maxSize > 0) {
				bitmap = getFileToBitmap(source, maxSize, maxSize);
				if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
					Bitmap scaled = resize(bitmap, maxSize, false);
					if (scaled != bitmap) {
						bitmap.recycle();
					}
					bitmap = scaled;
				}
			} else {
				bitmap = getFileToBitmap(source, 0, 0);
			}
			if (bitmap == null) {
				return;
			}
			bitmap = getRotatedBitmap(bitmap, degree);
			saveBitmap(bitmap, outPath, 90);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			postNotEnoughStorage(e, handler, context);
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Writes a JPEG thumbnail of inPath within width x height to outPath; returns its size
	 * {width, height}, or null.
	 */
	private static int[] makeThumbNail(String inPath, String outPath, Handler handler, Context context, int width,
			int height) {
		Bitmap bitmap = null;
		try {
			bitmap = getFileToBitmap(inPath, width, height);
			if (bitmap == null) {
				return null;
			}
			if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
				float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			saveBitmap(bitmap, outPath, 80);
			return new int[] { bitmap.getWidth(), bitmap.getHeight() };
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			postNotEnoughStorage(e, handler, context);
			return null;
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	public static void getIamgeThumbNail(String inPath, String outPath, Handler handler, Context context, int width,
			int height) {
		makeThumbNail(inPath, outPath, handler, context, width, height);
	}

	/**
	 * Also sets the message's thumbnail and original sizes.
	 */
	public static void getIamgeThumbNail(String inPath, String outPath, Handler handler, Context context, int width,
			int height, MsgInfo msgInfo) {
		int[] size = makeThumbNail(inPath, outPath, handler, context, width, height);
		if (size != null && msgInfo != null) {
			msgInfo.setThumbWidth(String.valueOf(size[0]));
			msgInfo.setThumbHeight(String.valueOf(size[1]));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(inPath, options);
			msgInfo.setOriWidth(String.valueOf(options.outWidth));
			msgInfo.setOriHeight(String.valueOf(options.outHeight));
		}
	}

	public static void getIamgeThumbNail(String inPath, String outPath, Handler handler, Context context, int width,
			int height, ImageSelectInfo imageSelectInfo) {
		int[] size = makeThumbNail(inPath, outPath, handler, context, width, height);
		if (size != null && imageSelectInfo != null) {
			imageSelectInfo.setThumbWidth(String.valueOf(size[0]));
			imageSelectInfo.setThumbHeight(String.valueOf(size[1]));
		}
	}
}
