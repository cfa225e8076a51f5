/*
 * Shows a modal spinner: an image rotated by anim_turning, restarted on each show(), with an
 * optional message line hidden until setInfo is called.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogProgress extends Dialog { 


	private ImageView ivTurn = null;
	private TextView tvInfo = null;
	private Context context;

	public DialogProgress(Context context) {
		super(context);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_progress);
		// Neither Back nor an outside touch closes it; the caller must dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.context = context;
		init(context); 
	}

	private void init(Context context){
		ivTurn = (ImageView) findViewById(R.id.iv_turn);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvInfo.setVisibility(View.GONE);
	}

	public void setInfo(String info){
		tvInfo.setVisibility(View.VISIBLE);
		tvInfo.setText(info);
	}

	@Override
	public void show() {
		Animation ani = null;
		// The animation is reloaded on every show; setFillAfter keeps the last frame's transform
		// when it ends.
		ani = AnimationUtils.loadAnimation(context, R.anim.anim_turning);
		ani.setFillAfter(true);
		ivTurn.setAnimation(ani);
		ivTurn.startAnimation(ani);
		super.show();
	} 

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
