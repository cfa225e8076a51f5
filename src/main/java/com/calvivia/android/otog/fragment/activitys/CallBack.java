/*
 * Shows a caller's name, number, country flag and photo on a callback screen that cannot be
 * dismissed during its first 15 seconds. When the talk service binds, bindListener looks the
 * number up first among friends, then in contacts, and otherwise shows it with the country code in
 * front. DurationTime ticks once a second and counts a label down from 15 to zero. The hang-up
 * button and the back key share one check, measured from iStartTime, that either finishes the
 * activity or shows a warning toast. Pausing unregisters the phone-state receiver, stops the
 * ticker and finishes the screen, so it never resumes after leaving.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.call.AutoAnswerReceiver;

/**
 * 수신 콜백 액티비티 
 */
public class CallBack extends BaseFragmentActivity implements View.OnClickListener{
	public static final String INTENT_PHONE_NUMBER = "PHONE_NUMBER";
	public static final String INTENT_UNIQUE_ID = "UNIQUE_ID";
	
	private ILImageView ivPicture;
	private TextView tvName;
	private ImageView ivFlag;
	private TextView tvNumber;
	private TextView tvHangUpCount;
	private Toast tstWarning;
	private AutoAnswerReceiver autoReceiver;

	private Handler waittimerHandler = new Handler();
	/**
	 * Seconds shown in the countdown label; it only drives the display, while dismissal is timed
	 * separately from iStartTime.
	 */
	private int iWaitTime = 15;
	/**
	 * Both this value and later readings are truncated to int the same way, so their difference
	 * still gives elapsed milliseconds.
	 */
	private int iStartTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 타이틀바 제외 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_back);
		init();
		super.isLockEnable =false;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		super.setBindListener(bindListener);
		super.bindTalkService();
		// The first tick comes 100 ms after resume, and each tick then reschedules itself.
		waittimerHandler.postDelayed(DurationTime, 100);	
		registerReceiver(autoReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
	}
	@Override
	public void onPause(){
		super.onPause();
		try
        {
           // Wrapped because unregistering a receiver that is not registered throws.
           unregisterReceiver(autoReceiver);
        }
        catch (Exception e)
        {
        }
		waittimerHandler.removeCallbacks(DurationTime);
		// Any pause ends the screen, so the ticker and receiver are never restored by a later
		// onResume.
		finish();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	private void init(){
		this.ivPicture = (ILImageView) findViewById(R.id.iv_call_back_pic);
		this.tvName = (TextView) findViewById(R.id.tv_call_back_name);
		this.ivFlag = (ImageView) findViewById(R.id.iv_call_back_flag);
		this.tvNumber = (TextView) findViewById(R.id.tv_call_back_number);
		this.tvHangUpCount = (TextView) findViewById(R.id.tv_call_back_remain_time);
		findViewById(R.id.ll_call_back_hang_up).setOnClickListener(this);
		iStartTime = (int) System.currentTimeMillis();
		this.autoReceiver = new AutoAnswerReceiver();
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.ll_call_back_hang_up:
				// For example, a tap 9000 ms after init shows the delay toast, and a tap at 16000
				// ms closes the screen.
				if(((int) System.currentTimeMillis() - iStartTime) > 15000){
					finish();
				} else {
					// One Toast is reused, so repeated taps refresh a single message instead of
					// queuing new ones.
					if(tstWarning==null){
						tstWarning = Toast.makeText(this, getString(R.string.cb_p_delay), Toast.LENGTH_SHORT);
						tstWarning.show();
					} else {
						tstWarning.setText(getString(R.string.cb_p_delay));
						tstWarning.show();
					}
				}
				break;			
		}
	}
	
	private BindListener bindListener = new BindListener() {
		
		@Override
		public void onServiceDisconnected() {
		}
		
		@Override
		public void onServiceConnected() {
			String uniqueId = getIntent().getStringExtra(INTENT_UNIQUE_ID);
			String calledId = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
			// The country entry is optional; with no match the flag stays unset and the name
			// prefix is empty.
			CountryItem tempItem = cUtil.countryIdTable.get(uniqueId);
			String nationCode = "";
			if(tempItem != null){
				nationCode = tempItem.strCountryCode;
				ivFlag.setImageResource(cUtil.getFlag(tempItem.strUniqueId));
			}
			// Tries the number with leading zeros trimmed first, then the raw number through the
			// three-argument search, and checks contacts only if both friend lookups fail.
			FRelationInfo fInfo = talkSql.getExecuteFRelation().searchFriend(StringUtil.zeroLeftTrim(calledId), uniqueId);
			if(fInfo==null){
				fInfo = talkSql.getExecuteFRelation().searchFriend(calledId,uniqueId,false);
			}
			ContactInfo contact = null;
			if(fInfo==null){
				contact = talkSql.getExecuteFRelation().searchContact(StringUtil.zeroLeftTrim(calledId), uniqueId);
			}			
			String fId;
			String name;
			// A friend found here is used only with relation state 3 and address flag 1; otherwise
			// control falls to the contact name, and then to the country code followed by the raw
			// number.
			if(fInfo != null && fInfo.getRelationState()==3 && fInfo.getIsInAddress()==1){
				fId = fInfo.getAuthId();
				name = fInfo.getUserName();
			} else if(contact != null){
				fId = "";
				name = contact.getUserName();
			} else {
				fId = "";
				name = nationCode+calledId;
			}
			tvName.setText(name);
			tvNumber.setText(calledId);
									
			// fInfo is non-null here because fId is only set from it, so reading its checksum
			// cannot hit a null friend.
			if(!fId.equals("") && !fId.equals("-1")){
				ivPicture.setImageResource(R.drawable.cm_etc_profile_photo_200);
				if(userThumbLoader != null) {
					if(!"".equals(fInfo.getImgCheckSum()) && !"0".equals(fInfo.getImgCheckSum())) {
						String dnUrl = ImageUtil.getDownLoadURL(CallBack.this, "0", fId, "1");
						// A null bitmap means no cached image yet; a placeholder is shown, and the
						// loader is handed ivPicture as its target.
						Bitmap bitmap = userThumbLoader.addLoadData(dnUrl, 0, fId, ivPicture, null, null, null);
						
						if(bitmap == null) {
							
							ivPicture.setImageResource(R.drawable.friends_ico_basic_photo_list);
						}
					} else {
						ivPicture.setImageResource(R.drawable.friends_ico_basic_photo_list);
					}
				}
			} else {
				ivPicture.setImageResource(R.drawable.cm_etc_profile_photo_200);
			}
		}
	};
	
	private Runnable DurationTime = new Runnable() {		
		@Override
		public void run() {
			String min, sec;
			min = sec = "00";

			// Minutes are always "00"; seconds are zero-padded, so 7 becomes "07" and 15 stays
			// "15".
			if (iWaitTime > 9)
				sec = "" + iWaitTime;
			else
				sec = "0" + iWaitTime;

			if (iWaitTime > 0)
			{
				String strWaitTiime = "(" + min + ":" + sec + ")";			
				tvHangUpCount.setText(strWaitTiime);
				iWaitTime--;
			}
			else if(iWaitTime == 0)
			{
				// At zero the label stays "(00:00)" and the counter no longer drops, so it never
				// goes negative.
				String strWaitTime = "(" + min +":"+ sec + ")";
				tvHangUpCount.setText(strWaitTime);
			}
			
			// Reposts unconditionally; only removeCallbacks in onPause stops the loop.
			waittimerHandler.postDelayed(DurationTime, 1000);
		}
	};

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Only the first press counts, since auto-repeated key events are ignored, and it follows
    	// the same 15-second rule as the hang-up button.
    	if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0))
        {
        	if(((int) System.currentTimeMillis() - iStartTime) > 15000){
				finish();
			} else {
				if(tstWarning==null){
					tstWarning = Toast.makeText(this, getString(R.string.cb_p_delay), Toast.LENGTH_SHORT);
					tstWarning.show();
				} else {
					tstWarning.setText(getString(R.string.cb_p_delay));
					tstWarning.show();
				}
			}		            
        }
    	return false;
    }
}
