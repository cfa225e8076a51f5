package com.calvivia.android.otog.utils.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Callbacks from the image loader. The progress bar and percentage text are handed through so the
 * listener can update them for the given image id.
 */
public interface ImageLoadingListener {
	/**
	 * @param errorCode 오류 코드
	 * @param progressBar
	 */
	public void onLoadingNetWorkError(int errorCode, ProgressBar progressBar, TextView percentageTextView);
	
	/**
	 * @param imgId 이미지 아이디
	 * @param imgPath 이미지 디스크 캐시 경로
	 * @param current 작업된 양
	 * @param max 전체 양
	 * @param progressBar
	 */
	public void onLoadProgress(String imgId, String imgPath, int current, int max, ProgressBar progressBar, TextView percentageTextView);
	
	/**
	 * @param imgId 이미지 아이디
	 * @param iv 이미지를 셋팅할 이미지뷰
	 * @param progressBar
	 */
	public void onLoadingComplete(String imgId, View iv, ProgressBar progressBar, TextView percentageTextView, String savedFilePath);
	
	/**
	 * @param imgId 이미지 아이디
	 * @param bm 비트맵
	 */
	public void onLoadingBitmap(String imgId, Bitmap bm);
}
