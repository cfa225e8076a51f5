/*
 * A progress dialog that shows a ProgressBar next to a "current/max" counter split across two
 * TextViews. The two constructors differ only in the cancel icon: it is hidden in the first and
 * wired to the caller's listener in the second. setProgress and setMax keep the bar and the text
 * in step, and the getters read back from the bar.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogMultiProgress extends Dialog
{
	private ProgressBar pbUpload = null;
	private TextView tvMax = null;
	private TextView tvCur = null;
	private ImageView ivCancel = null; 

	public DialogMultiProgress(Context context, int max)	
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		setContentView(R.layout.dialog_muitl_progress);
		// With back-press and outside-touch cancelling both off, the dialog closes only when code
		// dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		pbUpload = (ProgressBar)findViewById(R.id.pb_upload);
		tvMax = (TextView)findViewById(R.id.tv_max_position);
		tvCur = (TextView)findViewById(R.id.tv_cur_position);
		ivCancel = (ImageView)findViewById(R.id.iv_download_cancel);
		
		// The current value carries its own trailing slash so that it reads "0/" followed by the
		// max view's number.
		tvCur.setText("0/");
		tvMax.setText(String.format("%d",max));
		pbUpload.setMax(max);
		pbUpload.setProgress(0);
		
		ivCancel.setVisibility(View.GONE);
	}
	
	public DialogMultiProgress(Context context, int max, View.OnClickListener cancelListener)	
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		setContentView(R.layout.dialog_muitl_progress);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		pbUpload = (ProgressBar)findViewById(R.id.pb_upload);
		tvMax = (TextView)findViewById(R.id.tv_max_position);
		tvCur = (TextView)findViewById(R.id.tv_cur_position);
		ivCancel = (ImageView)findViewById(R.id.iv_download_cancel);
		
		tvCur.setText("0/");
		tvMax.setText(String.format("%d",max));
		pbUpload.setMax(max);
		pbUpload.setProgress(0);
		
		ivCancel.setOnClickListener(cancelListener);
	}
	
	/**
	 * The text shows pro exactly as passed, while ProgressBar clamps its progress to the range 0
	 * to max. With max 5, setProgress(7) shows "7/", but the bar and getProgress report 5.
	 */
	public void setProgress(int pro)
	{
		pbUpload.setProgress(pro);
		tvCur.setText(String.format("%d/", pro));
	}
	
	/**
	 * The current progress is not re-applied after the max changes, so its text keeps the old
	 * value.
	 */
	public void setMax(int max)
	{
		tvMax.setText(String.format("%d",max));
		pbUpload.setMax(max);
	}
	
	public int getMax()
	{
		return pbUpload.getMax();
	}
	
	public int getProgress()
	{
		return pbUpload.getProgress();
	}
}
