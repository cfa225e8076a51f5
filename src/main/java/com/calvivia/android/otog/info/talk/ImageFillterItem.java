/*
 * Holds one photo-filter choice: the photo path, the GPUImage filter and view used to apply it, an
 * int persent, and iFilter, which holds one of the FILTER_ constants.
 */
package com.calvivia.android.otog.info.talk;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFillterItem {

	public static final int FILTER_ORIGINAL=0;
	public static final int FILTER_SEPIA=1;
	public static final int FILTER_BRIGHTNESS=2;
	public static final int FILTER_CONTRAST=3;
	public static final int FILTER_GRAYSCALE=4;
	public static final int FILTER_GAMMA=5;
	public static final int FILTER_INVERT=6;
	public static final int FILTER_LOOKUP_AMATORKA=7;
	public static final int FILTER_TONE_CURVE=8;
	public static final int FILTER_VIGNETTE=9;
	
	
	public String strPhotoPath;
	
	
	public GPUImageFilter gpuFilter;
	public int persent;
	public GPUImageView mGPUImageView;
	public int iFilter;
	
	/**
	 * Starts with an empty path, no filter or view, and iFilter 0, which equals FILTER_ORIGINAL.
	 */
	public ImageFillterItem(){
		strPhotoPath="";
		gpuFilter=null;
		persent=0;
		mGPUImageView=null;
		iFilter=0;
		
	}
}
