package com.calvivia.android.otog.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.view.ImageViewEx;

/**
 * Image view that remembers the URL, name and image id it was requested for, and whether it is
 * showing a default image.
 */
public class ILImageView extends ImageViewEx {
	private String downLoadUrl;
	private String downLoadName;
	private String imgId;
	private boolean isDefaultImg = false;
	private boolean isShowingAnimation = true;
	private Animation fadeInAnimation;

	public ILImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Loaded once per view and reused by every startShowingAnimation call.
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the bitmap on detach keeps an off-screen view from holding it.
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

	/**
	 * Plays only while isShowingAnimation is true, which is the default.
	 */
	public void startShowingAnimation() {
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
}
