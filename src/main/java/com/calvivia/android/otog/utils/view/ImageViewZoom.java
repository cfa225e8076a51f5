/*
 * Shows an image that can be pinch-zoomed, double-tap-zoomed and dragged while zoomed. Three
 * matrices work together: baseMatrix fits the drawable centred in the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix is base followed by supp plus an edge correction, and it is
 * what is drawn. Every gesture changes suppMatrix and then calls applyMatrix, which recentres or
 * clamps the image. fitImage runs both when the drawable changes and when the size changes,
 * because either can arrive first. onTouchEvent feeds both detectors and then reports to the
 * listener whether the surrounding pager may take the drag.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.calvivia.android.otog.utils.cache.ILImageView;

/**
 * Image view with pinch and double-tap zoom and drag while zoomed. The image is fitted to the view
 * at scale 1. While zoomed in, setScrollLock(iv, false) asks the surrounding pager to leave the
 * touches to this view; at scale 1 or at an edge setScrollLock(iv, true) gives them back.
 */
public class ImageViewZoom extends ILImageView {

	public interface OnImageUsedEventListener {
		void setScrollLock(ImageView iv, boolean isLock);

		void onImageClick(ImageView iv);
	}

	/**
	 * Upper bound for getScale, i.e. four times the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	/**
	 * Maps the drawable into the view with ScaleToFit.CENTER; only fitImage sets it.
	 */
	private Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan on top of the fit; a scale of 1 means fitted. It is reset for each new
	 * drawable and on double-tap out.
	 */
	private Matrix suppMatrix = new Matrix();
	/**
	 * Rebuilt in applyMatrix as baseMatrix then suppMatrix, plus the edge shift.
	 */
	private Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OnImageUsedEventListener onImageUsedEventListener = null;

	public ImageViewZoom(Context context) {
		this(context, null);
	}

	public ImageViewZoom(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the factor so the result stays within 1..MAX_SCALE; e.g. scale 3 with
				// factor 1.5 becomes factor 4/3 (scale 4), and scale 1.2 with factor 0.5 becomes
				// 1/1.2 (scale 1).
				if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
				if (scale * factor < 1f) factor = 1f / scale;
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onImageUsedEventListener != null) onImageUsedEventListener.onImageClick(ImageViewZoom.this);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 1.01 allows for float drift. Any zoom above that is reset to the fit; otherwise
				// the image is doubled around the tapped point.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// No panning at the fitted size.
				if (getScale() <= 1.01f) return false;
				// dx and dy are the previous position minus the current one, so negating them
				// moves the image with the finger.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnImageUsedEventListener(OnImageUsedEventListener listener) {
		this.onImageUsedEventListener = listener;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// Reads suppMatrix only, so the result is the zoom relative to the fitted size; scaling is
		// always uniform, so MSCALE_X is enough.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets android:src before the fields of this class exist.
		if (suppMatrix == null) return;
		suppMatrix.reset();
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fitImage does not reset suppMatrix, so the user's zoom is kept across a resize.
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// Returns before layout (size 0) and for drawables without an intrinsic width.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	/** Keeps the image inside the view (centred when smaller) and draws it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(r);
			float dx = 0, dy = 0;
			// E.g. a view 1000 wide with the image mapped 600 wide at left 100: dx = 200 - 100 =
			// 100, so it is centred at 200. When the image is wider, a gap at the left (left 50)
			// gives dx -50.
			if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2f - r.left;
			else if (r.left > 0) dx = -r.left;
			else if (r.right < getWidth()) dx = getWidth() - r.right;
			if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2f - r.top;
			else if (r.top > 0) dy = -r.top;
			else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
			// The shift also goes into suppMatrix, so later gestures start from the corrected
			// place.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	private boolean isAtHorizontalEdge() {
		Drawable d = getDrawable();
		if (d == null) return true;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(r);
		// 1 px tolerance; true when either the left or the right edge is reached.
		return r.left >= -1 || r.right <= getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (onImageUsedEventListener != null) {
			// Two fingers count as zoomed, so the pager does not take a pinch that starts at scale
			// 1.
			boolean zoomed = getScale() > 1.01f || event.getPointerCount() > 1;
			// Zoomed and not at an edge: the pager must not take the drag.
			onImageUsedEventListener.setScrollLock(this, !zoomed || (event.getPointerCount() == 1 && isAtHorizontalEdge()));
		}
		// Always consumes the touch, so both detectors receive the whole gesture.
		return true;
	}
}
