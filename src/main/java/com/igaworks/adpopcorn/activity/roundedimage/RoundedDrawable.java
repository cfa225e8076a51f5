/*
 * Renders a bitmap through a BitmapShader clipped to a rounded rectangle or an oval, with an
 * optional stroked border, inside the drawable's bounds. updateShaderMatrix turns the scale type,
 * bounds and border width into the shader's local matrix. It runs on each bounds change and
 * whenever the border width or scale type changes, so draw only fills drawableRect and strokes
 * borderRect. The static factories wrap existing images and descend into each layer of a
 * LayerDrawable. The border colour follows the drawable state through a ColorStateList.
 */
package com.igaworks.adpopcorn.activity.roundedimage;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border, placed in its
 * bounds according to an ImageView scale type. Setters return this so they can be chained.
 */
public class RoundedDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint bitmapPaint;
	private final Paint borderPaint;
	private BitmapShader shader;
	private final Matrix shaderMatrix = new Matrix();
	private final RectF bitmapRect = new RectF();
	private final RectF drawableRect = new RectF();
	private final RectF borderRect = new RectF();

	private float cornerRadius = 0f;
	private float borderWidth = 0f;
	private ColorStateList borderColor = ColorStateList.valueOf(0xFF000000);
	private boolean oval = false;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
	private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;

	public RoundedDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A null bitmap throws here; fromBitmap returns null for it instead.
		bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		shader = new BitmapShader(bitmap, tileModeX, tileModeY);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setShader(shader);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor.getColorForState(getState(), 0xFF000000));
	}

	public static RoundedDrawable fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new RoundedDrawable(bitmap);
	}

	/** Wraps a drawable (each layer of a LayerDrawable); a drawable that can't be drawn to a bitmap is returned as it is. */
	public static Drawable fromDrawable(Drawable drawable) {
		// A RoundedDrawable is returned as it is, so it is never wrapped twice.
		if (drawable == null || drawable instanceof RoundedDrawable) {
			return drawable;
		}
		if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			for (int i = 0; i < ld.getNumberOfLayers(); i++) {
				int id = ld.getId(i);
				// setDrawableByLayerId replaces the layer carrying the given id. A temporary id
				// unique to layer i makes it hit this layer even when several layers share an id;
				// the old id is restored after.
				int tempId = unusedLayerId(ld);
				ld.setId(i, tempId);
				ld.setDrawableByLayerId(tempId, fromDrawable(ld.getDrawable(i)));
				ld.setId(i, id);
			}
			return ld;
		}
		Bitmap bm = drawableToBitmap(drawable);
		return bm == null ? drawable : new RoundedDrawable(bm);
	}

	// Returns an id that no layer of the given LayerDrawable currently uses.
	private static int unusedLayerId(LayerDrawable ld) {
		int id = 0;
		for (int j = 0; j < ld.getNumberOfLayers(); j++) {
			if (ld.getId(j) == id) {
				id++;
				// Restarts the scan on each match: with ids {0, 1} the id goes 0, then 1, and 2 is
				// returned.
				j = -1;
			}
		}
		return id;
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size (-1), such as plain colours, are drawn at a 2 x 2
		// minimum.
		int width = Math.max(drawable.getIntrinsicWidth(), 2);
		int height = Math.max(drawable.getIntrinsicHeight(), 2);
		try {
			Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bm;
		} catch (RuntimeException e) {
			// A null result makes fromDrawable hand back the original drawable.
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	public boolean isStateful() {
		// Only a border colour that varies by state makes state changes matter.
		return borderColor.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		int color = borderColor.getColorForState(state, 0);
		if (borderPaint.getColor() != color) {
			borderPaint.setColor(color);
			// True tells the framework that the look changed and the drawable needs redrawing.
			return true;
		}
		return super.onStateChange(state);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updateShaderMatrix();
	}

	// Maps the bitmap into the bounds (less the border) as the scale type says.
	private void updateShaderMatrix() {
		Rect bounds = getBounds();
		float half = borderWidth / 2f;
		borderRect.set(bounds);
		// The stroke is centred on its path, so insetting by half the width keeps the whole border
		// inside the bounds. The picture is inset by the full width to sit inside it.
		borderRect.inset(half, half);
		drawableRect.set(bounds);
		drawableRect.inset(borderWidth, borderWidth);
		shaderMatrix.reset();
		float bw = bitmapRect.width();
		float bh = bitmapRect.height();
		float dw = drawableRect.width();
		float dh = drawableRect.height();
		switch (scaleType) {
		case CENTER:
			// No scaling, only centring; a bitmap larger than the area is cropped on all sides.
			shaderMatrix.setTranslate(Math.round((dw - bw) / 2f), Math.round((dh - bh) / 2f));
			break;
		case CENTER_CROP: {
			// A 100x50 bitmap in an 80x80 area gets scale max(0.8, 1.6) = 1.6, becomes 160x80 and
			// is shifted -40 px in x to centre it.
			float scale = Math.max(dw / bw, dh / bh);
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(Math.round((dw - bw * scale) / 2f), Math.round((dh - bh * scale) / 2f));
			break;
		}
		case CENTER_INSIDE: {
			// Never enlarges: a 40x40 bitmap in 80x80 keeps scale 1 and is only centred.
			float scale = Math.min(1f, Math.min(dw / bw, dh / bh));
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(Math.round((dw - bw * scale) / 2f), Math.round((dh - bh * scale) / 2f));
			break;
		}
		case FIT_XY:
			shaderMatrix.setScale(dw / bw, dh / bh);
			break;
		case FIT_START:
			shaderMatrix.setRectToRect(bitmapRect, new RectF(0, 0, dw, dh), Matrix.ScaleToFit.START);
			break;
		case FIT_END:
			shaderMatrix.setRectToRect(bitmapRect, new RectF(0, 0, dw, dh), Matrix.ScaleToFit.END);
			break;
		case MATRIX:
			// The matrix stays the identity, so the bitmap is drawn unscaled from the top-left
			// corner of the inner area.
			break;
		default:
			// FIT_CENTER and any other type fit the whole bitmap, centred, with its aspect ratio
			// kept.
			shaderMatrix.setRectToRect(bitmapRect, new RectF(0, 0, dw, dh), Matrix.ScaleToFit.CENTER);
			break;
		}
		// The cases above work in the inner area's own coordinates; this moves the result past the
		// border.
		shaderMatrix.postTranslate(drawableRect.left, drawableRect.top);
		shader.setLocalMatrix(shaderMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		if (oval) {
			canvas.drawOval(drawableRect, bitmapPaint);
			if (borderWidth > 0) {
				canvas.drawOval(borderRect, borderPaint);
			}
		} else {
			// The picture's corner radius shrinks by the border width so its curve follows the
			// inside of the border: radius 10 with border 4 gives 6, and never less than 0.
			float inner = Math.max(cornerRadius - borderWidth, 0f);
			canvas.drawRoundRect(drawableRect, inner, inner, bitmapPaint);
			if (borderWidth > 0) {
				canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}

	@Override
	public int getOpacity() {
		// Rounded corners and ovals leave transparent pixels, so the drawable is never reported
		// opaque.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	public RoundedDrawable setCornerRadius(float radius) {
		cornerRadius = radius;
		// Only draw uses the radius, so no matrix update is needed.
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setBorderWidth(float width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		// The insets depend on the border width, so the matrix is rebuilt.
		updateShaderMatrix();
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setBorderColor(ColorStateList colors) {
		// A null list gives a transparent border.
		borderColor = colors != null ? colors : ColorStateList.valueOf(0);
		borderPaint.setColor(borderColor.getColorForState(getState(), 0xFF000000));
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setOval(boolean oval) {
		this.oval = oval;
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setScaleType(ScaleType scaleType) {
		// Null falls back to FIT_CENTER, the initial type.
		if (scaleType == null) {
			scaleType = ScaleType.FIT_CENTER;
		}
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			updateShaderMatrix();
			invalidateSelf();
		}
		return this;
	}

	public RoundedDrawable setTileModeX(Shader.TileMode tileModeX) {
		if (this.tileModeX != tileModeX) {
			this.tileModeX = tileModeX;
			rebuildShader();
			invalidateSelf();
		}
		return this;
	}

	public RoundedDrawable setTileModeY(Shader.TileMode tileModeY) {
		if (this.tileModeY != tileModeY) {
			this.tileModeY = tileModeY;
			rebuildShader();
			invalidateSelf();
		}
		return this;
	}

	private void rebuildShader() {
		shader = new BitmapShader(bitmap, tileModeX, tileModeY);
		// The new shader takes the current matrix, so the placement of the picture is unchanged.
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
	}
}
