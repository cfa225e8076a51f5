/*
 * Shows a four-digit keypad that either sets a passcode or checks it against the one stored under
 * LOCK_PASSWORD in the COMMON shared preferences. onCreate reads the two intent flags, then
 * initLayout wires every keypad view to one listener. That listener passes the view's string tag
 * to inputNumber. inputNumber adds or removes a digit in the active entry, repaints the dot at
 * iPosition, and acts once four digits are in. Edit mode asks for the digits twice and saves them
 * only on a match; check mode compares with the stored value and, with the off flag, clears it
 * before finishing.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;

/**
 * 암호 잠금 비밀 번호 입력창 
 * */
public class LockInputActivity extends BaseFragmentActivity {
	
	/**
	 * When true, a new passcode is set through a two-entry confirmation instead of checking the
	 * stored one; read in onCreate, false if absent.
	 */
	public static final String EXTRA_IS_EDIT = "EXTRA_IS_EDIT";
	
	/**
	 * Only consulted in check mode: after a correct entry the stored passcode is cleared before
	 * the activity finishes.
	 */
	public static final String EXTRA_IS_OFF = "EXTRA_IS_OFF";
	
	private TextView tvTitle = null;
	
	private TextView tvInputState = null;
	
	/**
	 * Indexed by digit position 0 to 3, matching ivLenght; both are filled in initLayout and
	 * repainted by inputNumber and setDefaultLeghtUI.
	 */
	private LinearLayout[] llLenght = null;
	
	private ImageView[] ivLenght = null;
	
	private LinearLayout llDial0 = null;
	
	private LinearLayout llDial1 = null;
	
	private LinearLayout llDial2 = null;
	
	private LinearLayout llDial3 = null;
	
	private LinearLayout llDial4 = null;
	
	private LinearLayout llDial5 = null;
	
	private LinearLayout llDial6 = null;
	
	private LinearLayout llDial7 = null;
	
	private LinearLayout llDial8 = null;
	
	private LinearLayout llDial9 = null;
	
	private LinearLayout llDialBack = null;
	
	/**
	 * Holds the first-stage entry in edit mode, and is the only entry used in check mode.
	 */
	private String firstPassword = "";
	
	/**
	 * The confirmation entry, filled only while isAgain is true.
	 */
	private String secondPassword = "";
	
	/**
	 * Count of digits in the current entry, 0 to MAX_PWD_LENGHT, and also the index of the next
	 * dot to fill.
	 */
	private int iPosition = 0;
	
	/**
	 * True only during edit mode's second, confirming entry.
	 */
	private boolean isAgain = false;
	
	private final int MAX_PWD_LENGHT=4;
	
	private boolean isEdit=false;
	
	private boolean isOff=false;
	
