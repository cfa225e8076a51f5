/*
 * Supplies ViewPager pages for a list of picture paths. instantiateItem builds one zoomable view
 * per path, decodes the file through decode and adds the view to the pager container, and
 * destroyItem removes it again. decode first reads only the picture's bounds to choose a
 * power-of-two sample size that keeps it near the larger screen side, then decodes it and rotates
 * it upright by its EXIF orientation. A scroll-lock listener set before a page is built is handed
 * to that page. MediaGalleryPagerAdapter also calls decode for files already on disk.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.view.ImageViewZoom;

import java.util.ArrayList;

/**
 * Pages of the pictures picked for sending, each in a zoomable view, decoded from the file at
 * about the screen's size and turned upright by its EXIF orientation.
 */
public class ImageConfigPagerAdapter extends PagerAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<String> paths;
	private ImageViewZoom.OnImageUsedEventListener onScrollLockListener = null;

	public ImageConfigPagerAdapter(Context context, ImageLoader imageLoader, ArrayList<String> paths) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.paths = paths;
	}

	public void setOnScrollLockListener(ImageViewZoom.OnImageUsedEventListener listener) {
		this.onScrollLockListener = listener;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a changed
		// paths list is shown afresh instead of matching old pages by position.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageViewZoom iv = new ImageViewZoom(context);
		iv.setOnImageUsedEventListener(onScrollLockListener);
		Bitmap bm = decode(context, paths.get(position));
		// A failed decode still adds an empty page, so page positions stay in step with paths.
		if (bm != null) iv.setImageBitmap(bm);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Decodes path no larger than about the screen and applies its EXIF rotation. */
	static Bitmap decode(Context context, String path) {
		if (path == null) return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// The larger screen side bounds both sides of the picture, so portrait and landscape
		// pictures face the same limit.
		int max = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		// The sample doubles while one more halving would still leave a side at or above max. For
		// example, with a 4000x3000 photo and max 1920, 4000/2 = 2000 is at least 1920, so the
		// sample becomes 2; then 4000/4 = 1000 and 3000/4 = 750 are both below 1920, so it stops
		// at 2, giving 2000x1500. Bounds that can't be read leave the sample at 1.
		int sample = 1;
		while (o.outWidth / (sample * 2) >= max || o.outHeight / (sample * 2) >= max) sample *= 2;
		// A fresh Options object drops inJustDecodeBounds, so this decode returns pixels.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeFile(path, o);
		} catch (OutOfMemoryError e) {
			// Running out of memory on a large picture gives no image rather than ending the app.
			return null;
		}
		if (bm == null) return null;
		int degree = 0;
		try {
			// A file without an orientation tag reads as normal, and flipped orientations map to
			// 0; any error reading EXIF leaves degree 0 and the bitmap unrotated.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
		}
		if (degree == 0) return bm;
		Matrix m = new Matrix();
		m.postRotate(degree);
		// A 90 or 270 degree turn swaps width and height, and filtering smooths the resampled
		// pixels.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}
}
