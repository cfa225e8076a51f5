/*
 * Five-star call quality rating dialog built on BaseFillDialog. Tapping star N fills stars 0
 * through N and stores N+1 as the rating. Join sends that rating through onJoin when one was
 * chosen, while Close, back, an outside touch or any dismissal reports onCancel. The isSendCancel
 * flag, shared by the close button and the cancel and dismiss listeners, limits onCancel to at
 * most one call per dialog.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvivia.android.otog.R;

public class DialogCallQuality extends BaseFillDialog implements View.OnClickListener {

	public interface OnCallQualityListener {
		public void onCancel();
		public void onJoin(int star);
	}
	
	/**
	 * Index i in both arrays is the same star; the layout ids star0 to star4 map to indexes 0 to
	 * 4.
	 */
	private RelativeLayout[] rlChoiceStar  = new RelativeLayout[5];
	private ImageView[] ivChoiceStar = new ImageView[5];
	
	private Button btnClose = null;
	private Button btnJoin = null;
	
	private OnCallQualityListener cqListener = null;
	
	private boolean isSendCancel = false;
	
	/**
	 * Zero means no star has been tapped yet; otherwise the value is 1 to 5.
	 */
	private int starValue = 0;
	
	public DialogCallQuality(Context context, OnCallQualityListener lisner) {
		super(context, R.layout.dialog_call_quality);
		cqListener = lisner;
		initLayout();
	}
	
	
	private void initLayout() {
		rlChoiceStar[0] = (RelativeLayout)findViewById(R.id.rl_call_quality_star0);
		rlChoiceStar[1] = (RelativeLayout)findViewById(R.id.rl_call_quality_star1);
		rlChoiceStar[2] = (RelativeLayout)findViewById(R.id.rl_call_quality_star2);
		rlChoiceStar[3] = (RelativeLayout)findViewById(R.id.rl_call_quality_star3);
		rlChoiceStar[4] = (RelativeLayout)findViewById(R.id.rl_call_quality_star4);
		
		ivChoiceStar[0] = (ImageView)findViewById(R.id.iv_call_quality_star0);
		ivChoiceStar[1] = (ImageView)findViewById(R.id.iv_call_quality_star1);
		ivChoiceStar[2] = (ImageView)findViewById(R.id.iv_call_quality_star2);
		ivChoiceStar[3] = (ImageView)findViewById(R.id.iv_call_quality_star3);
		ivChoiceStar[4] = (ImageView)findViewById(R.id.iv_call_quality_star4);
		
		
		btnClose = (Button)findViewById(R.id.btn_close);
		btnJoin = (Button)findViewById(R.id.btn_join);
		
		for(int i=0; i<rlChoiceStar.length; i++){
			rlChoiceStar[i].setOnClickListener(this);
		}
		
		btnClose.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		
		// Dismiss and cancel both route here, so any way of closing reports onCancel. The flag
		// stops a second report when the close button already sent one.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(cqListener != null&& !isSendCancel){
					isSendCancel = true;
					cqListener.onCancel();
				}
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(cqListener != null && !isSendCancel){
					isSendCancel = true;
					cqListener.onCancel();
				}
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_call_quality_star0:
			setStarImage(0);
			break;
		case R.id.rl_call_quality_star1:
			setStarImage(1);
			break;
		case R.id.rl_call_quality_star2:
			setStarImage(2);
			break;
		case R.id.rl_call_quality_star3:
			setStarImage(3);
			break;
		case R.id.rl_call_quality_star4:
			setStarImage(4);
			break;
		case R.id.btn_close:
			// The flag is set before dismiss, so the dismiss listener skips its own report.
			if(cqListener != null && !isSendCancel){
				isSendCancel = true;
				cqListener.onCancel();
			}
			
			dismiss();
			
			break;
		case R.id.btn_join:

			// With no star chosen, Join reports nothing through onJoin and just closes.
			if(cqListener != null && starValue != 0){
				cqListener.onJoin(starValue);
			}
			
			dismiss();
			
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Example: num 2 sets starValue to 3 and draws stars 0, 1 and 2 filled and stars 3 and 4
	 * empty.
	 */
	private void setStarImage(int num) {
		starValue = num+1;
		for(int i=0; i<rlChoiceStar.length; i++){
			if(i<=num){
				ivChoiceStar[i].setImageResource(R.drawable.dial_ico_star_p);
			}else{
				ivChoiceStar[i].setImageResource(R.drawable.dial_ico_star_n);
			}
		}
		
	}
	

	
}
