/*
 * Shows whether an app-lock passcode is stored and offers buttons to set, change or remove it.
 * Each onResume rereads LOCK_PASSWORD from the COMMON shared preferences and toggles the set and
 * not-set panels, so the screen reflects any change made by LockInputActivity. Setup and change
 * open LockInputActivity in edit mode, while disable clears the stored value here and closes.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;

public class LockSetActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout llLockSet=null;
	
	private LinearLayout llLockNotSet=null;
	
	private TextView tvLockNotSet=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature is requested before setContentView, ahead of the title bar
		// setup below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_lock_setup);
		
		LayoutUtil.setTileBar(this, R.layout.title_common,
						R.id.ll_cm_title_bar_left, true, -1,
						R.id.ll_cm_title_bar_right_1, false, -1,
						R.id.ll_cm_title_bar_right_2, false, -1,
						R.id.tv_cm_title_bar_title, getString(R.string.cm_app_lock) , this);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unbinding is attempted only when globalService has been set.
		if(globalService != null ){
			unBindTalkService();
		}
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		setIsLockView();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		// Setup and change take the same path, opening the passcode screen in edit mode.
		case R.id.btn_lock_setup:
		case R.id.btn_lock_change:
			Intent lockIntent = new Intent(this,LockInputActivity.class);
			lockIntent.putExtra(LockInputActivity.EXTRA_IS_EDIT, true);
			startActivity(lockIntent);
			
			break;
		case R.id.btn_lock_disable:
			 Toast.makeText(this, getString(R.string.pw_protection_canceled), Toast.LENGTH_SHORT).show();
			 SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
			 // An empty string is what setIsLockView reads as no passcode, the same value
			 // LockInputActivity writes when turning the lock off.
			 spf.edit().putString("LOCK_PASSWORD", "").commit();
			 finish();
			 break;
		case R.id.ll_cm_title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The panel fields must be assigned here before onResume calls setIsLockView.
	 */
	private void init(){
		llLockSet = (LinearLayout)findViewById(R.id.ll_lock_set);
		llLockNotSet = (LinearLayout)findViewById(R.id.ll_lock_not_set);
		tvLockNotSet = (TextView) findViewById(R.id.tv_lock_not_set_description);
		
		findViewById(R.id.btn_lock_setup).setOnClickListener(this);
		findViewById(R.id.btn_lock_change).setOnClickListener(this);
		findViewById(R.id.btn_lock_disable).setOnClickListener(this);
	}
	
	private void setIsLockView(){
		SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
		String password = spf.getString("LOCK_PASSWORD", "");
		// Any non-empty stored value counts as a set passcode.
		if(!password.equals("")){
			llLockSet.setVisibility(View.VISIBLE);
			llLockNotSet.setVisibility(View.GONE);
			tvLockNotSet.setVisibility(View.GONE);
		}else{
			llLockSet.setVisibility(View.GONE);
			llLockNotSet.setVisibility(View.VISIBLE);
			tvLockNotSet.setVisibility(View.VISIBLE);
		}
		
	}
	
}
