/*
 * A BitmapDrawable that counts how often it is displayed and cached, and can recycle its bitmap
 * once nothing displays it. The counters change under the object lock, and each true call needs a
 * matching false call for a count to return to zero.
 */
package com.calvivia.android.otog.utils.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class RecyclingBitmapDrawable extends BitmapDrawable {
	private int mCacheRefCount = 0;
    private int mDisplayRefCount = 0;
    /**
     * Only the Bitmap constructor sets this; the stream constructor leaves it null.
     */
    public Bitmap bitmap = null;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bitmap = bitmap;
    }
    
    public RecyclingBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	/**
     * 디스플레이 상태를 저장한다
     * */
    public void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                mDisplayRefCount++;
            } else {
                mDisplayRefCount--;
            }
        }
    }

    /**
     * 캐시 상태를 저장한다
     * */
    public void setIsCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                mCacheRefCount++;
            } else {
                mCacheRefCount--;
            }
        }
    }

    /**
     * 비트맵을 해제한다
     * */
    public boolean checkRecycleBitmap() {
        // Recycles only when the display count is zero or below, and then returns true even if
        // there was no valid bitmap; a positive count returns false and keeps the bitmap.
        if (mDisplayRefCount <= 0 ) {
            if (hasValidBitmap()) {
            	getBitmap().recycle();
            }
            return true;
        }
        return false;
    }
    
    /**
     * 비트맵을 해제한다
     * */
    public void recycleBitmap() {
        // Recycles regardless of either count.
        if (hasValidBitmap()) {
        	getBitmap().recycle();
        }
    }

    /**
     * 유효한 비트맵이 있는지 검사한다
     * */
    public synchronized boolean hasValidBitmap() {
    	Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
