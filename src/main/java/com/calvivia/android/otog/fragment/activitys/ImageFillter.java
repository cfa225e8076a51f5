/*
 * Shows a list of photo paths passed in the starting intent as pages of a ViewPager, and lets the
 * user apply one of nine GPUImage filters from a horizontal strip of preview tiles to the current
 * page. Per-page state (filter object, adjust percent, tile index and rendered view) lives in
 * arrPhotos, and iCurPosition, set by the page listener, picks which entry a tile click changes.
 * Each filter choice saves the filtered picture to disk and swaps that page's entry in
 * arrSavedPhotos for the saved file's path. The save button returns arrSavedPhotos to the caller.
 * The adapter must have created a page's GPUImageView before switchFilterTo can use that page.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.info.talk.ImageFillterItem;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.camera.GPUImageFilterTools;
import com.calvivia.android.otog.utils.view.Converters;
import com.calvivia.android.otog.utils.view.CustomViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * One click handler serves the save button and all nine filter tiles, dispatched by view id in
 * onClick.
 */
public class ImageFillter extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Also an offset: the value read from this extra is added to the page index when naming saved
	 * files.
	 */
	public static final String EXTRA_CUR_POSITION = "CURRENT_POSITION";

	private DialogProgress dp = null;
	/**
	 * Three parallel sets per filter: a clickable tile layout that gets highlighted, an off-screen
	 * GPUImageView that renders the thumbnail, and an ImageView that shows the rendered bitmap.
	 */
	private ImageView ivOri, ivSepia, ivBright, ivContrast, ivGray, ivGamma, ivinvert, ivToneCurve, ivVignete;
	private GPUImageView givOri, givSepia, givBright, givContrast, givGray, givGamma, givinvert, givToneCurve, givVignete;
	private RelativeLayout rlOri, rlSepia, rlBright, rlContrast, rlGray, rlGamma, rlInvert, rlToneCurve, rlVignete;
	private CustomViewPager vpFillter;
	private HorizontalScrollView hsvFillters;
	private TextView tvIndex;
	
	private boolean isFirstLoad = true;
	/**
	 * Cleared when a page is selected and set again once scrolling goes idle, so the tile
	 * highlight is restored once per page change.
	 */
	private boolean isEnd = true;
	private boolean isPageStateIdle = true;
	
	/**
	 * iCurPosition is the current pager index; iSaveCurPosition is the offset from the intent used
	 * only in saved file names.
	 */
	private int iCurPosition, iSaveCurPosition;
	private ArrayList<ImageFillterItem> arrPhotos;
	/**
	 * Kept index-aligned with arrPhotos: entry i is the path returned for page i, either the
	 * original or the saved filtered file.
	 */
	private ArrayList<String> arrSavedPhotos;
	private FillterAdapter fillterAdapter;
	
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	
	/**
	 * Taken from the intent and used twice in each saved path, as folder name and file-name
	 * prefix.
	 */
	private String strTempId;
	
	ViewPager.OnPageChangeListener pageChangeListever = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			iCurPosition = position;
			isEnd = false;
			
			// Counter is one-based, e.g. position 2 of 5 pages shows "( 3/5 )".
			tvIndex.setText("( " + (iCurPosition+1) +"/"+ arrPhotos.size() + " )");
			
			if(isFirstLoad) {
				isFirstLoad = false;
			} 
			
			// Filters are not offered for GIF images
			String path = arrPhotos.get(position).strPhotoPath;
			// Only an exact ".gif" or ".GIF" suffix counts. The strip is made INVISIBLE, which
			// stops its tiles from receiving taps, so switchFilterTo is not reached from a GIF
			// page.
			if(path.endsWith(".gif") || path.endsWith(".GIF")) {
				hsvFillters.setVisibility(View.INVISIBLE);
			} else {
				hsvFillters.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// A typical swipe goes DRAGGING, SETTLING, IDLE; only the first IDLE after
			// onPageSelected passes, because isEnd is set true here.
			if(state == ViewPager.SCROLL_STATE_IDLE && !isEnd) {
				isPageStateIdle = true;
				isEnd = true;
				
				// Re-highlights and scrolls to the tile of the filter already chosen for the newly
				// shown page.
				setSelection(arrPhotos.get(iCurPosition).iFilter);
			} else if(state == ViewPager.SCROLL_STATE_SETTLING) {
				isPageStateIdle = true;
			} else if(state == ViewPager.SCROLL_STATE_DRAGGING) {
				isPageStateIdle = false;
			}
		}
	};
	
	GPUImageView.OnPictureSavedListener saveListener = new GPUImageView.OnPictureSavedListener() {
		
		@Override
		public void onPictureSaved(Uri uri) {
			// Dismisses the progress dialog held in the dp field, if it is set and showing, once
			// GPUImageView reports the save finished.
			if(dp != null && dp.isShowing()) {
				dp.dismiss();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_fillter);
	
		findViewById(R.id.btn_image_fillter_save).setOnClickListener(this);
		
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		strTempId = getIntent().getStringExtra("INTENT_TEMP_ID");
		
		tvIndex = (TextView) findViewById(R.id.tv_image_fillter_index);
		
		vpFillter = (CustomViewPager) findViewById(R.id.vp_image_fillter);
		hsvFillters = (HorizontalScrollView) findViewById(R.id.hsv_image_fillter_list);
		
		rlOri = (RelativeLayout) findViewById(R.id.rl_image_fillter_ori); 
		givOri = (GPUImageView) findViewById(R.id.giv_image_fillter_ori);
		ivOri = (ImageView) findViewById(R.id.iv_image_fillter_ori);
		rlOri.setOnClickListener(this);
		
		rlSepia = (RelativeLayout) findViewById(R.id.rl_image_fillter_sepia); 
		givSepia = (GPUImageView) findViewById(R.id.giv_image_fillter_sepia);
		ivSepia = (ImageView) findViewById(R.id.iv_image_fillter_sepia);
		rlSepia.setOnClickListener(this);
		
		rlBright = (RelativeLayout) findViewById(R.id.rl_image_fillter_bright); 
		givBright = (GPUImageView) findViewById(R.id.giv_image_fillter_bright);
		ivBright = (ImageView) findViewById(R.id.iv_image_fillter_bright);
		rlBright.setOnClickListener(this);
		
		rlContrast = (RelativeLayout) findViewById(R.id.rl_image_fillter_contrast); 
		givContrast = (GPUImageView) findViewById(R.id.giv_image_fillter_contrast);
		ivContrast = (ImageView) findViewById(R.id.iv_image_fillter_contrast);
		rlContrast.setOnClickListener(this);
		
		rlGray = (RelativeLayout) findViewById(R.id.rl_image_fillter_gray); 
		givGray = (GPUImageView) findViewById(R.id.giv_image_fillter_gray);
		ivGray = (ImageView) findViewById(R.id.iv_image_fillter_gray);
		rlGray.setOnClickListener(this);
		
		rlGamma = (RelativeLayout) findViewById(R.id.rl_image_fillter_gamma); 
		givGamma = (GPUImageView) findViewById(R.id.giv_image_fillter_gamma);
		ivGamma = (ImageView) findViewById(R.id.iv_image_fillter_gamma);
		rlGamma.setOnClickListener(this);
		
		rlInvert = (RelativeLayout) findViewById(R.id.rl_image_fillter_invert); 
		givinvert = (GPUImageView) findViewById(R.id.giv_image_fillter_invert);
		ivinvert = (ImageView) findViewById(R.id.iv_image_fillter_invert);
		rlInvert.setOnClickListener(this);
		
		rlToneCurve = (RelativeLayout) findViewById(R.id.rl_image_fillter_tonecurve); 
		givToneCurve = (GPUImageView) findViewById(R.id.giv_image_fillter_tonecurve);
		ivToneCurve = (ImageView) findViewById(R.id.iv_image_fillter_tonecurve);
		rlToneCurve.setOnClickListener(this);
		
		rlVignete = (RelativeLayout) findViewById(R.id.rl_image_fillter_vignette); 
		givVignete = (GPUImageView) findViewById(R.id.giv_image_fillter_vignette);
		ivVignete = (ImageView) findViewById(R.id.iv_image_fillter_vignette);
		rlVignete.setOnClickListener(this);
		
		arrPhotos = new ArrayList<ImageFillterItem>();
		arrSavedPhotos = new ArrayList<String>();
		iSaveCurPosition = getIntent().getIntExtra(EXTRA_CUR_POSITION, 0);
		// The extra must be present, since the loop calls size() on it directly.
		ArrayList<String> selectedPhotos = getIntent().getStringArrayListExtra("SELECT_ITEMS");
		for (int i = 0; i < selectedPhotos.size(); i++) {
			ImageFillterItem temp = new ImageFillterItem();
			// Null entries are skipped in both lists together, keeping them aligned; e.g. input
			// [a, null, b] yields two pages, a and b.
			if (selectedPhotos.get(i) != null) {
				temp.strPhotoPath = selectedPhotos.get(i);
				arrPhotos.add(temp);
				arrSavedPhotos.add(selectedPhotos.get(i));
			}
		}
		
		// With no photos the activity closes. The return matters because the code below reads
		// arrPhotos.get(0) through the listener.
		if(arrPhotos.size() == 0) {
			finish();
			return;
		}
		
		fillterAdapter = new FillterAdapter(this);
		vpFillter.setAdapter(fillterAdapter);
		vpFillter.setOnPageChangeListener(pageChangeListever);
		vpFillter.setPageMargin(30);
		// Called directly so the counter text and the GIF check run for page 0. It also clears
		// isEnd, so the next idle scroll state re-highlights page 0's tile.
		pageChangeListever.onPageSelected(0);
		
		tvIndex.setText("( " + (iCurPosition+1) +"/"+ arrPhotos.size() + " )");
		
		// Starts with the "original" tile highlighted.
		setSelection(rlOri);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_image_fillter_save:
				Intent result = new Intent();
				// Pages left unfiltered keep their original path; filtered pages carry the saved
				// file path.
				result.putStringArrayListExtra("PHOTOS_DIR", arrSavedPhotos);
				setResult(RESULT_OK, result);
				finish();
				break;
			case R.id.rl_image_fillter_ori:
				setSelection(rlOri);
				// Each case passes a percent for the adjuster and a tile index that must match the
				// cases of setSelection(int): indexes 0 to 6, 8 and 9 are the ones used. The
				// original tile uses a brightness filter at 50.
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.BRIGHTNESS), 50, 0);
				break;
			case R.id.rl_image_fillter_sepia:
				setSelection(rlSepia);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SEPIA), 50, 1);
				break;
			case R.id.rl_image_fillter_bright:
				setSelection(rlBright);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.BRIGHTNESS), 60, 2);
				break;
			case R.id.rl_image_fillter_contrast:
				setSelection(rlContrast);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.CONTRAST), 90, 3);
				break;
			case R.id.rl_image_fillter_gray:
				setSelection(rlGray);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.GRAYSCALE), 50, 4);
				break;
			case R.id.rl_image_fillter_gamma:
				setSelection(rlGamma);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.GAMMA), 90, 5);
				break;
			case R.id.rl_image_fillter_invert:
				setSelection(rlInvert);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.INVERT), 50, 6);
				break;
			case R.id.rl_image_fillter_tonecurve:
				setSelection(rlToneCurve);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.TONE_CURVE), 55, 8);
				break;
			case R.id.rl_image_fillter_vignette:
				setSelection(rlVignete);
				switchFilterTo(GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.VIGNETTE), 35, 9);
				break;
		}
	}
	/**
	 * Clears all nine tile backgrounds to transparent, then paints only the given tile with the
	 * highlight colour.
	 */
	private void setSelection(RelativeLayout selectItem) {
		rlOri.setBackgroundColor(0x00000000);
		rlSepia.setBackgroundColor(0x00000000);
		rlBright.setBackgroundColor(0x00000000);
		rlContrast.setBackgroundColor(0x00000000);
		rlGray.setBackgroundColor(0x00000000);
		rlGamma.setBackgroundColor(0x00000000);
		rlInvert.setBackgroundColor(0x00000000);
		rlToneCurve.setBackgroundColor(0x00000000);
		rlVignete.setBackgroundColor(0x00000000);
		
		selectItem.setBackgroundColor(0xFF008AFF);
	}
	
	/**
	 * Same highlight as above, chosen by tile index, and also scrolls the strip to 140 pixels per
	 * index, e.g. index 3 scrolls to x = 420. An index with no case leaves every tile clear and
	 * the strip where it is.
	 */
	private void setSelection(int fillter) {
		rlOri.setBackgroundColor(0x00000000);
		rlSepia.setBackgroundColor(0x00000000);
		rlBright.setBackgroundColor(0x00000000);
		rlContrast.setBackgroundColor(0x00000000);
		rlGray.setBackgroundColor(0x00000000);
		rlGamma.setBackgroundColor(0x00000000);
		rlInvert.setBackgroundColor(0x00000000);
		rlToneCurve.setBackgroundColor(0x00000000);
		rlVignete.setBackgroundColor(0x00000000);
		
		switch(fillter) {
		case 0:
			hsvFillters.smoothScrollTo(0, 0);
			rlOri.setBackgroundColor(0xFF008AFF);
			break;
		case 1:
			hsvFillters.smoothScrollTo(140, 0);
			rlSepia.setBackgroundColor(0xFF008AFF);
			break;
		case 2:
			hsvFillters.smoothScrollTo(140*2, 0);
			rlBright.setBackgroundColor(0xFF008AFF);
			break;
		case 3:
			hsvFillters.smoothScrollTo(140*3, 0);
			rlContrast.setBackgroundColor(0xFF008AFF);
			break;
		case 4:
			hsvFillters.smoothScrollTo(140*4, 0);
			rlGray.setBackgroundColor(0xFF008AFF);
			break;
		case 5:
			hsvFillters.smoothScrollTo(140*5, 0);
			rlGamma.setBackgroundColor(0xFF008AFF);
			break;
		case 6:
			hsvFillters.smoothScrollTo(140*6, 0);
			rlInvert.setBackgroundColor(0xFF008AFF);
			break;
		case 8:
			hsvFillters.smoothScrollTo(140*8, 0);
			rlToneCurve.setBackgroundColor(0xFF008AFF);
			break;
		case 9:
			hsvFillters.smoothScrollTo(140*9, 0);
			rlVignete.setBackgroundColor(0xFF008AFF);
			break;
		}
	}
	
	/**
	 * Acts only when the page has no filter yet, or when a non-null filter with a different index
	 * is picked; tapping the page's current tile again does nothing. It relies on mGPUImageView
	 * having been stored for this page by instantiateItem.
	 */
	private void switchFilterTo(final GPUImageFilter filter, int percent, int iFilter) {
		if(arrPhotos.get(iCurPosition).gpuFilter == null || (filter != null && iFilter != arrPhotos.get(iCurPosition).iFilter)) {
			arrPhotos.get(iCurPosition).gpuFilter = filter;
			arrPhotos.get(iCurPosition).persent = percent;
			arrPhotos.get(iCurPosition).mGPUImageView.setFilter(filter);
			
			arrPhotos.get(iCurPosition).iFilter = iFilter;
			
			// The adjuster is built for the new filter and adjust is called after setFilter, using
			// the same percent that was stored for re-creating the page later.
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
			if(mFilterAdjuster != null) {
				mFilterAdjuster.adjust(percent);
			}
			
			// Save the filtered picture and replace the path returned for this page
			String path = FileIOUtil.getDefaultDiskCachePath(this, "writeprofile") + "page_upload";
			// File name is strTempId_N with N = page index + intent offset, e.g. page 1 with
			// offset 3 gives "_4". Any existing file of that name is deleted before saving again.
			File dir = new File(path + "/" + strTempId + "/fillter/" + strTempId + "_" + (iCurPosition+iSaveCurPosition));
			if(dir.exists()) {
				dir.delete();
			}
			// Saving runs through GPUImageView with saveListener as the completion callback.
			arrPhotos.get(iCurPosition).mGPUImageView.saveToPictures(path + "/" + strTempId + "/fillter/", strTempId + "_" + (iCurPosition+iSaveCurPosition),saveListener);
			// Remove-then-add at the same index replaces the entry in place, so list order still
			// matches page order. The stored path is built under the public Pictures directory
			// from the same folder and file name.
			arrSavedPhotos.remove(iCurPosition);
			arrSavedPhotos.add(iCurPosition, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path + "/" + strTempId + "/fillter/" + "/" + strTempId + "_" + (iCurPosition+iSaveCurPosition)).getAbsolutePath());
			// Redraws the page so the new filter shows right away.
			arrPhotos.get(iCurPosition).mGPUImageView.requestRender();
		}
	}
	/**
	 * Renders a thumbnail by applying the filter in a temporary GPUImageView, then, in a runnable
	 * posted to the ImageView, copies the filtered bitmap into the ImageView and hides the
	 * GPUImageView. The post defers the copy until the current UI work is done.
	 */
	private void switchFilterThumb(final GPUImageView gpuImageView, final ImageView imageView, final GPUImageFilter filter, int percent) {
		gpuImageView.setVisibility(View.VISIBLE);
		gpuImageView.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster fA = new GPUImageFilterTools.FilterAdjuster(filter);
		fA.adjust(percent);
		
		imageView.post(new Runnable() {
			
			@Override
			public void run() {
				imageView.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
				gpuImageView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Does no work in the background; on the UI thread afterwards it highlights the current page's
	 * tile and rebuilds all thumbnails from that page's photo.
	 */
	class SetFillterTask extends AsyncTask<Void, Void, Void> {
		DialogProgress dp;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			setSelection(arrPhotos.get(iCurPosition).iFilter);
			
			handleImage(new File(arrPhotos.get(iCurPosition).strPhotoPath));
		}
		
	}
	
	/**
	 * Decodes the photo within 140x140 bounds, rotates it by its EXIF orientation, resizes to 140
	 * and center-crops to 140x140. The same bitmap feeds all nine previews, so thumbnails differ
	 * only by filter.
	 */
	private void handleImage(File selectedImage) {
		Bitmap temp = ImageUtil.getFileToBitmap(selectedImage.getAbsolutePath(),140,140);
		int degre = ImageUtil.getExifOrientation(selectedImage.getAbsolutePath());
		temp = ImageUtil.cropCenterBitmap(ImageUtil.resize(ImageUtil.getRotatedBitmap(temp, degre), 140, true), 140, 140);
		givOri.setImage(temp);
		
		ivOri.post(new Runnable() {
			@Override
			public void run() {
				ivOri.setImageBitmap(givOri.getGPUImage().getBitmapWithFilterApplied());
			}
		});
		
		// Each preview view gets ratio 0 and center-crop scaling before its image is set; the same
		// pair of calls repeats for every filter below.
		givSepia.setRatio(0);
		givSepia.setScaleType(ScaleType.CENTER_CROP);
		
		givSepia.setImage(temp);
		
		switchFilterThumb(givSepia, ivSepia, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SEPIA), 50);
		
		givBright.setRatio(0);
		givBright.setScaleType(ScaleType.CENTER_CROP);
		
		givBright.setImage(temp);
		
		switchFilterThumb(givBright, ivBright, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.BRIGHTNESS), 60);
		
		givContrast.setRatio(0);
		givContrast.setScaleType(ScaleType.CENTER_CROP);
		
		givContrast.setImage(temp);
		
		switchFilterThumb(givContrast, ivContrast, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.CONTRAST), 90);
		
		givGray.setRatio(0);
		givGray.setScaleType(ScaleType.CENTER_CROP);
		
		givGray.setImage(temp);
		
		switchFilterThumb(givGray, ivGray, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.GRAYSCALE), 50);
		
		givGamma.setRatio(0);
		givGamma.setScaleType(ScaleType.CENTER_CROP);
		
		givGamma.setImage(temp);
		
		switchFilterThumb(givGamma, ivGamma, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.GAMMA), 90);
		
		givinvert.setRatio(0);
		givinvert.setScaleType(ScaleType.CENTER_CROP);
		
		givinvert.setImage(temp);
		
		switchFilterThumb(givinvert, ivinvert, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.INVERT), 50);
		
		givToneCurve.setRatio(0);
		givToneCurve.setScaleType(ScaleType.CENTER_CROP);
		
		givToneCurve.setImage(temp);
		
		switchFilterThumb(givToneCurve, ivToneCurve, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.TONE_CURVE), 55);
		
		givVignete.setRatio(0);
		givVignete.setScaleType(ScaleType.CENTER_CROP);
		
		givVignete.setImage(temp);
		
		switchFilterThumb(givVignete, ivVignete, GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.VIGNETTE), 35);
		
	}
	/**
	 * Builds one page per entry in arrPhotos, either a GIF view or a GPUImageView that re-applies
	 * the page's stored filter.
	 */
	private class FillterAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		public FillterAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public Object instantiateItem(View pager, int position) {
			// Inflated without a parent, then added to the pager at index 0 below.
			View v = mInflater.inflate(R.layout.item_image_fillter, null);
			final GPUImageView mGPUImageView =(GPUImageView) v.findViewById(R.id.giv_image_fillter_page_item_image);
			final ILImageView gifImageView = (ILImageView) v.findViewById(R.id.iv_image_fillter_page_item_image);
			String path = arrPhotos.get(position).strPhotoPath;
			
			if(path.endsWith(".gif") || path.endsWith(".GIF")) {
				mGPUImageView.setVisibility(View.GONE);
				gifImageView.setVisibility(View.VISIBLE);
				
				try {
	                // The whole file is read into memory, 1024 bytes at a time; tapping the view
	                // starts playback. Any read error is caught and leaves the view without a
	                // source.
	                byte[] bs = Converters.inputStreamToByteArray(new FileInputStream(path), 1024);
	                gifImageView.setSource(bs);
	                
	                gifImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							gifImageView.play();
						}
					});
	                
	            } catch (Exception e) {
	            }
			} else {
				mGPUImageView.setVisibility(View.VISIBLE);
				gifImageView.setVisibility(View.GONE);
				mGPUImageView.setScaleType(ScaleType.CENTER_INSIDE);
				// Decoded with the activity's handler. If a filter was already chosen, it is set
				// again with its stored percent, so a page re-created after being scrolled away
				// still shows it.
				Bitmap b = ImageUtil.safeDecodeBitmapFile(ImageFillter.this, path, null,handler);
				mGPUImageView.setImage(b);
				if(arrPhotos.get(position).gpuFilter != null) {
					mGPUImageView.setFilter(arrPhotos.get(position).gpuFilter);
					GPUImageFilterTools.FilterAdjuster fA = new GPUImageFilterTools.FilterAdjuster(arrPhotos.get(position).gpuFilter);
					fA.adjust(arrPhotos.get(position).persent);
				}
				mGPUImageView.requestRender();
				// The stored reference is replaced each time the page is created, so
				// switchFilterTo always targets the latest view for that page.
				arrPhotos.get(position).mGPUImageView = mGPUImageView;
			}
			
			((ViewPager) pager).addView(v,0);
			return v;
		}

		@Override
		public int getCount() {
			return arrPhotos.size();
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return pager == obj;
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Only removes the view; the GPUImageView reference kept in arrPhotos stays in place until
		 * the page is created again.
		 */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
	}
	
	/**
	 * Created when the activity is constructed, so it is bound to the main thread; passed to
	 * safeDecodeBitmapFile for each page decode.
	 */
	private Handler handler = new Handler();
}
