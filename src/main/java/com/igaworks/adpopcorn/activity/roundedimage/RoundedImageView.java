/*
 * An ImageView that wraps each image in a RoundedDrawable and gives it the view's corner radius,
 * border, oval flag, scale type and tile modes. Each image setter converts its input with
 * RoundedDrawable.fromBitmap or fromDrawable, applies the settings through updateDrawable, and
 * hands the result to the base view. The background is wrapped and updated only when
 * mutateBackground is true. The requested scale type is kept locally, while the base view is given
 * FIT_XY for all listed types except MATRIX.
 */
package com.igaworks.adpopcorn.activity.roundedimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
	
	private Drawable backgroundDrawable;
	private Drawable imageDrawable;
	
	/**
	 * Holds the last loaded resource id so setImageResource can skip a reload; 0 means the image
	 * came from another setter or the load failed.
	 */
	private int resourceId;
	
	private ScaleType scaleType;
	
	private boolean mutateBackground = false;
	
	private static final ScaleType[] SCALE_TYPES = { 
		ScaleType.MATRIX,
		ScaleType.FIT_XY,
		ScaleType.FIT_START, 
		ScaleType.FIT_CENTER,
		ScaleType.FIT_END, 
		ScaleType.CENTER, 
		ScaleType.CENTER_CROP,
		ScaleType.CENTER_INSIDE };
	
	private boolean oval = false;
	
	private float cornerRadius = 0f;
	
	private float borderWidth = 0f;
	
	/**
	 * -16777216 is 0xFF000000, opaque black in ARGB.
	 */
	private ColorStateList borderColor =
			ColorStateList.valueOf(-16777216);
	
	public static final Shader.TileMode DEFAULT_TILE_MODE =
			Shader.TileMode.CLAMP;
	
	private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
	private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;
	
	public RoundedImageView(Context context, float cornerRadius) {
		super(context);
		
		this.cornerRadius = cornerRadius;
	}
	
	/**
	 * Recurses into each LayerDrawable layer; other drawable types that are not RoundedDrawable
	 * are left unchanged.
	 */
	private void updateDrawable(Drawable d){
		if(d == null){
			return;
		}
		if (d instanceof RoundedDrawable) {
			((RoundedDrawable) d).setScaleType(scaleType).setCornerRadius(cornerRadius)
				.setBorderWidth(borderWidth).setBorderColor(borderColor).setOval(oval)
				.setTileModeX(tileModeX).setTileModeY(tileModeY);
		} else if (d instanceof LayerDrawable) {
			// loop through layers to and set drawable parameters
			LayerDrawable ld = (LayerDrawable) d;
			int layers = ld.getNumberOfLayers();
			for (int i = 0; i < layers; i++) {
				updateDrawable(ld.getDrawable(i));
			}
		}
	}
	
	/**
	 * makeMutate is true only when a new background arrives; setScaleType passes false to reapply
	 * settings to the existing wrapper.
	 */
	private void updateBackground(boolean makeMutate) {
		if (mutateBackground) {
			if (makeMutate) {
				backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
			}
			updateDrawable(backgroundDrawable);
		}
	}
	
	private Drawable loadResourceDrawable() {
		// First try to get a reference to the resource as a RoundedDrawable
		Resources r = getResources();
		Drawable d = null;
		if (r != null) {
			if (resourceId != 0) {
				try {
					d = r.getDrawable(resourceId);
				} catch (Exception e) {
					Log.w("RoundedImageView", "Unable to find resource: " + resourceId, e);
					// Don't try again.
					resourceId = 0;
				}
			}
			// The conversion runs even when d is still null after a missing id or a failed load.
			d = RoundedDrawable.fromDrawable(d);
		}
		return d;
	}
	
	private void updateImageDrawable() {
		updateDrawable(imageDrawable);   
		
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
	
	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}
	
	@Override
	@SuppressLint("Override")
	public void setBackground(Drawable background) {
		setBackgroundDrawable(background);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		backgroundDrawable = background;
		updateBackground(true);
		super.setBackgroundDrawable(backgroundDrawable);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		resourceId = 0;
		imageDrawable = RoundedDrawable.fromBitmap(bm);
		updateImageDrawable();
		super.setImageDrawable(imageDrawable);
	}
	
	@Override
	public void setImageResource(int resId) {
		// Setting the same id again does nothing, so the resource is not reloaded.
		if (resourceId != resId)
		{
			resourceId = resId;
			imageDrawable = loadResourceDrawable();
			updateImageDrawable();
			super.setImageDrawable(imageDrawable);
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable){
		resourceId = 0;
		imageDrawable = RoundedDrawable.fromDrawable(drawable);
		updateImageDrawable();
		super.setImageDrawable(imageDrawable);
	}
	
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// The base class loads the URI first, and the drawable it produced is then wrapped through
		// setImageDrawable, which also clears resourceId.
		setImageDrawable(getDrawable());
	}
	
	@Override
	public void setScaleType(ScaleType scaleType)
	{
		assert scaleType != null;
		
		if (this.scaleType != scaleType)
		{
			this.scaleType = scaleType;
			
			// The types listed here stretch the drawable to the view bounds in the base view; the
			// requested type reaches the drawable through updateDrawable, and MATRIX is passed
			// through unchanged.
			switch (scaleType)
			{
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_START:
				case FIT_END:
				case FIT_XY:
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(scaleType);
					break;
			}
			
			// The wrapped drawables hold their own copy of the scale type, so they are updated
			// again before the redraw.
			updateImageDrawable();
			updateBackground(false);
			invalidate();
		}
	}
	
}
