/*
 * Image view that plays a horizontal sprite strip as a looping frame animation. setAnimationInfo
 * supplies the frame count, frame size and per-frame duration. Without that,
 * setAnimationImageBitmap assumes square frames as tall as the bitmap. A single frame is shown as
 * a plain image.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.cache.ILImageView;

public class AnimationImageView extends ILImageView {

	/**
	 * -1 means the frame count is unknown and makes the next bitmap be measured automatically.
	 */
	private int iFrame = -1;
	private int iWidth = -1;
	private int iHeight = -1;
	/**
	 * Per-frame duration in milliseconds, as passed to AnimationDrawable.addFrame.
	 */
	private int iDuration = 200;

	public AnimationImageView(Context context) {
		this(context,null);
	}
	
	public AnimationImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAnimationInfo(int iFrame,int iWidth,int iHeight,int iDuration) {
		this.iFrame = iFrame;
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		this.iDuration = iDuration;
	}

	public void setAnimationImageBitmap(final Bitmap base) {
		AnimationDrawable aniDrawable = new AnimationDrawable();
		boolean isAutoDectct = false;
		// Without frame info, treat the strip as square frames of the bitmap's height
		if (iFrame == -1) {
			// Integer division: a 600x100 strip gives 6 frames of 100x100, a 250x100 strip gives 2
			// and ignores the last 50 px, and a strip narrower than it is tall gives 0, raised to
			// 1.
			iFrame = Math.max(1, base.getWidth() / base.getHeight());
			iWidth = base.getHeight();
			iHeight = base.getHeight();
			isAutoDectct = true;
		}

		if(iFrame != 1) {

			// Frames are drawn as the background, so the foreground image is replaced by an empty
			// drawable to keep it from covering them.
			setImageResource(R.drawable.empty);
			for (int i = 0; i < iFrame; i++) {
				// Frame i is cut at x = iWidth * i; if iFrame * iWidth exceeds the bitmap width,
				// or iHeight its height, createBitmap throws IllegalArgumentException.
				Bitmap tmpBitmap = Bitmap.createBitmap(base,(iWidth * i),0, iWidth, iHeight);
				aniDrawable.addFrame(new BitmapDrawable(tmpBitmap), iDuration);
			}
			setBackgroundDrawable(aniDrawable);
			aniDrawable.setOneShot(false);
			aniDrawable.start();
		} else {
			setBackgroundResource(R.drawable.empty);
			setImageBitmap(base);
		}

		// Resets the detected count so the next bitmap is measured again; the values from
		// setAnimationInfo are kept.
		if (isAutoDectct) {
			iFrame = -1;
		}
	}

}
