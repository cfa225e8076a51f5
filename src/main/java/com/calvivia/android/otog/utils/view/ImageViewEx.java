package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can also show an animated GIF given as bytes: setSource decodes it (first frame
 * shown), play starts the animation and stop returns to the first frame.
 */
public class ImageViewEx extends ImageView {

	private Movie movie = null;
	private long movieStart = 0;
	private boolean isPlaying = false;

	public ImageViewEx(Context context) {
		this(context, null);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the image from encoded bytes. A GIF with more than one frame can then be played; any
	 * other image is shown as a plain bitmap.
	 */
	public void setSource(byte[] src) {
		stop();
		movie = null;
		if (src == null) {
			setImageDrawable(null);
			return;
		}
		Movie m = null;
		try {
			m = Movie.decodeByteArray(src, 0, src.length);
		} catch (Throwable e) {
			m = null;
		}
		if (m != null && m.duration() > 0 && m.width() > 0) {
			movie = m;
			// Software drawing is needed for Movie.draw.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		Bitmap first = BitmapFactory.decodeByteArray(src, 0, src.length);
		super.setImageBitmap(first);
	}

	public void play() {
		if (movie == null) return;
		movieStart = SystemClock.uptimeMillis();
		isPlaying = true;
		invalidate();
	}

	public void stop() {
		isPlaying = false;
		invalidate();
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		movie = null;
		isPlaying = false;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || !isPlaying) {
			super.onDraw(canvas);
			return;
		}
		int duration = movie.duration();
		movie.setTime((int) ((SystemClock.uptimeMillis() - movieStart) % duration));
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		if (scale <= 0) scale = 1f;
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		postInvalidateOnAnimation();
	}
}
