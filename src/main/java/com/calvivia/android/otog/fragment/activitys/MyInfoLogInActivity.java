/*
 * Signs a user in through one of three routes: an id and password form, a Facebook session, or the
 * Google account that the Plus client connects. Each route builds a request packet that carries
 * the session id stored in the TALK preferences, then sends it with HttpSendTask. The result comes
 * back to packetResultHandler under a code: 1030 for the form, 1033 for Facebook and 10331 for
 * Google. On success the handler writes the account and profile fields into the TALK preferences
 * and closes the screen, or first shows a free-event dialog; on failure it shows a dialog. The two
 * text watchers share the flags isCheckId and isCheckPw, and the login button reacts to clicks
 * only while both flags are true.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1030;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick method handles every clickable view here (title bar back area, login, sign-up,
 * Facebook row, Google row) by switching on the view id.
 */
public class MyInfoLogInActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Each flag is set only by its own field's text watcher. The button is turned on when the
	 * watcher that just ran finds its field valid and the other flag is already true. Example: the
	 * id is valid (true), then the password "abc" sets isCheckPw false and the button is turned
	 * off.
	 */
	private boolean				isCheckId	= false;
	private boolean				isCheckPw	= false;
	
	private EditText			etId, etPassWord;
	private ImageView			ivIdMatch, ivPassWordMatch;
	private LinearLayout		llId, llPassWord;
	private Button				btnLogIn, btnSignUp;
	private RelativeLayout		rlFacebookLogin;
	private RelativeLayout		rlGooglePlusLogin;
	
	/**
	 * These are set inside the Graph request callback before the 1033 packet is sent, so case 1033
	 * of packetResultHandler can read them to store AUTH_ID and AUTH_EMAIL.
	 */
	private String				facebookAccessToken	= null;
	private String				fUserId				= null;
	private String				fEmail				= null;
	/**
	 * Set in onConnected from the connected account name and read back in case 10331 of the
	 * handler, which stores it as both the id and the email.
	 */
	private String				googlePlusId		= null;
	/**
	 * These request codes are passed to startResolutionForResult; onActivityResult sends results
	 * with these codes to plusClient and not to the Facebook session.
	 */
	private static final int	REQUEST_CODE_SIGN_IN						= 1;
	private static final int	REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES	= 2;
	
	/** google play 에서 설정한 동의화면을 통해 로그인 (인증) 후 되돌아 오기 위한 객체 */
	private ConnectionResult	mConnectionResult;
	/**
	 * Set to true when the Google connection fails; from then on onStart no longer calls connect
	 * on its own, and the failure waits for the user to tap the Google row.
	 */
	private boolean				mIsStartResultOnFail;
	private PlusClient			plusClient;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// plusClient is created only when Play services are available, so every later use checks
		// it for null.
		int isPlayServiceAvailble = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
		if( isPlayServiceAvailble == ConnectionResult.SUCCESS ) {
			plusClient = new PlusClient.Builder( this, onConnectCallback, onConnectFailCallback ).build();
		}
		 
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		
		setContentView( R.layout.activity_my_info_sign_log_in );

		// Passing this as the listener sends taps on the left title bar area to the
		// ll_cm_title_bar_left case in onClick, which closes the screen.
		LayoutUtil.setTileBar( this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString( R.string.cm_login ), this );

		initLayout();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

		// For the Google codes, the client connects only on RESULT_OK and only when it is neither
		// connected nor connecting, so a second connect is not started. Any other code goes to the
		// active Facebook session so it can finish the login flow opened in getUserSession.
		if( requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES ) {
			if(plusClient != null) {
				if( resultCode == RESULT_OK && !plusClient.isConnected() && !plusClient.isConnecting() )
			    	plusClient.connect();
			}
			super.onActivityResult( requestCode, resultCode, data );
		}
		else {
			super.onActivityResult( requestCode, resultCode, data );
			// Same GINGERBREAD threshold that initLayout uses to hide the Facebook row, so below
			// it no Facebook session is fed results.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD && Session.getActiveSession() != null)
				Session.getActiveSession().onActivityResult( this, requestCode, resultCode, data );
		}
	}

	/**
	 * Opens the active Facebook session with the login UI allowed, asking for public_profile and
	 * email. The status callback can run more than once as the session state changes. Only an
	 * opened session, while isForeGround is true, goes on to fetch the user and send the 1033
	 * packet.
	 */
	private void getUserSession( ) {
		List<String> permissions = new ArrayList<String>();
		permissions.add( "public_profile" );
		permissions.add( "email" );
		Session.openActiveSession( this, true, permissions, new Session.StatusCallback() {

			@Override
			public void call( Session session, SessionState state, Exception exception ) {

				if( session.isOpened() && isForeGround ) {

					// The progress dialog shown here is handed to HttpSendTask. If the Me request
					// returns no user, it is dismissed in the else branch below.
					getProgressDialLog().show(); 
					facebookAccessToken = session.getAccessToken();
					Request request = Request.newMeRequest( session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted( GraphUser user, Response response ) {

							if( user != null ) {	
								
								// optString returns an empty string for a missing key, so fEmail
								// is never null on this path. The handler's null check therefore
								// lets an empty email be stored.
								JSONObject object = response.getGraphObject().getInnerJSONObject();
								fUserId = object.optString( "id" );
								fEmail = object.optString( "email" );
								
								SharedPreferences spfTalk = getSharedPreferences( "TALK", MODE_PRIVATE );
								String sessionId = spfTalk.getString( "SESSION_ID", "" );

								// Arguments are the session id, the account id, the auth type "F",
								// the access token, the email and the rooting result. The Google
								// path passes "G", no token, and the account name as both id and
								// email.
								String data = TalkMakePacket.make1033(sessionId,fUserId,"F",facebookAccessToken,fEmail, DeviceInfoUtil.getRooting(MyInfoLogInActivity.this));
								// The code 1033 given here is the case in packetResultHandler that
								// handles this reply.
								HttpSendTask send1033 = new HttpSendTask( getProgressDialLog(), packetResultHandler, 1033, false, "POST", MyInfoLogInActivity.this, 2, talkSql );
								send1033.executeTask( "http://api1.messaging.example:8080/message", "1033", "1033", data,sessionId );
								
							} else {
								if( isForeGround )
									getProgressDialLog().dismiss();
							}
						}
					});
					// Runs the Me request asynchronously; onCompleted above receives the user.
					Request.executeBatchAsync( request );
				}
			}
	    });
	}
	
    /**
     * Called after plusClient.connect succeeds, whether the connect came from onStart or from
     * onActivityResult. When the account name is empty, no packet is sent.
     */
    private GooglePlayServicesClient.ConnectionCallbacks onConnectCallback = new GooglePlayServicesClient.ConnectionCallbacks() {
		
		@Override
		public void onDisconnected() {
		}
		
		@Override
		public void onConnected( Bundle arg0 ) {
			
			// Log in with the connected Google account name
			if( plusClient != null ) {
				googlePlusId = plusClient.getAccountName();
				if( !TextUtils.isEmpty( googlePlusId ) ) {
					SharedPreferences spfTalk = getSharedPreferences( "TALK", MODE_PRIVATE );
					String sessionId = spfTalk.getString( "SESSION_ID", "" );
					
					String data = TalkMakePacket.make1033(sessionId,googlePlusId,"G",null,googlePlusId, DeviceInfoUtil.getRooting(MyInfoLogInActivity.this));
					// Code 10331 lets the handler tell the Google reply apart from the Facebook
					// one, although both send packet type "1033".
					HttpSendTask send1033 = new HttpSendTask( getProgressDialLog(), packetResultHandler, 10331, false, "POST", MyInfoLogInActivity.this, 2, talkSql );
					send1033.executeTask( "http://api1.messaging.example:8080/message", "1033", "1033", data,sessionId );
				}
			}
		}
	};
	
	/**
	 * Keeps the failure so a later tap on the Google row can start its resolution screen.
	 */
	private GooglePlayServicesClient.OnConnectionFailedListener onConnectFailCallback = new GooglePlayServicesClient.OnConnectionFailedListener() {
		
		@Override
		public void onConnectionFailed( ConnectionResult result ) {
			
			mConnectionResult = result;
			
			mIsStartResultOnFail = true;
		}
	};
    
    /**
     * Connects each time the screen becomes visible, unless a failed connection is waiting for
     * resolution.
     */
    @Override
	protected void onStart() {
		
		super.onStart();
		int isPlayServiceAvailble = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
		if( isPlayServiceAvailble == ConnectionResult.SUCCESS && !mIsStartResultOnFail && plusClient != null )
			plusClient.connect();
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only a connected client clears its default account and then disconnects.
		int isPlayServiceAvailble = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
		if( isPlayServiceAvailble == ConnectionResult.SUCCESS && plusClient != null )
		{
			if( plusClient.isConnected() ) {
				plusClient.clearDefaultAccount();
				plusClient.disconnect();
			}
		}
	}

	@Override
	public void onClick( View v ) {

		switch( v.getId() ) {
		
			case R.id.ll_cm_title_bar_left :
				finish();
				break;
				
			case R.id.btn_my_info_log_in :
				
				// Before sending, this makes sure CURRENT_PIN names a pin held in the app's pin
				// table. If it does not and globalSql has stored pins, the first stored pin
				// becomes current and its pay code is saved as well.
				SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
				OTOGlobalApplication otoApp =(OTOGlobalApplication) getApplication();
				Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();

				String currentPin = globalSpf.getString("CURRENT_PIN", "");
				ArrayList<PinInfo> pins = globalSql.getPinInfo();
				if( pins != null && pins.size() > 0 ){	
					if(!pinTable.containsKey(currentPin)) {// current pin unknown: fall back to the first stored pin
						currentPin = pins.get(0).pinNo;
						globalSpf.edit().putString("CURRENT_PIN", currentPin).commit();
						globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pins.get(0).pinPayCd).commit();
					}
				}
				
				PinInfo curPin = pinTable.get(currentPin);
				// A confirm dialog comes first when the current pin exists and either the table
				// holds more than one pin or its remaining credit is not 0. OK runs the logIn
				// listener, which sends the login packet, and cancel does nothing. Example: one
				// pin with credit 0 sends at once; two pins show the dialog. If curPin is null,
				// the packet is sent directly.
				if(curPin != null && (pinTable.size() > 1 || curPin.getRemainCredit() != 0)) {
					LayoutUtil.showDefaultDialog( this, getString( R.string.otog_guest_bill_exists ), getString( R.string.cm_ok_btn ), getString( R.string.cm_cancel_btn ), true, logIn, null );
				}
				else {
					sendLogInPacket();
				}
				break;
				
			case R.id.btn_my_info_sign_up :
				// The sign-up screen replaces this one, because finish follows.
				startActivity( new Intent( this, SignUpActivity.class ) );
				finish();
				break;

			case R.id.rl_facebook_login :
				getUserSession();
				break;
				
			case R.id.rl_googleplus_login :
		    	// A resolution screen is started only when onConnectFailCallback has stored a
		    	// failure; its result returns to onActivityResult as REQUEST_CODE_SIGN_IN. If the
		    	// intent cannot be sent, the client tries to connect again.
		    	try {
		    		if( mConnectionResult != null )
		    			mConnectionResult.startResolutionForResult( MyInfoLogInActivity.this, REQUEST_CODE_SIGN_IN );
			    } catch (IntentSender.SendIntentException e) {
			    	if( plusClient != null )
			    		plusClient.connect();
			    }
		    	break;
				
			default :
				break;
		}
	}
	
	/**
	 * Confirm-dialog listener used by the login button case: OK sends the login packet and cancel
	 * leaves the form as it is.
	 */
	DialogDefault.OnDefaultDialogListener logIn = new DialogDefault.OnDefaultDialogListener()
	{
		
		@Override
		public void onOk(Object key) {
			sendLogInPacket();
		}
		
		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
			
		}
	};
	
	/**
	 * Sends the raw text of the id and password fields as packet 1030; the reply is handled in the
	 * 1030 case of packetResultHandler.
	 */
	private void sendLogInPacket()
	{
		SharedPreferences spfTalk = getSharedPreferences( "TALK", MODE_PRIVATE );
		String sessionId = spfTalk.getString( "SESSION_ID", "" );
		
		String data = TalkMakePacket.make1030( sessionId, etId.getText().toString(), etPassWord.getText().toString() );
		HttpSendTask http1030 = new HttpSendTask( getProgressDialLog(), packetResultHandler, 1030, false, "POST", MyInfoLogInActivity.this, 2, talkSql );
		http1030.executeTask( "http://api1.messaging.example:8080/message", "1030", "1030", data,sessionId );
	}

	private void initLayout() {
		
		// Facebook Login Button Setting
		
		rlFacebookLogin = (RelativeLayout) findViewById(R.id.rl_facebook_login);
		// Below GINGERBREAD the Facebook row is hidden rather than wired.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			rlFacebookLogin.setOnClickListener( this );
		else
			rlFacebookLogin.setVisibility(View.GONE);
		
		// GooglePlus Login Button Setting
		int isPlayServiceAvailble = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
		
		rlGooglePlusLogin = (RelativeLayout) findViewById(R.id.rl_googleplus_login);
		// The listener is set even when the row is hidden right after, which is harmless because a
		// GONE view gets no taps.
		rlGooglePlusLogin.setOnClickListener( this );
		if( isPlayServiceAvailble != ConnectionResult.SUCCESS )
			rlGooglePlusLogin.setVisibility(View.GONE);

		llId = (LinearLayout) findViewById( R.id.ll_my_info_id );
		etId = (EditText) findViewById( R.id.et_my_info_id );
		ivIdMatch = (ImageView) findViewById( R.id.iv_my_info_id );
		llPassWord = (LinearLayout) findViewById( R.id.ll_my_info_pass_word );
		etPassWord = (EditText) findViewById( R.id.et_my_info_pass_word );
		ivPassWordMatch = (ImageView) findViewById( R.id.iv_my_info_pass_word );
		btnLogIn = (Button) findViewById( R.id.btn_my_info_log_in );
		btnSignUp = (Button) findViewById( R.id.btn_my_info_sign_up );

		ivIdMatch.setVisibility(View.INVISIBLE);
		ivPassWordMatch.setVisibility(View.INVISIBLE);

		// The button starts with no click listener, so taps do nothing until both fields pass
		// their checks.
		deactiveLogInButton();
		
		btnSignUp.setOnClickListener( this );

		// Id check: an empty field hides the icon. More than 5 characters that also pass
		// StringUtil.checkParameter with 103 show the match icon. Example: "abc12" has length 5,
		// so it shows the mismatch icon and the button turns off.
		etId.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

				if( etId.getText().toString().length() > 0 ) {
					
					ivIdMatch.setVisibility( View.VISIBLE );
					if( etId.getText().toString().length() > 5 && StringUtil.checkParameter( 103, etId.getText().toString() ) ) {
						
						ivIdMatch.setImageResource( R.drawable.cm_ico_match );
						isCheckId = true;
						if( isCheckPw )
							activeLogInButton();
						else
							deactiveLogInButton();
					} else {
						
						ivIdMatch.setImageResource( R.drawable.cm_ico_mismatch );
						isCheckId = false;
						deactiveLogInButton();
					}
				} else {
				
					ivIdMatch.setVisibility( View.INVISIBLE );
					
					isCheckId = false;
					deactiveLogInButton();
				}
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
			}
		} );

		etPassWord.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
				if( etPassWord.getText().toString().length() > 0 ) {
					
					ivPassWordMatch.setVisibility( View.VISIBLE );
					// A valid password is 6 to 16 characters. Example: "secret" (6) matches, and a
					// 17-character entry shows the mismatch icon.
					if( etPassWord.getText().toString().length() > 5 && etPassWord.getText().toString().length() < 17 ) {
						
						ivPassWordMatch.setImageResource( R.drawable.cm_ico_match );
						isCheckPw = true;
						if( isCheckId )
							activeLogInButton();
						else
							deactiveLogInButton();
					} else {
						
						ivPassWordMatch.setImageResource( R.drawable.cm_ico_mismatch );
						isCheckPw = false;
						deactiveLogInButton();
					}
				} else {
				
					ivPassWordMatch.setVisibility( View.INVISIBLE );
					
					isCheckPw = false;
					deactiveLogInButton();
				}
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {

			}
		} );

		// The padding of 10dp left and right, 5dp top and 0 bottom is set again after each
		// background swap, because changing the background can replace the view's padding.
		etId.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange( View v, boolean hasFocus ) {
				if(hasFocus) {
					llId.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
					llId.setPadding(ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,5), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), 0);
				}
				else  {
					llId.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
					llId.setPadding(ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,5), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), 0);
				}
			}
		} );
		
		etPassWord.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange( View v, boolean hasFocus ) {
				if(hasFocus) {
					llPassWord.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
					llPassWord.setPadding(ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,5), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), 0);
				}
				else {
					llPassWord.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
					llPassWord.setPadding(ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,5), ViewUtil.changedDpToPx(MyInfoLogInActivity.this,10), 0);
				}
			}
		} );
	}

	/**
	 * Turning the button on means attaching the click listener; the background change is only for
	 * looks.
	 */
	private void activeLogInButton() {
				
		btnLogIn.setOnClickListener( this );
		ViewUtil.activateButtonBackGround( this, btnLogIn, null );
	}

	private void deactiveLogInButton() {
		
		btnLogIn.setOnClickListener( null );
		ViewUtil.deactivateButtonBackGround( this, btnLogIn, null );
	}

	/**
	 * msg.obj is expected to be a Bundle whose MSG_BODY_DATA holds the raw reply. A missing Bundle
	 * or key in any case shows the generic network dialog.
	 */
	private Handler packetResultHandler = new Handler() {

		@Override
		public void handleMessage( Message msg ) {

			super.handleMessage( msg );

			switch( msg.what ) 
			{
				case 1030 :
				{
					Bundle b = (Bundle) msg.obj;
					if( b != null && b.containsKey( "MSG_BODY_DATA" ) ) {

						String recv = b.getString( "MSG_BODY_DATA" );
						TalkNewParse1030 parse1030 = new TalkNewParse1030();
						if( parse1030.parse( recv.trim() ) ) 
						{	
							// On retCode 1 the id is stored in lowercase, the profile fields are
							// copied, and a broadcast asks for the friend list to refresh before
							// the screen closes. Any code without its own dialog shows the network
							// text with a suffix, e.g. retCode -3 gives "(1030:-3)".
							if( parse1030.retCode == 1 )
							{	
								SharedPreferences sh = getSharedPreferences("TALK", MODE_PRIVATE); 
								SharedPreferences.Editor editor = sh.edit();
								
								editor.putString("AUTH_ID", etId.getText().toString().toLowerCase());
								if(!TextUtils.isEmpty(parse1030.nickName))
									editor.putString("MY_PROFILE_NAME", parse1030.nickName);//nickname
								if(!TextUtils.isEmpty(parse1030.stateName))
									editor.putString("MY_PROFILE_MESSAGE", parse1030.stateName);	//state message
								// MY_PHOTO_ is written only when imgCheck is non-empty and not
								// "0", so otherwise any earlier value stays.
								if(!TextUtils.isEmpty(parse1030.imgCheck) && !"0".equals(parse1030.imgCheck))
									editor.putString("MY_PHOTO_", parse1030.imgCheck);	
								editor.commit();
								
								Intent intent = new Intent();
								intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
								sendBroadcast(intent);
								
								finish();
								
							}
							else if( parse1030.retCode == -507 )
							{	
								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.find_password_p_no_id ), getString( R.string.cm_ok_btn ), null, true, null, null );
							} else if( parse1030.retCode == -512 ) {
								
								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.log_in_err_512 ), getString( R.string.cm_ok_btn ), null, true, null, null );
								
							} else if( parse1030.retCode == -517 ) {
								
								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.login_p_not_matching ), getString( R.string.cm_ok_btn ), null, true, null, null );
								
							} else if( parse1030.retCode == -518 ) {
								
								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.log_in_err_518 ), getString( R.string.cm_ok_btn ), null, true, null, null );
								
							} else {
								
								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ) + "(" + 1030 + ":" + parse1030.retCode + ")", getString( R.string.cm_ok_btn ), null, true, null, null );
							}
						} else {
							
							LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ), getString( R.string.cm_ok_btn ), null, true, null, null );
						}
					} else {

						LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ), getString( R.string.cm_ok_btn ), null, true, null, null );
					}					
					break;
				}
				case 1033 : 
				{
					Bundle b = (Bundle) msg.obj;
					if( b != null && b.containsKey( "MSG_BODY_DATA" ) ) {

						String recv = b.getString( "MSG_BODY_DATA" );
						// Replies to 1033 use the same parser class as 1030.
						TalkNewParse1030 parse1033 = new TalkNewParse1030();
						if( parse1033.parse( recv.trim() ) ) {
	
							if( parse1033.retCode == 1 ) 
							{
								
								SharedPreferences sh = getSharedPreferences("TALK", MODE_PRIVATE); 
								SharedPreferences.Editor editor = sh.edit();
								
								// On success this stores the Facebook id and email and sets
								// AUTH_TYPE to "F".
								editor.putString("I_S_E", "");
								editor.putString("AUTH_ID", fUserId);//id
								if(null != fEmail)
									editor.putString("AUTH_EMAIL", fEmail);//email
								
								editor.putString("AUTH_TYPE","F");   //AuthType 
								
								if(!TextUtils.isEmpty(parse1033.nickName))
									editor.putString("MY_PROFILE_NAME", parse1033.nickName);	//nickname
								if(!TextUtils.isEmpty(parse1033.stateName))
									editor.putString("MY_PROFILE_MESSAGE", parse1033.stateName);	//stateMsg
								if(!TextUtils.isEmpty(parse1033.imgCheck) && !"0".equals(parse1033.imgCheck))
									editor.putString("MY_PHOTO_", parse1033.imgCheck);	
								
								editor.commit();
								
								// When ise is "1", the screen stays open until OK in the
								// free-event dialog calls onFreeEventListener, which finishes it;
								// otherwise it finishes at once.
								if(parse1033.ise.equals("1")) {
									
									LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this,getString(R.string.event_3min_free_content) , getString( R.string.cm_ok_btn ), null, false, onFreeEventListener, null);
								}
								else
								finish();
								
							} else {

								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ) + "(" + 1033 + ":" + parse1033.retCode + ")", getString( R.string.cm_ok_btn ), null, true, null, null );
							}
						} else {

							LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ), getString( R.string.cm_ok_btn ), null, true, null, null );
						}
					} else {

						LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ), getString( R.string.cm_ok_btn ), null, true, null, null );
					}
					
					break;
				}
				// Google reply: same steps as 1033, but it stores googlePlusId as both AUTH_ID and
				// AUTH_EMAIL with AUTH_TYPE "G". The error suffix still reads "1033".
				case 10331 : 
				{
					Bundle b = (Bundle) msg.obj;
					if( b != null && b.containsKey( "MSG_BODY_DATA" ) ) {

						String recv = b.getString( "MSG_BODY_DATA" );
						TalkNewParse1030 parse1033 = new TalkNewParse1030();
						if( parse1033.parse( recv.trim() ) ) {
	
							if( parse1033.retCode == 1 ) 
							{
								SharedPreferences sh = getSharedPreferences("TALK", MODE_PRIVATE); 
								SharedPreferences.Editor editor = sh.edit();
								
								editor.putString("I_S_E", "");	
								editor.putString("AUTH_ID", googlePlusId);//id
								if(null != googlePlusId)
									editor.putString("AUTH_EMAIL", googlePlusId);//email
								editor.putString("AUTH_TYPE","G");   //AuthType 
								
								if(!TextUtils.isEmpty(parse1033.nickName))
									editor.putString("MY_PROFILE_NAME", parse1033.nickName);	//nickname
								if(!TextUtils.isEmpty(parse1033.stateName))
									editor.putString("MY_PROFILE_MESSAGE", parse1033.stateName);	//stateMsg
								if(!TextUtils.isEmpty(parse1033.imgCheck) && !"0".equals(parse1033.imgCheck))
									editor.putString("MY_PHOTO_", parse1033.imgCheck);	
								editor.commit();
								
								if(parse1033.ise.equals("1")) {
									
									LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this,getString(R.string.event_3min_free_content) , getString( R.string.cm_ok_btn ), null, false, onFreeEventListener, null);
								}
								else
									finish();
								
							} else {

								LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ) + "(" + 1033 + ":" + parse1033.retCode + ")", getString( R.string.cm_ok_btn ), null, true, null, null );
							}
						} else {

							LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ), getString( R.string.cm_ok_btn ), null, true, null, null );
						}
					} else {

						LayoutUtil.showDefaultDialog( MyInfoLogInActivity.this, getString( R.string.cm_cmt_check_network ), getString( R.string.cm_ok_btn ), null, true, null, null );
					}
					
					break;
				}
			}
		}
	};
	
	/**
	 * OK closes the screen after the free-event notice; cancel leaves it open.
	 */
	DialogDefault.OnDefaultDialogListener onFreeEventListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			finish();
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {

		}
	};

	
}
