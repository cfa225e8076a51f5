/*
 * Shows a full-screen, three-step walkthrough over the dial screen, with one step body visible at
 * a time. Each step's button fades the current body out using one shared animation. The listener
 * attached for that step swaps in the next body when the fade ends. After the last step it records
 * in the "TALK" preferences that the guide is done, may chain into the multi-PIN guide, and closes
 * itself.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogGuideDial extends Dialog {

	/**
	 * Kept for string lookups, the animation load and the preference access in the final step's
	 * callback.
	 */
	private Context mContext = null;

	private LinearLayout llStep0 = null;
	private LinearLayout llStep1 = null;
	private LinearLayout llStep2 = null;

	/**
	 * One animation is shared by all steps; changeUI replaces its listener before each start, so
	 * only the listener set for the latest step runs when the fade ends.
	 */
	private Animation fadeOutAni = null;

	public DialogGuideDial(Context context) {
		super(context);
		
		// A window feature has to be requested before setContentView or Android throws, so this
		// order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		setContentView(R.layout.dialog_dial_guide);

		// Taps outside don't close the guide; the normal exit is finishing step three.
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(params);

		mContext = context;

		initLayout();
	}

	private void initLayout() {

		llStep0 = (LinearLayout) findViewById(R.id.ll_guide_step0_body);
		llStep1 = (LinearLayout) findViewById(R.id.ll_guide_step1_body);
		llStep2 = (LinearLayout) findViewById(R.id.ll_guide_step2_body);

		((TextView) findViewById(R.id.tv_guide_step1_title))
				.setText("< " + mContext.getString(R.string.cm_select_country));
		((TextView) findViewById(R.id.tv_guide_step2_title))
				.setText(mContext.getString(R.string.dial_call_type_voice)
						+ " / "
						+ mContext.getString(R.string.dial_call_type_data));

		((Button) findViewById(R.id.btn_guide_step0))
				.setOnClickListener(clickListener);
		((Button) findViewById(R.id.btn_guide_step1))
				.setOnClickListener(clickListener);
		((Button) findViewById(R.id.btn_guide_step2))
				.setOnClickListener(clickListener);

		// These call areas are set unclickable so they don't take taps while the guide is up.
		findViewById(R.id.ll_dial_center_dial_voice_call).setClickable(false);
		findViewById(R.id.ll_dial_center_dial_data_call).setClickable(false);

		// Start state: step 0 shown, steps 1 and 2 removed from layout until their turn.
		llStep0.setVisibility(View.VISIBLE);
		llStep1.setVisibility(View.GONE);
		llStep2.setVisibility(View.GONE);
		
		fadeOutAni = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button for step n asks changeUI for n + 1; for example, tapping step 1's button
			// leads to target 2.
			switch (v.getId()) {
			case R.id.btn_guide_step0:
				changeUI(1);
				break;
			case R.id.btn_guide_step1:
				changeUI(2);
				break;
			case R.id.btn_guide_step2:
				changeUI(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fades out the body before target and, once the fade ends, shows the target body and hides
	 * the old one. Target 3 has no body of its own and instead finishes the guide. Any other value
	 * does nothing.
	 */
	private void changeUI(int target) {
		if (target == 1) {
			fadeOutAni.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					llStep1.setVisibility(View.VISIBLE);
					llStep0.setVisibility(View.GONE);
				}
			});
			llStep0.startAnimation(fadeOutAni);
		} else if (target == 2) {
			fadeOutAni.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					llStep2.setVisibility(View.VISIBLE);
					llStep1.setVisibility(View.GONE);
				}
			});
			llStep1.startAnimation(fadeOutAni);
		} else if (target == 3) {
			fadeOutAni.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					llStep2.setVisibility(View.INVISIBLE);
					SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
					// Clearing IS_GUIDE_SHOW before dismissing records the guide as seen, even if
					// the multi-PIN guide follows.
					spf.edit().putBoolean("IS_GUIDE_SHOW", false).commit();
					
					// When flagged to follow the main guide, the multi-PIN guide is marked seen
					// and shown before this dialog dismisses itself.
					if (spf.getBoolean("IS_MULTI_PIN_GUIDE_SHOW_AFTER_MAIN_GUIDE", false)) {
						spf.edit().putBoolean("IS_MULTI_PIN_GUIDE_SHOW", false).commit();
						DialogGuideMultiPin guideDlg = new DialogGuideMultiPin(mContext);
						guideDlg.show();
					}
					dismiss();
				}
			});
			llStep2.startAnimation(fadeOutAni);
		}
	}
}
