/*
 * Lets the user create or edit a contact with a name, a country, up to three numbers and a memo,
 * then stores it through the application's old SQL wrapper. onCreate reads the INTENT_ID extra: -1
 * means a new contact, and any other value means edit mode, which pre-fills the fields from the
 * other extras and changes the title. Tapping the country row starts CountrySelectActivity for a
 * result, and onActivityResult passes the returned COUNTRY_ID to setCountry, which fills
 * strUniqueId. Confirm checks the input with isSendAvailable, then saves or updates the contact,
 * broadcasts ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST and closes the screen.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

public class OTOContactEdit extends BaseFragmentActivity{
	/**
	 * Extra keys a caller uses to pass an existing contact; INTENT_ID decides edit mode, and the
	 * other keys are only read when it is not -1.
	 */
	public static final String INTENT_ID = "INTENT_ID";
	public static final String INTENT_NAME = "INTENT_NAME";
	public static final String INTENT_COUNTRY = "INTENT_COUNTRY";
	public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";
	public static final String INTENT_HOME_NUMBER = "INTENT_HOME_NUMBER";
	public static final String INTENT_OFFICE_NUMBER = "INTENT_OFFICE_NUMBER";
	public static final String INTENT_MEMO = "INTENT_MEMO";
	
	/**
	 * -1 marks a new contact; it is set once in onCreate and read by initLayout and the confirm
	 * handler to choose between save and update.
	 */
	private int id = -1;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, because Android rejects window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.activity_oto_contact_edit);
	    
	    id = getIntent().getIntExtra(INTENT_ID, -1);
	    
	    // New contacts keep this fixed title; edit mode replaces it with the edit string.
	    String title = "OTO";
	    
	    if(id != -1){
	    	title = getString(R.string.cm_edit_btn);
	    }
	    
    	LayoutUtil.setTileBar(OTOContactEdit.this, R.layout.title_common, R.id.ll_cm_title_bar_left,
				true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2,
				false, -1, R.id.tv_cm_title_bar_title, title, onTitleClick);
	    
	    // Runs after id is set, so initLayout can decide whether to pre-fill the fields.
	    initLayout();
	}
	
	/**
	 * Country key for the contact; it stays null until setCountry runs, and while null it blocks
	 * confirmation.
	 */
	private String strUniqueId;
	
	private DrawLengthEditText etName;
	private TextView tvNameLengh;
	private LinearLayout llCountry;
	private ImageView ivFlag;
	private TextView tvCountryName;
	private DrawLengthEditText etPhone;
	private DrawLengthEditText etHome;
	private DrawLengthEditText etOffice;
	private DrawLengthEditText etMemo;
	private TextView tvMemoLengh;
	
	private Button btnCancel;
	private Button btnConfirm;
	
    private void initLayout(){
    	etName = (DrawLengthEditText) findViewById(R.id.et_oto_contact_name);
    	tvNameLengh = (TextView) findViewById(R.id.tv_oto_contact_name_length);
    	llCountry = (LinearLayout) findViewById(R.id.ll_oto_contact_country_select);
    	ivFlag = (ImageView) findViewById(R.id.iv_oto_contact_country_flag);
    	tvCountryName = (TextView) findViewById(R.id.tv_oto_contact_country_name);
    	etPhone = (DrawLengthEditText) findViewById(R.id.et_oto_contact_phone);
    	etHome = (DrawLengthEditText) findViewById(R.id.et_oto_contact_home);
    	etOffice = (DrawLengthEditText) findViewById(R.id.et_oto_contact_office);
    	etMemo = (DrawLengthEditText) findViewById(R.id.et_oto_contact_memo);
    	tvMemoLengh = (TextView) findViewById(R.id.tv_oto_contact_memo_length);
    	
        btnCancel = (Button)findViewById(R.id.btn_common_bottom_left);
        btnCancel.setText(getString(R.string.cm_cancel_btn));
        btnConfirm = (Button)findViewById(R.id.btn_common_bottom_right);
        btnConfirm.setText(getString(R.string.cm_ok_btn));
        
        btnCancel.setOnClickListener(onClick);
        btnConfirm.setOnClickListener(onClick);
        llCountry.setOnClickListener(onClick);
        
        // Length counters for name (20) and memo (60) are drawn into their length views with a "/"
        // separator and colour color_023.
        etName.setDrawTextView(tvNameLengh, 20, "/",getResources().getColor(R.color.color_023));
        etMemo.setDrawTextView(tvMemoLengh, 60, "/",getResources().getColor(R.color.color_023));
        
        if(id != -1){
        	etName.setText(getIntent().getStringExtra(INTENT_NAME));
        	etPhone.setText(getIntent().getStringExtra(INTENT_PHONE_NUMBER));
        	etHome.setText(getIntent().getStringExtra(INTENT_HOME_NUMBER));
        	etOffice.setText(getIntent().getStringExtra(INTENT_OFFICE_NUMBER));
        	etMemo.setText(getIntent().getStringExtra(INTENT_MEMO));
        	
        	// The country is set last because setCountry also updates the flag and country-name
        	// views found above.
        	setCountry(getIntent().getStringExtra(INTENT_COUNTRY));
        }
    }
    
    /**
     * Stores the key, then shows the flag and the country name that cUtil returns for it.
     */
    private void setCountry(String uniqueId) {
    	strUniqueId = uniqueId;
    	ivFlag.setImageResource(cUtil.getFlag(strUniqueId));
		CountryItem cItem = cUtil.getCountry(strUniqueId);
		tvCountryName.setText(cItem.strCountryName);
    }
    
    /**
     * Passes only when the name is non-empty, a country is chosen and at least one of the three
     * numbers is filled. For example, name "Kim", a country and only office number "123" passes;
     * the memo never affects the result.
     */
    private boolean isSendAvailable(){
    	if(etName.length()==0 ||
    			TextUtils.isEmpty(strUniqueId) ||
    			(etPhone.length() == 0 && etHome.length() == 0 && etOffice.length() == 0)){
    		return false;
    	}
    	
    	return true;
    }
    
	/**
	 * Request code that onActivityResult matches to recognise the country picker's reply.
	 */
	private final int RESULT_COUNTRY_SELECT = 9999; 
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.ll_cm_title_bar_left :
					finish();
					break;
			}
		}
	};
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.ll_oto_contact_country_select : {
					Intent intent = new Intent(OTOContactEdit.this, CountrySelectActivity.class);
					// Passes false for the picker's IS_RATE flag.
					intent.putExtra("IS_RATE", false);
					startActivityForResult(intent, RESULT_COUNTRY_SELECT);
					break;
				}
				case R.id.btn_common_bottom_left :
					finish();
					break;
				case R.id.btn_common_bottom_right :

					if (isSendAvailable()) {
						OTOGlobalApplication global_app =
								(OTOGlobalApplication) getApplication();
						
						OldSqlWrapper sql = global_app.oldSql;
						// With -1 a new row is inserted; otherwise the row with this id is updated
						// with the same fields.
						if (id == -1) {
							sql.oldOTOConact.SaveOTOAddress(strUniqueId, etName.getText()
									.toString(), etPhone.getText().toString(), etHome.getText()
									.toString(), etOffice.getText().toString(), etMemo.getText()
									.toString());
						} else {
							sql.oldOTOConact.UpdateOTOAddress(id, strUniqueId, etName.getText()
									.toString(), etPhone.getText().toString(), etHome.getText()
									.toString(), etOffice.getText().toString(), etMemo.getText()
									.toString());
						}

						Intent intent;
						intent = new Intent();
						// Lets any receiver of this action refresh its contact list after the
						// write.
						intent.setAction(
								"ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
						sendBroadcast(intent);

						finish();

					} else {
						// Shown when isSendAvailable fails; the screen stays open and keeps the
						// input.
						Toast.makeText(
								OTOContactEdit.this,
								getString(R.string.oto_contact_edit_input_error),
								Toast.LENGTH_SHORT).show();
					}

					break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the current country unchanged.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case RESULT_COUNTRY_SELECT : {
					setCountry(data.getStringExtra("COUNTRY_ID"));
				}break;
			}
		}
	}
}