	private Vibrator vib;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_input);
		this.isEdit =  getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
		this.isOff = getIntent().getBooleanExtra(EXTRA_IS_OFF, false);
		initLayout();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean code = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Only the first press of a held back key is handled here; repeats fall through to the
			// default handling.
			if(event.getRepeatCount() == 0) {
				goHomeOrFinish();
				code = true;
			}
			else {
				code = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			code = super.onKeyDown(keyCode, event);
		}
		return code;
	}
	
	
	private void initLayout() {
		
		tvTitle = (TextView) findViewById(R.id.tv_lock_input_title);
		tvInputState = (TextView) findViewById(R.id.tv_lock_input_state);
		
		llLenght = new LinearLayout[4];
		ivLenght = new ImageView[4];
		
		llLenght[0] = (LinearLayout) findViewById(R.id.ll_lock_input_lengh_dot_1);
		llLenght[1] = (LinearLayout) findViewById(R.id.ll_lock_input_lengh_dot_2);
		llLenght[2] = (LinearLayout) findViewById(R.id.ll_lock_input_lengh_dot_3);
		llLenght[3] = (LinearLayout) findViewById(R.id.ll_lock_input_lengh_dot_4);
		
		ivLenght[0] = (ImageView) findViewById(R.id.iv_lock_input_lengh_dot_1);
		ivLenght[1] = (ImageView) findViewById(R.id.iv_lock_input_lengh_dot_2);
		ivLenght[2] = (ImageView) findViewById(R.id.iv_lock_input_lengh_dot_3);
		ivLenght[3] = (ImageView) findViewById(R.id.iv_lock_input_lengh_dot_4);
		
		llDial0 = (LinearLayout) findViewById(R.id.ll_lock_dial_0);
		llDial1 = (LinearLayout) findViewById(R.id.ll_lock_dial_1);
		llDial2 = (LinearLayout) findViewById(R.id.ll_lock_dial_2);
		llDial3 = (LinearLayout) findViewById(R.id.ll_lock_dial_3);
		llDial4 = (LinearLayout) findViewById(R.id.ll_lock_dial_4);
		llDial5 = (LinearLayout) findViewById(R.id.ll_lock_dial_5);
		llDial6 = (LinearLayout) findViewById(R.id.ll_lock_dial_6);
		llDial7 = (LinearLayout) findViewById(R.id.ll_lock_dial_7);
		llDial8 = (LinearLayout) findViewById(R.id.ll_lock_dial_8);
		llDial9 = (LinearLayout) findViewById(R.id.ll_lock_dial_9);
		llDialBack = (LinearLayout) findViewById(R.id.ll_lock_dial_back);
		vib = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
		
		llDial0.setOnClickListener(dialListener);
		llDial1.setOnClickListener(dialListener);
		llDial2.setOnClickListener(dialListener);
		llDial3.setOnClickListener(dialListener);
		llDial4.setOnClickListener(dialListener);
		llDial5.setOnClickListener(dialListener);
		llDial6.setOnClickListener(dialListener);
		llDial7.setOnClickListener(dialListener);
		llDial8.setOnClickListener(dialListener);
		llDial9.setOnClickListener(dialListener);
		llDialBack.setOnClickListener(dialListener);
		
		// Each tag is the digit its key appends; "b" marks backspace, which inputNumber tests
		// before treating a tag as a digit.
		llDial0.setTag(new String("0"));
		llDial1.setTag(new String("1"));
		llDial2.setTag(new String("2"));
		llDial3.setTag(new String("3"));
		llDial4.setTag(new String("4"));
		llDial5.setTag(new String("5"));
		llDial6.setTag(new String("6"));
		llDial7.setTag(new String("7"));
		llDial8.setTag(new String("8"));
		llDial9.setTag(new String("9"));
		llDialBack.setTag(new String("b"));
		
		if(isEdit){
			tvTitle.setText(getString(R.string.lock_title_passcode_setting));
			tvInputState.setText(getString(R.string.lock_cmt_passcode_setting_msg));
		}else{
			tvTitle.setText(getString(R.string.cm_app_lock));
			tvInputState.setText(getString(R.string.lock_cmt_input_passcode_msg));
		}
		
		
	}
	
	View.OnClickListener dialListener  =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			inputNumber((String)v.getTag());
		}
	};
	
	private void inputNumber(String number){
		
		// A null tag is ignored, and the length check keeps iPosition inside the four-element
		// arrays; every branch that reaches four digits either resets the position or finishes.
		if(number != null && iPosition < MAX_PWD_LENGHT){
			
			if(number.equals("b")){
				
				
				// Backspace at position 0 does nothing; otherwise it steps back one, greys that
				// dot and trims the active entry, e.g. "123" becomes "12" as iPosition goes from 3
				// to 2.
				if(iPosition > 0){
					iPosition--;
					ivLenght[iPosition].setImageResource(R.drawable.shape_circle_grey);
					llLenght[iPosition].setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
					if(!isAgain){
						this.firstPassword = this.firstPassword.substring(0, this.firstPassword.length()-1);
					}else{
						this.secondPassword = this.secondPassword.substring(0, this.secondPassword.length()-1);
					}
				}
				
			}else{
				
				// The dot at the current position is filled before advancing, so after the fourth
				// digit iPosition equals 4.
				ivLenght[iPosition].setImageResource(R.drawable.shape_circle_black);
				llLenght[iPosition].setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
				if(!isAgain){
					this.firstPassword += number;
				}else{
					this.secondPassword += number;
				}
				iPosition++;
			}
			
			if(iPosition ==  MAX_PWD_LENGHT){
				
				// Example: entering 1,2,3,4 leaves "1234" in firstPassword and starts
				// confirmation; entering 1,2,3,4 again saves it and finishes, while 1,2,3,5 clears
				// both entries and returns to the first stage.
				if(isEdit){
					if(isAgain){
						if(this.firstPassword.equals(this.secondPassword)){
							SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
							// commit writes synchronously before finish, so LockSetActivity reads
							// the new value in its onResume.
							spf.edit().putString("LOCK_PASSWORD", this.firstPassword).commit();
							finish();
						}else{
							tvInputState.setTextColor(getResources().getColor(R.color.view_0001));
							tvInputState.setText(getString(R.string.membership_leave_p_password_wrong_msg));
							setDefaultLeghtUI();
							this.firstPassword = "";
							this.secondPassword = "";
							isAgain = false;
							vib.vibrate(1000);
						}
					}else{
						// firstPassword is kept for the comparison; only the dots and position
						// reset for the second entry.
						tvInputState.setTextColor(getResources().getColor(R.color.text_0000));
						tvInputState.setText(getString(R.string.lock_cmt_lock_again_msg));
						setDefaultLeghtUI();
						isAgain = true;
					}
				}else{
					
					SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
					String password = spf.getString("LOCK_PASSWORD", "");
					if(password.equals(this.firstPassword)){
						if(isOff){
							spf.edit().putString("LOCK_PASSWORD", "").commit();
						}
						finish();
					}else{
						// Check mode uses only firstPassword, so only it is cleared for the next
						// attempt, after which the device vibrates for 1000 ms.
						tvInputState.setTextColor(Color.RED);
						tvInputState.setText(getString(R.string.membership_leave_p_password_wrong_msg));
						setDefaultLeghtUI();
						this.firstPassword = "";
						vib.vibrate(1000);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns to the start of an entry: position 0 and all four dots grey; clearing the entry
	 * strings is left to the caller.
	 */
	private void setDefaultLeghtUI(){
		iPosition = 0;
		ivLenght[0].setImageResource(R.drawable.shape_circle_grey);
		ivLenght[1].setImageResource(R.drawable.shape_circle_grey);
		ivLenght[2].setImageResource(R.drawable.shape_circle_grey);
		ivLenght[3].setImageResource(R.drawable.shape_circle_grey);
		
		llLenght[0].setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
		llLenght[1].setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
		llLenght[2].setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
		llLenght[3].setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
	}
	
	
	/**
	 * 잠긴 상태에서 뒤로 가기시 종료
	 * */
	public void goHomeOrFinish(){
		// In check mode back sends the whole task to the background instead of finishing, so this
		// screen is still on top when the task returns; in edit mode it just closes.
		if(!isEdit){
			moveTaskToBack(true);
		}else{
			finish();
		}
	}
	
}
