/*
 * Shows a title-less dialog whose image spins with a turning animation while it is displayed.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calvivia.android.otog.R;

public class DialogFirstContactSynch extends Dialog {

	
	/**
	 * Kept only to load the animation in show.
	 */
	private Context context;
	private ImageView ivTurn;
	
	public DialogFirstContactSynch(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_contact_synch);
		
		ivTurn = (ImageView)findViewById(R.id.iv_turn);
		
		
	}
	
	@Override
	public void show() {
		
		// The animation is loaded anew on each show and started before super.show; setFillAfter
		// keeps the image at its last frame when the animation ends.
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_turning);
		ani.setFillAfter(true);
		ivTurn.setAnimation(ani);
		ivTurn.startAnimation(ani);
		
		super.show();
	}

}
