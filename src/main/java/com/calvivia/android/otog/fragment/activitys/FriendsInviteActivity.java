/*
 * Lets the user invite friends by SMS, by three messenger helpers in InviteUtil, or through a
 * Facebook share dialog. onCreate sets up the SDK's UiLifecycleHelper, restores pendingAction,
 * builds the title bar and rows in initLayout, and then formats both invite texts from the profile
 * name stored in the "TALK" preferences. One click listener dispatches on the clicked view's id to
 * the matching channel. Every lifecycle callback and onActivityResult is forwarded to uiHelper,
 * but only on GINGERBREAD and later, because uiHelper is only created there.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony.Sms;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.invite.InviteUtil;

public class FriendsInviteActivity extends BaseFragmentActivity{
	private LinearLayout llInviteSMS = null;
	private LinearLayout llInviteKakao = null;
	private LinearLayout llInviteNateOn = null;
	private LinearLayout llInviteMypeople = null;
	private LinearLayout llInviteFacebook = null;
	
	/**
	 * Filled in at the end of onCreate, after the rows are wired, so it is set before any click
	 * can reach the listener.
	 */
	private String strInviteMessage = null;

	//FaceBook	
	private UiLifecycleHelper uiHelper;
	private String strFacebookInviteMessage = null;
	private final String strInviteUrl = "http://invite.example/land.jsp";
	/**
	 * Bundle key under which pendingAction's enum name is saved in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.calvivia.android.otoglobal:PendingAction";
	/**
	 * Shared by the title bar's back button and every invite row, so each case is picked by the
	 * clicked view's id.
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.ll_cm_title_bar_left:{
					finish();
					break;
				}
				case R.id.ll_friends_invite_sms:{
					// On KITKAT and later the text is sent as an ACTION_SEND plain-text intent
					// made of the message, two spaces and the invite URL. It is aimed at the
					// default SMS app when one exists. Older versions open InviteSMSActivity
					// instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						try {
							String defaultSmsPackageName = Sms.getDefaultSmsPackage(FriendsInviteActivity.this);
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, strInviteMessage +"  "+ strInviteUrl);
							if (defaultSmsPackageName != null)// Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
							{
								sendIntent.setPackage(defaultSmsPackageName);
							}
							startActivity(sendIntent);
						} catch (Exception e) {
						}
					}else{
						startActivity(new Intent(FriendsInviteActivity.this,InviteSMSActivity.class));
					}
					break;
				}
				// A NameNotFoundException from the helper is only printed, and the screen stays as
				// it is.
				case R.id.ll_friends_invite_kakao:{
					try {
						InviteUtil.KaKaoTalk.sendMessage(FriendsInviteActivity.this, strInviteMessage, strInviteUrl);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.ll_friends_invite_nateon:{
					try {
						InviteUtil.NateOnTalk.sendMessage(FriendsInviteActivity.this, getString(R.string.app_name), strInviteMessage, strInviteUrl);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.ll_friends_invite_mypp:{
					InviteUtil.MyPeople.sendMessage(FriendsInviteActivity.this, strInviteMessage, strInviteUrl);
					break;
				}
				case R.id.ll_friends_invite_facebook:{
					// Uses the same version guard as onCreate, because postingFaceBook calls
					// uiHelper and uiHelper is null below GINGERBREAD.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						postingFaceBook();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Set to POST_STATUS_UPDATE while a share is being presented and back to NONE once present()
	 * returns. It is saved with the instance state so it survives recreation.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	
	private enum PendingAction {
		NONE,
		POST_PHOTO,
		POST_STATUS_UPDATE
	}
	
	/**
	 * Runs the share again on a session change only while a post is still pending. That happens
	 * when postingFaceBook threw after marking the action, leaving it at POST_STATUS_UPDATE.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (pendingAction == PendingAction.POST_STATUS_UPDATE) {
				postingFaceBook();
			}
		}
	};
	
	/**
	 * Passed to uiHelper.onActivityResult. Both the completion and the error outcome of the share
	 * dialog are ignored.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			
		}
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {}
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must get onCreate with the same saved state before the other lifecycle calls
		// are forwarded to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			uiHelper = new UiLifecycleHelper(this, callback);
			uiHelper.onCreate(savedInstanceState);
		}
		// Relies on onSaveInstanceState having stored the enum name under
		// PENDING_ACTION_BUNDLE_KEY, since valueOf needs an exact constant name.
		if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }		
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_friends_invite);
		LayoutUtil.setTileBar(FriendsInviteActivity.this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.cm_invite_friends), titleBtnClick);
		initLayout();

		SharedPreferences pref = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// The format string gets the stored profile name twice, or an empty string when none is
		// stored.
		strInviteMessage = String.format(this.getString(R.string.otog_invite_friend_msg),pref.getString("MY_PROFILE_NAME", ""),pref.getString("MY_PROFILE_NAME", ""));
		
		strFacebookInviteMessage = String.format(this.getString(R.string.facebook_used_global),pref.getString("MY_PROFILE_NAME", ""));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			uiHelper.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			uiHelper.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			uiHelper.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			uiHelper.onSaveInstanceState(outState);
		}

		// The name() string stored here is what PendingAction.valueOf turns back into the enum in
		// onCreate.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}
	
	private void initLayout(){
		llInviteSMS = (LinearLayout)findViewById(R.id.ll_friends_invite_sms);
		llInviteKakao = (LinearLayout)findViewById(R.id.ll_friends_invite_kakao);
		llInviteNateOn = (LinearLayout)findViewById(R.id.ll_friends_invite_nateon);
		llInviteMypeople = (LinearLayout)findViewById(R.id.ll_friends_invite_mypp);
		llInviteFacebook = (LinearLayout)findViewById(R.id.ll_friends_invite_facebook);
		
		llInviteSMS.setOnClickListener(titleBtnClick);
		llInviteKakao.setOnClickListener(titleBtnClick);
		llInviteNateOn.setOnClickListener(titleBtnClick);
		llInviteMypeople.setOnClickListener(titleBtnClick);
		llInviteFacebook.setOnClickListener(titleBtnClick);
		
		// The three messenger rows start hidden and are shown again below only when their helper
		// reports isAvailable.
		llInviteKakao.setVisibility(View.GONE);
		llInviteNateOn.setVisibility(View.GONE);
		llInviteMypeople.setVisibility(View.GONE);
		
		// Thanks to short-circuit evaluation, canPresentShareDialog is not called on versions
		// below GINGERBREAD, where the row is hidden anyway.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD 
				|| !FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			llInviteFacebook.setVisibility(View.GONE);
		}
		
		if(InviteUtil.KaKaoTalk.isAvailable(this)){
			llInviteKakao.setVisibility(View.VISIBLE);
		}
		
		if(InviteUtil.NateOnTalk.isAvailable(this)){
			llInviteNateOn.setVisibility(View.VISIBLE);
		}
		
		if(InviteUtil.MyPeople.isAvailable(this)){
			llInviteMypeople.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Lets the SDK match the result to the dialog call tracked in postingFaceBook and
			// report it to dialogCallback.
			uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}
	}
	
	@SuppressWarnings("deprecation")
	private FacebookDialog.ShareDialogBuilder createShareDialogBuilderForLink() {
		return new FacebookDialog.ShareDialogBuilder(this)
		.setName(getResources().getString(R.string.app_name))
		.setDescription(strFacebookInviteMessage)
		.setLink(strInviteUrl)
		.setPicture("http://images.example:8080/ic_launcher.png");
	}	
	
	/**
	 * Marks the action as pending, then presents the share dialog. The returned pending call is
	 * handed to uiHelper so its result comes back through onActivityResult. Any exception is
	 * logged, and pendingAction then stays at POST_STATUS_UPDATE for the session callback.
	 */
	private void postingFaceBook(){
		try {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
			FacebookDialog shareDialog = createShareDialogBuilderForLink().build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
			pendingAction = PendingAction.NONE;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
	
}
