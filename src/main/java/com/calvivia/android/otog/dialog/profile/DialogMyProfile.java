/*
 * Shows the user's own profile as a bottom dialog: name, status message, account identifier,
 * thumbnail and the number of unread friend invites. The profile values come from the "TALK"
 * shared preferences and the invite count from the talk database. After construction,
 * setProfileData must be called to supply the activity, database helper and both image loaders and
 * to fill the views. updateMyData refreshes the name, message and thumbnail later. Tapping the
 * photo opens DialogProfilePicViewer only after the thumbnail callback has fired; the other taps
 * dismiss the dialog or start the edit or friend-request activities.
 */
package com.calvivia.android.otog.dialog.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activitys.FriendsRequestActivity;
import com.calvivia.android.otog.fragment.activitys.MyInfoMainActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;

public class DialogMyProfile extends BaseProfileDialog implements View.OnClickListener{
	

	
	private ILImageView ivThumb = null;
	private Activity mActivity  = null;
	private TalkSQLiteExecute talkSql = null;	
	private ImageLoader userThumbLoader = null;
	private ImageLoader userOriLoader = null;
	
	public DialogMyProfile(Context context) {
		super(context, R.layout.dialog_profile_my);
	}
	
	
	/**
	 * Call this before show. Until it runs, the views keep their layout defaults and no click
	 * listeners are attached.
	 */
	public void setProfileData(Activity activity , OTOGlobalService mService , TalkSQLiteExecute talkSqlExecute , ImageLoader userThumbLoader , ImageLoader userOriLoader){
		this.mActivity = activity;
		this.talkSql   = talkSqlExecute;
		this.userThumbLoader = userThumbLoader;
		this.userOriLoader = userOriLoader;
		initLayout();
	}
	
	
	private void initLayout(){
		
		ivThumb = (ILImageView) findViewById(R.id.iv_dial_profile_pic);
		
		SharedPreferences spf = mActivity.getSharedPreferences("TALK" , Context.MODE_PRIVATE);
		
		
		String name = spf.getString("MY_PROFILE_NAME" , "");
		String stateMsg = spf.getString("MY_PROFILE_MESSAGE" , "");
		authId = spf.getString("AUTH_ID", "");
		
		// The placeholder is set before asking the loader and set again when addLoadData returns
		// null. onLoadComplete is passed so that a finished load marks the photo as viewable.
		if(ivThumb != null && userThumbLoader != null){
			ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_200);
			String downloadUrl = ImageUtil.getDownLoadURL(mActivity, "0", spf.getString("MY_PROFILE_MY_ID", ""), "1");			
			Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl,  0, spf.getString("MY_PROFILE_MY_ID", ""), ivThumb, null, onLoadComplete, null ,false, true);
			if(bitmap == null){
				ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_200);
			}
		}
		
		TextView tvName = (TextView) findViewById(R.id.tv_dial_profile_name);
		tvName.setText(name);

		TextView tvState= (TextView) findViewById(R.id.tv_dial_profile_state);
		if(stateMsg != null){
			tvState.setText(stateMsg);
		}
		
		TextView tvId = (TextView) findViewById(R.id.tv_dial_profile_id);
		if(TextUtils.isEmpty(authId)){ //아이디가 없으면 숨기자.			
			tvId.setVisibility(View.GONE);
		}else{			
			// AUTH_TYPE defaults to "O". For "F" or "G" the stored email is shown, and the row is
			// hidden if no email is stored; any other type shows authId itself.
			String authType = spf.getString("AUTH_TYPE", "O");
			if(authType.equals("F") || authType.equals("G")){
				
				String email = spf.getString("AUTH_EMAIL", null); 
				if(TextUtils.isEmpty(email)){
					tvId.setVisibility(View.GONE);
				}else{
					tvId.setText(email);
				}
				
				
			}else{
				tvId.setText(authId);
			}
		}		
		

		int inviteCount = 0;
		if(talkSql != null){
			// When the unread count is positive, the label becomes tap_friend_request followed by
			// the count in parentheses, so 3 unread invites give "<label>(3)". At zero, or with no
			// database helper, the layout's text stays.
			inviteCount = talkSql.getExecuteFRelation().getInviteNotReadCount();
			if(inviteCount > 0){
				TextView tvRequest = (TextView) findViewById(R.id.tv_dial_profile_friend_setting);
				tvRequest.setText(
						new StringBuilder(mContext.getString(R.string.tap_friend_request))
						.append("(").append(String.format("%d", inviteCount)).append(")").toString()
						);				
			}
		}
		
		
		findViewById(R.id.ll_dial_profile_edit).setOnClickListener(this);
		findViewById(R.id.ll_dial_profile_friend_setting).setOnClickListener(this);		
		findViewById(R.id.iv_dial_profile_close).setOnClickListener(this);
		ivThumb.setOnClickListener(this);
		findViewById(R.id.v_alpha_bg).setOnClickListener(this);
		
	}
	
	
	/**
	 * 사용자가 변경후 처리 
	 */
	public void updateMyData(){
		
		// Only name, message and thumbnail are re-read here; the ID row, invite label and
		// listeners are left as initLayout set them. It reads through mActivity, so setProfileData
		// must have run first.
		SharedPreferences spf = mActivity.getSharedPreferences("TALK" , Context.MODE_PRIVATE);
		
		
		String name = spf.getString("MY_PROFILE_NAME" , "");
		String stateMsg = spf.getString("MY_PROFILE_MESSAGE" , "");
		
		TextView tvName = (TextView) findViewById(R.id.tv_dial_profile_name);
		tvName.setText(name);

		TextView tvState= (TextView) findViewById(R.id.tv_dial_profile_state);
		if(stateMsg != null){
			tvState.setText(stateMsg);
		}
		
		if(ivThumb != null && userThumbLoader != null){
			ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_200);
			String downloadUrl = ImageUtil.getDownLoadURL(mActivity, "0", spf.getString("MY_PROFILE_MY_ID", ""), "1");			
			Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl,  0, spf.getString("MY_PROFILE_MY_ID", ""), ivThumb, null, onLoadComplete, null , false, true);
			if(bitmap == null){
				ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_200);
			}
		}
		
		
	}
	
	
	private String authId = null;
	/**
	 * Set only by onLoadComplete and never reset, so once any thumbnail load completes, every
	 * later tap on the photo opens the viewer.
	 */
	private boolean isLoadImage = false;
	
	private ImageLoadingListener onLoadComplete = new ImageLoadingListener(){
		@Override
		public void onLoadingComplete(String loadedImageURL, View v, ProgressBar pb, TextView tvPb, String saveFileName) {
			isLoadImage = true;
		}
		
		@Override      public void onLoadingBitmap(String loadedImageURL, Bitmap bitmap) {   } //데이타가 추가할때     
		@Override      public void onLoadProgress(String url, String path, int progressStatus, int maxSize, ProgressBar pb, TextView tvPb) {   }      
		@Override      public void onLoadingNetWorkError(int status, ProgressBar pb, TextView tvPb) {   }    
    };
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Fallthrough: tapping the dimmed background or the close icon both dismiss the dialog.
		case R.id.v_alpha_bg :
		case R.id.iv_dial_profile_close:
			dismiss();
			break;
		case R.id.iv_dial_profile_pic:
			// Taps before a completed load are ignored. The viewer gets the user id from the same
			// preference key used for the thumbnail here.
			if(isLoadImage){
				SharedPreferences spf = mActivity.getSharedPreferences("TALK" , Context.MODE_PRIVATE);
				DialogProfilePicViewer dpp = new DialogProfilePicViewer(mActivity, userThumbLoader, userOriLoader, spf.getString("MY_PROFILE_MY_ID", ""));
				dpp.show();				
			}
			break;
		case R.id.ll_dial_profile_edit:
			mActivity.startActivity(new Intent(mActivity , MyInfoMainActivity.class));			
			break;
		case R.id.ll_dial_profile_friend_setting :			
			mActivity.startActivity(new Intent(mActivity , FriendsRequestActivity.class));			
			//친구 관리에서 처리한다.		
			break;		
		}
	}
	
	
	

}
