/*
 * An image view that, besides a normal bitmap, can show a GIF decoded into an
 * android.graphics.Movie. setSource decodes the bytes and shows the first frame, play starts a
 * loop, and onDraw picks the frame from elapsed uptime and invalidates itself again while playing.
 * It also holds download and id strings for callers, and can run a fade-in animation loaded in the
 * constructor.
 */
package com.calvivia.android.otog.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.view.ImageViewEx;

public class ILImageView extends ImageViewEx {
	private String downLoadUrl;
	private String downLoadName;
	private String imgId;
	private boolean isDefaultImg = false;
	private boolean isShowingAnimation = true;
	private Animation fadeInAnimation;
	private Movie movie;
	/**
	 * Uptime in milliseconds of the first draw after setSource or play; 0 means the next onDraw
	 * records the current time as the start.
	 */
	private long movieStart;
	private boolean isMoviePlaying = false;

	public ILImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the bitmap on detach drops the view's reference to it, so a reattached view
		// shows nothing until a new image is set.
		setImageBitmap(null);
	}

	public ILImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ILImageView(Context context) {
		this(context, null);
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDownLoadName() {
		return downLoadName;
	}

	public void setDownLoadName(String downLoadName) {
		this.downLoadName = downLoadName;
	}

	public void setShowingAnimation(boolean isShowingAnimation) {
		this.isShowingAnimation = isShowingAnimation;
	}

	public void startShowingAnimation() {
		// The fade-in runs only while this flag is set, and it is set by default.
		if (isShowingAnimation) {
			this.startAnimation(fadeInAnimation);
		}
	}

	public void setImageId(String imgId) {
		this.imgId = imgId;
	}

	public String getImageId() {
		return imgId;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public boolean getIsDefaultImg() {
		return isDefaultImg;
	}
	
	public void setIsDefaultImg(boolean isDefaultImg) {
		this.isDefaultImg = isDefaultImg;
	}

	/**
	 * Shows the first frame of a GIF; play() animates it.
	 */
	public void setSource(byte[] source) {
		movie = source == null ? null : Movie.decodeByteArray(source, 0, source.length);
		isMoviePlaying = false;
		movieStart = 0;
		if (movie != null) {
			// Movie draws only on a software layer.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		invalidate();
	}

	public void play() {
		if (movie != null) {
			// Resetting to 0 makes the next onDraw restart the loop from the first frame.
			movieStart = 0;
			isMoviePlaying = true;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A GIF that reports zero duration falls back to 1000 ms, so the modulo below never
		// divides by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// For example, 2500 ms after the start with a 1000 ms GIF, the time is 500 ms; when not
		// playing, frame time 0 is drawn every time.
		movie.setTime(isMoviePlaying ? (int) ((now - movieStart) % duration) : 0);

		// Fits the GIF inside the view, centred.
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		// Centres the scaled movie: a 200×100 view and a 100×100 GIF give scale min(2, 1) = 1 and
		// an offset of (50, 0).
		canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (isMoviePlaying) {
			// Requesting another draw after each frame keeps the animation running until a new
			// source is set.
			invalidate();
		}
	}
}
