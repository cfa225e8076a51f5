/*
 * Profile and account settings screen: it loads the stored nickname, status message and photo into
 * editable fields, shows account, phone and roaming details, and lists the current credit pin and
 * display currency. Apply either posts a text-only 1100 request or, when a new cropped photo is
 * pending, uploads photo and thumbnail through a 3100 file task. Both results reach mHandler,
 * which calls saveState to write the edits to the TALK preferences, the relation record and the
 * image caches before finishing. Pin and currency data are only filled once the talk service
 * binds, through bindListener and then setOTOCradit and setPins. Photo selection runs through the
 * camera or gallery, then a crop activity, with curImgURI shared between those steps.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialPinListPopUp;
import com.calvivia.android.otog.dialog.DialogEditTextInput;
import com.calvivia.android.otog.dialog.DialogExchangeSelect;
import com.calvivia.android.otog.dialog.DialogMyInfoPinSelect;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.DialogThreeSelected;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.GlobalUpdate;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomBase;
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomScrollViewEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Edits the user's own profile. It relies on the base activity for globalService, globalSql,
 * talkSql, relationMap, cUtil and the image loaders, so most work waits until onResume has bound
 * the service.
 */
public class MyInfoMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final int GENDER_FEMALE = 102;
	public static final int GENDER_MALE = 101;
	public static final int GENDER_NONE = 100;
	/**
	 * Passed with the name counter view to setDrawTextView, which shows the length next to the
	 * field against this limit.
	 */
	public static final int MAX_NAME_LENGTH = 20;
	/**
	 * Message counterpart of MAX_NAME_LENGTH, also passed to setDrawTextView.
	 */
	public static final int MAX_MESSAGE_LENGTH = 60;
	public static final int MAX_PHOTO_COUNT = 32;
	
	/**
	 * Handler message code posted after a successful photo upload. It must stay equal to the
	 * literal 110222 case in mHandler.
	 */
	private final int UPLOAD_END = 110222;	
	
	private DrawLengthEditText etName, etMessage;
	private TextView tvNameLength, tvMessageLength, tvTitle, tvAccountInfo;
	private ImageView ivSnsInfo, ivCurrencyFlag, ivDetailCurrentPhoneFlag, ivDetailRoamingFlag, ivCreditMore;
	private LinearLayout llSignUp, llChangePassWord, llCredit, llCurrency, llSnsInfo, llAccountInfo;
	private ILImageView ivPic;
	private PullToZoomScrollViewEx pzsvView = null;
	private Button btnApply, btnCancel,btnSignOut;
	private TextView tvMyUniqueIdText,tvMyUniqueId, tvChangePassWord, tvSnsInfo, tvCreditName, tvCurrencyName, tvCreditPoint, tvDetailCurrentPhone, tvDetailPhoneNumber, tvDetailRoamingPhone;

	private Drawable drawTitleBg;
	/**
	 * Holds the name typed before onPause so it can be restored after the service binds. It is
	 * only overwritten when the field is non-empty, and it is kept across recreation through the
	 * saved state.
	 */
	private String strName = null;
	private String strMessage = null;
	/**
	 * Currency picked in this session. It is written to the GLOBAL preferences only in saveState,
	 * so Cancel discards it.
	 */
	private String strExchangeId = null;
	private String photoPath = null;
	/**
	 * Path of the cropped photo waiting to be uploaded. When it is null, Apply sends the text-only
	 * 1100 request instead of the file upload.
	 */
	private String sendPhotoPath = null;
	private String sendThumbPath = null;
	private final int ACTIVITY_RESULT_TAKE_PHOTO = 5000;
	private final int ACTIVITY_RESULT_TAKE_GALLERY = 5001;
	private final int ACTIVITY_RESULT_CROP = 5002;
	/**
	 * Set when the user picks delete in the photo dialog and cleared by a new crop. It selects
	 * imgDel "1" in the 1100 request and clears the stored photo in saveState.
	 */
	private boolean isDelPicture = false;
	private boolean isMergeData = false;
	/**
	 * Last request code sent (1100 or 1055). It is saved and restored with the instance state.
	 */
	private int sessionPrePacketNum = 0;
	private String findPwId = null;

    private ArrayList<Exchange> exchangeList;
    /**
     * Target file for the camera output and the crop output. It is not part of the saved instance
     * state, so after recreation it is null and onActivityResult falls back to a new temp path.
     */
    private Uri curImgURI;
	private DialogMyInfoPinSelect pinDlg;
	private Uri mImageCaptureUri;
	private Handler handler = new Handler();
	private String oldPwd = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_profile_main_edit);

		// Restore only on recreation. A fresh start reads everything from preferences in
		// initLayout and updateData instead.
		if (savedInstanceState != null) {
			loadSaveInstanceState(savedInstanceState);
		}

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before binding so onServiceConnected can start the pin
		// refresh and fill the credit area.
		setBindListener(bindListener);
		bindTalkService();
		setAppLanguage();
		updateData();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (globalService != null) {
			unBindTalkService();
		}

		// Empty fields are not copied, so a cleared field keeps the older strName or strMessage,
		// and updateData later refills it from preferences.
		if (!TextUtils.isEmpty(etName.getText().toString())) {
			strName = etName.getText().toString();
		}
		
		if (!TextUtils.isEmpty(etMessage.getText().toString())) {
			strMessage = etMessage.getText().toString();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("IS_DEL_PICTURE", isDelPicture);
		savedInstanceState.putBoolean("IS_MERGE_DATA", isMergeData);
		savedInstanceState.putInt("SESSION_PRE_PKT_NUMBER", sessionPrePacketNum);
		savedInstanceState.putString("FIND_PW_ID", findPwId);
		savedInstanceState.putString("STR_NAME", strName);
		savedInstanceState.putString("STR_MESSAGE", strMessage);
		savedInstanceState.putString("STR_EXCHANGE_ID", strExchangeId);
	}

	private void loadSaveInstanceState(Bundle savedInstanceState) {
		isDelPicture = savedInstanceState.getBoolean("IS_DEL_PICTURE");
		isMergeData = savedInstanceState.getBoolean("IS_MERGE_DATA");
		sessionPrePacketNum = savedInstanceState.getInt("SESSION_PRE_PKT_NUMBER");
		findPwId = savedInstanceState.getString("FIND_PW_ID");
		strName = savedInstanceState.getString("STR_NAME");
		strMessage = savedInstanceState.getString("STR_MESSAGE");
		strExchangeId = savedInstanceState.getString("STR_EXCHANGE_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cm_title_bar_left:
			finish();
			break;

		case R.id.iv_profile_pic:
			showSelectPhotoDialog();
			break;

		case R.id.ll_my_profile_detail_reregist:
			Intent synchConfig = new Intent(this, ContactsSynchConfig.class);
			startActivity(synchConfig);
			break;

		case R.id.ll_my_info_sign_up:
			startActivity(new Intent(this, MyInfoLogInActivity.class));
			break;

		case R.id.ll_my_info_change_password:
		{
			DialogEditTextInput passWordEdit = new DialogEditTextInput(this, pwResultListener, 
					getString(R.string.change_password_p_password_input_msg), null, null, getString(R.string.change_password_p_password_input_msg), 16, true);
			passWordEdit.setEditTextPassWordMode();
			passWordEdit.show();
		}
			break;
		case R.id.ll_my_info_credit:
			if (pinDlg != null && !pinDlg.isShowing()) {
				pinDlg.show();
			}
			
			break;
		case R.id.ll_my_info_currency:
			DialogExchangeSelect dlgExchangeSelect = new DialogExchangeSelect(this, exchangeList, onExchangeSelectListner);
			dlgExchangeSelect.show();
			break;
		case R.id.btn_my_info_sign_out:
			Intent intent = new Intent(this, MembershipWithrawal.class);
			startActivity(intent);
			break;
		case R.id.tv_my_info_terms:
			Intent terms = new Intent(this, Terms.class);
			terms.putExtra("IS_AGREE", false);
			startActivity(terms);
			break;
		// Cancel puts back the pin captured on first load, which undoes any choice made in the pin
		// dialog because onPinSelect already wrote that choice to preferences.
		case R.id.btn_common_bottom_left:
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL", 0);
			globalSpf.edit().putString("CURRENT_PIN", firstPin).commit();
			globalSpf.edit().putString("CURRENT_PIN_PAY_CD", firstPayCd).commit();
			finish();
			break;
		case R.id.btn_common_bottom_right:
			changeMyInfo();
			break;
		}
	}
	
	/**
	 * Validates the name, then sends either the text-only update or the photo upload. The screen
	 * only closes later, when mHandler gets a success result.
	 */
	private void changeMyInfo(){
		// A name that is only whitespace is rejected, but the untrimmed text is what gets sent.
		if(TextUtils.isEmpty(etName.getText().toString().trim())){
			Toast.makeText(this, getString(R.string.profile_chang_p_nick_change), Toast.LENGTH_SHORT).show();
		}else{
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			DialogProgress dp = new DialogProgress(this);		
			
			if (sendPhotoPath == null) {
				// "1" asks the server to remove the current picture and "2" leaves it as is.
				String imgDel = "2";

				if (isDelPicture) {
					imgDel = "1";
				}

				String sessionId = spf.getString("SESSION_ID", "");
				String data = TalkMakePacket.make1100(sessionId, etName.getText().toString(), etMessage.getText().toString(), imgDel);
				HttpSendTask http1100 = new HttpSendTask(dp, mHandler, 1100, false, "POST", this, 2, talkSql);
				http1100.executeTask("http://api1.talkservice.example:8080/message", "1100", "1100", data, sessionId);
				// Recorded before the answer arrives so the request code is known if the session
				// has to be rebuilt.
				sessionPrePacketNum = 1100;

			} else {
				try {
					// The thumbnail is written to the fixed path from getPhotoPath, sized 200 by
					// 200, before both files are measured for the packet.
					sendThumbPath = getPhotoPath();
					ImageUtil.getIamgeThumbNail(sendPhotoPath, sendThumbPath, mHandler, this, 200, 200);

					File photoFile = new File(sendPhotoPath);
					File thumbFile = new File(sendThumbPath);

					// key 만들기
					UUID uuid = UUID.randomUUID();
					// A UUID string has 36 characters, which becomes 32 hex digits once the
					// hyphens are removed. The first 24 of those are kept as the key passed to
					// both the packet builder and the upload task.
					String ariaKey = uuid.toString().replace("-", "").substring(0, 24);
					String sessionId = spf.getString("SESSION_ID", "");
					// The photo and thumbnail byte lengths go into the header so the server knows
					// how much file data follows.
					byte[] data = TalkMakeFilePacket.makeTcp3100(spf, ariaKey, sessionId, etName.getText().toString(), etMessage.getText().toString(), String.valueOf(photoFile.length()), String.valueOf(thumbFile.length()), 0);
					// The result comes back through resultListener rather than mHandler. Success
					// there schedules UPLOAD_END.
					TalkFileUploadTask file3100 = new TalkFileUploadTask(dp, ariaKey, String.valueOf(3100), 3101, data, photoFile, thumbFile, null, 0, null, resultListener, this);
					file3100.executeTask();
					
				} catch (Exception e) {
				}
			}
			
			// The friend-list refresh broadcast goes out as soon as the request is started, before
			// any reply arrives.
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			sendBroadcast(intent);
		}
	}

	/**
	 * Sends the 1055 request for the ID typed into the find-password dialog. The reply is handled
	 * in the 1055 case of mHandler.
	 */
	private void findPassword() {
		String sessionId = getSharedPreferences("TALK", 0).getString("SESSION_ID", "");
		String data = TalkMakePacket.make1055(findPwId);
		DialogProgress dp = new DialogProgress(this);
		HttpSendTask http1055 = new HttpSendTask(dp, mHandler, 1055, false, "POST", this, 1, talkSql);
		http1055.executeTask("http://api1.talkservice.example:8080/message", "1055", "1055", data, sessionId);
		sessionPrePacketNum = 1055;
	}

	/**
	 * Maps a password-check error code to a toast. For example, -506 shows the password-entry
	 * message and re-prompts, and -507 shows the missing-ID text without reopening the dialog.
	 */
	private void processError(long ret) {
		boolean isReDialog = true;
		// Codes not listed below fall through with this generic text and still reopen the password
		// dialog.
		String errorString = "error.";

		if (ret == -506) {
			errorString = getString(R.string.password_entry_msg);
		} else if (ret == -507) {
			errorString = getString(R.string.exception_id_not_exist);
			isReDialog = false;
		} else if (ret == -517) {
			errorString = getString(R.string.membership_leave_p_password_wrong_msg);
		}

		Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();

		if (isReDialog) {
			DialogEditTextInput passWordEdit = new DialogEditTextInput(this, pwResultListener, 
					getString(R.string.change_password_p_password_input_msg), null, null, getString(R.string.password_entry_msg), 16, true);
			passWordEdit.setEditTextPassWordMode();
			passWordEdit.show();
		}
	}

	/**
	 * Receives the parsed replies of the HTTP tasks (keyed by their request code) and the delayed
	 * UPLOAD_END signal, and runs on the main thread so it can touch views and finish the
	 * activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1100:
			{
				Bundle b = (Bundle) msg.obj;

				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParseBase parse = new TalkNewParseBase();

					// Success is any positive retCode. -502 or -503 ends the user session through
					// the service, and -413 or -504 rebuilds the session with this handler as the
					// callback.
					if (parse.parse(bodyData.trim())) {
						if (parse.retCode > 0) {
							saveState();
							setResult(RESULT_OK);
							finish();
						} else if (parse.retCode == -503 || parse.retCode == -502) {
							OTOGlobalService.startUserKill(MyInfoMainActivity.this);
						} else if (parse.retCode == -413 || parse.retCode == -504) {
							makeSession(mHandler);
						} else {
							LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
					} else {
						LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					}
				} else {
					LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
				}

				break;
			}

			// UPLOAD_END: the PHOTO_RE_UPLOAD flag is set before saveState so other code can see
			// that the picture changed.
			case 110222:
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				spf.edit().putBoolean("PHOTO_RE_UPLOAD", true).commit();
				saveState();
				setResult(RESULT_OK);
				finish();
				break;
				
			case 1055:
			{
				Bundle b = (Bundle) msg.obj;

				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParseBase parse = new TalkNewParseBase();

					// Unlike the 1100 case, the body is parsed without trimming.
					if (parse.parse(bodyData)) {
						if (parse.retCode > 0) {
							LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.find_password_p_send_mail_msg), getString(R.string.cm_ok_btn), null, false, null, null);
						} else if (parse.retCode == -503 || parse.retCode == -502) {
							OTOGlobalService.startUserKill(MyInfoMainActivity.this);
						} else if (parse.retCode == -413 || parse.retCode == -504) {
							makeSession(mHandler);
						} else if (parse.retCode == -507) {
							LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.find_password_p_no_id), getString(R.string.cm_ok_btn), null, false, null, null);
						} else if (parse.retCode == -535) {
							LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.email_not_exist), getString(R.string.cm_ok_btn), null, false, null, null);
						} else {
							processErrorRet(parse.retCode, 1055);
						}
					} else {
						LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					}
				} else {
					LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
				}

				break;
			}
			
			case 1075:
			{
				Bundle b = (Bundle) msg.obj;

				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParseBase parse = new TalkNewParseBase();

					// The boolean result of parse is not checked here, so retCode is read whether
					// or not the body parsed.
					parse.parse(bodyData);

					// A positive retCode means the old password was accepted, so it is passed on
					// for the change screen.
					if (parse.retCode > 0) {
						Intent changePwIntent = new Intent(MyInfoMainActivity.this, ChangePassWordActivity.class);
						changePwIntent.putExtra("NOW_PASS_WORD", oldPwd);
						startActivity(changePwIntent);
					} else if (parse.retCode == -503 || parse.retCode == -502) {
						OTOGlobalService.startUserKill(MyInfoMainActivity.this);
					} else if (parse.retCode < -500) {
						processError(parse.retCode);
					} else {
						processErrorRet(parse.retCode, 1075);
					}
				} else {
					LayoutUtil.showDefaultDialog(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
				}

				break;
			}
			}
		}
	};

	/**
	 * Pin and pay code found on the first setPins call. Cancel writes them back to undo changes
	 * made on this screen.
	 */
	private String firstPin = "";
	private String firstPayCd = "";
	
	/**
	 * Inflates the pull-to-zoom header, zoom and content views, binds every widget, and fills the
	 * name, message and photo from the TALK preferences.
	 */
	private void initLayout() {
		LinearLayout llTitleBg = (LinearLayout) findViewById(R.id.ll_cm_title_background);
        drawTitleBg = llTitleBg.getBackground();
		tvTitle = (TextView) findViewById(R.id.tv_cm_title_bar_title);
		tvTitle.setText(getString(R.string.cm_my_account));
		pzsvView = (PullToZoomScrollViewEx) findViewById(R.id.pzsv_my_profile_edit_body);
		
		View headView = LayoutInflater.from(this).inflate(R.layout.activity_profile_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.activity_profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_my_profile_main, null, false);
		pzsvView.setHeaderView(headView);
		pzsvView.setZoomView(zoomView);
		pzsvView.setScrollContentView(contentView);

		headView.findViewById(R.id.ll_profile_back).setVisibility(View.GONE);
		findViewById(R.id.ll_cm_title_bar_left).setOnClickListener(this);
		headView.findViewById(R.id.rl_profile_name).setVisibility(View.GONE);

		ivPic = (ILImageView) zoomView.findViewById(R.id.iv_profile_pic);
		ivPic.setOnClickListener(this);
		etName = (DrawLengthEditText) contentView.findViewById(R.id.et_my_profile_name);
		etName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		tvNameLength = (TextView) contentView.findViewById(R.id.tv_my_profile_name_length);
		etMessage = (DrawLengthEditText) contentView.findViewById(R.id.et_my_profile_message);
		tvMessageLength = (TextView) contentView.findViewById(R.id.tv_my_profile_message_length);


		llSignUp = (LinearLayout) contentView.findViewById(R.id.ll_my_info_sign_up);
		tvMyUniqueIdText = (TextView) contentView.findViewById(R.id.tv_my_info_unique_id_text);
		tvMyUniqueId = (TextView) contentView.findViewById(R.id.tv_my_info_unique_id);
		llChangePassWord = (LinearLayout) contentView.findViewById(R.id.ll_my_info_change_password);
		tvChangePassWord = (TextView) contentView.findViewById(R.id.tv_my_info_change_password);
		llSnsInfo = (LinearLayout) contentView.findViewById(R.id.ll_sns_info);
		tvSnsInfo = (TextView) contentView.findViewById(R.id.tv_sns_info_email);
		ivSnsInfo = (ImageView) contentView.findViewById(R.id.iv_ico_sns);
		llAccountInfo = (LinearLayout) contentView.findViewById(R.id.ll_account_info);
		tvAccountInfo = (TextView) contentView.findViewById(R.id.tv_account_info);
		ivDetailCurrentPhoneFlag	= (ImageView)contentView.findViewById(R.id.iv_my_profile_detail_current_phone_flag);
		tvDetailCurrentPhone		= (TextView)contentView.findViewById(R.id.tv_my_profile_detail_current_phone_name);
		ivDetailRoamingFlag			= (ImageView)contentView.findViewById(R.id.iv_my_profile_detail_roaming_flag);
		tvDetailRoamingPhone		= (TextView)contentView.findViewById(R.id.tv_my_profile_detail_roaming_name);
		tvDetailPhoneNumber			= (TextView)contentView.findViewById(R.id.tv_my_profile_detail_phone_number);
		llCredit = (LinearLayout) contentView.findViewById(R.id.ll_my_info_credit);
		tvCreditName=(TextView) contentView.findViewById(R.id.tv_my_info_credit_name);
		tvCreditPoint=(TextView) contentView.findViewById(R.id.tv_my_info_credit_point);
		ivCreditMore = (ImageView) contentView.findViewById(R.id.iv_my_info_credit_more);
		llCurrency = (LinearLayout) contentView.findViewById(R.id.ll_my_info_currency);
		ivCurrencyFlag=(ImageView) contentView.findViewById(R.id.iv_my_info_currency_flag);
		tvCurrencyName=(TextView) contentView.findViewById(R.id.tv_my_info_currency_name);
		btnSignOut = (Button) contentView.findViewById(R.id.btn_my_info_sign_out);
		btnSignOut.setOnClickListener(this);
		llChangePassWord.setOnClickListener(this);
		TextView tvTerm = (TextView) contentView.findViewById(R.id.tv_my_info_terms);
		tvTerm.setText(Html.fromHtml("<u>" + getString(R.string.cm_terms_and_conditions) + "</u>"));
		tvTerm.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
		btnApply = (Button) findViewById(R.id.btn_common_bottom_right);
		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnApply.setText(getString(R.string.cm_apply_btn));
		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);

		SharedPreferences spf = getSharedPreferences("TALK", 0);
		photoPath = spf.getString("MY_PHOTO_", "");

		etName.setText(spf.getString("MY_PROFILE_NAME", ""));
		etMessage.setText(spf.getString("MY_PROFILE_MESSAGE", ""));
		etName.setDrawTextView(tvNameLength, MAX_NAME_LENGTH, "/", getResources().getColor(R.color.color_023));
		etMessage.setDrawTextView(tvMessageLength, MAX_MESSAGE_LENGTH, "/", getResources().getColor(R.color.color_023));

		// A photo is only requested from the server when no cropped photo is pending. The
		// placeholder is set if the loader gives back no bitmap straight away.
		if (ivPic != null && bigImageLoader != null) {
			if (TextUtils.isEmpty(sendPhotoPath)) {
				String downloadUrl = ImageUtil.getDownLoadURL(this, "0", spf.getString("MY_PROFILE_MY_ID", ""), "0");
				Bitmap bitmap = bigImageLoader.addLoadData(downloadUrl, 0, spf.getString("MY_PROFILE_MY_ID", ""), ivPic, null, null, null);
				
				if (bitmap == null) {
					ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
				}
			}
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;
		// The header takes a 16:9 box across the screen width, for example 1080 px wide gives 9 *
		// 67.5 = 607.5, truncated to 607 px high.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0f *(mScreenWidth / 16.0f)));
		pzsvView.setHeaderLayoutParams(headerParams);
		pzsvView.setOnHeaderScrollListener(onHeaderScrollListener);
		// The title bar starts fully transparent and then follows the header scroll percent
		// through onHeaderScrollListener.
		LayoutUtil.changeAlphaDrawable(drawTitleBg, 0);
        LayoutUtil.changeAlphaTextView(tvTitle, 0);

		// Re Regist
		findViewById(R.id.ll_my_profile_detail_reregist).setOnClickListener(this);
    }

	/**
	 * Called after the service binds. It enables the currency row, shows the current currency and
	 * fills the pin area, either by asking the service for a pin refresh (answered in
	 * pinUpdateListener) or by reading the cached pins at once.
	 */
	private void setOTOCradit(){
		llCurrency.setOnClickListener(this);
        exchangeList = globalSql.getExchangeList();
        setExchangeInfo(null);
        if(globalService != null) {
			globalService.startPinUpdate();
		}else{
			setPins(true);
		}
	}

	/**
	 * Resolves the current pin, repairing a stored pin that is no longer in the application's pin
	 * table, and posts the credit text and pin-dialog setup to the main thread. When isFirstLoad
	 * is true the resolved pin is recorded as the value Cancel restores.
	 */
	private void setPins(boolean isFirstLoad){
		final boolean is = isFirstLoad;

		SharedPreferences spf = getSharedPreferences("GLOBAL", 0);
		if (globalSql != null) {
			
			String exchangeId = strExchangeId;

			// A currency picked in this session wins over the stored one, and USD is the default
			// when neither is set.
			if (TextUtils.isEmpty(exchangeId)) {
				exchangeId = spf.getString("CURRENT_EXCHANGE_ID", "USD");
			}

			final Exchange exchange = globalSql.getExchangeItem(exchangeId);
			final ArrayList<PinInfo> pins = globalSql.getPinInfo();
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL", 0);
			OTOGlobalApplication otoApp = (OTOGlobalApplication) getApplication();
	    	final Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();
	    	
	    	String tempPin = globalSpf.getString("CURRENT_PIN", "");
	    	String tempPinPayCd = globalSpf.getString("CURRENT_PIN_PAY_CD", "");
			
			if (pins != null && pins.size() > 0) {
				// A stored pin missing from the pin table is replaced by the first pin of the list
				// and saved, but only when the list is non-empty.
				if (!pinTable.containsKey(tempPin)) {
					tempPin = pins.get(0).pinNo;
					tempPinPayCd = pins.get(0).pinPayCd;
					globalSpf.edit().putString("CURRENT_PIN", tempPin).commit();
					globalSpf.edit().putString("CURRENT_PIN_PAY_CD", tempPinPayCd).commit();
				}
			}
			
			final String currentPin = tempPin;
			
			if (is) {
				firstPin = tempPin;
				firstPayCd = tempPinPayCd;
			}
			
			// If the pin is still unknown, or the currency lookup failed, the credit views are
			// left as they were.
			if (pinTable.containsKey(currentPin)) {
				if (exchange != null) {
					final PinInfo pinInfo = pinTable.get(currentPin);
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Pay codes PPT0001 and PPT0003 show credit converted into the chosen
							// currency with its symbol. PPT0002 and PPT0005 show whole minutes,
							// for example 100 + 50 seconds becomes 2 minutes. Any other code shows
							// only the product name.
							if (pinInfo.pinPayCd.equals("PPT0001") || pinInfo.pinPayCd.equals("PPT0003")) {
								String remainPoint = StringUtil.changeMoneyFromCurrency(pinInfo.remainBasicCredit, exchange.exchangeRate, exchange.decimalPlace, exchange.exchangeId, false);
								tvCreditName.setText(pinInfo.proNm);
								tvCreditPoint.setText(remainPoint + exchange.exchangeSymbol);

							} else if (pinInfo.pinPayCd.equals("PPT0002")) {
								tvCreditName.setText(pinInfo.proNm);
								tvCreditPoint.setText(((int) ((pinInfo.remainBasicSec + pinInfo.remainExtraSec) / 60)) + getString(R.string.charge_mobile_v_min));
							} else if (pinInfo.pinPayCd.equals("PPT0005")) {
								tvCreditName.setText(pinInfo.proNm);
								tvCreditPoint.setText(((int) ((pinInfo.remainBasicSec + pinInfo.remainExtraSec) / 60)) + getString(R.string.charge_mobile_v_min));
							} else {
								tvCreditName.setText(pinInfo.proNm);
							}

							// The picker dialog and its click handler are only set up when there
							// is more than one pin to choose from.
							if (pins.size() > 1) {
								pinDlg = new DialogMyInfoPinSelect(MyInfoMainActivity.this, pins, exchange, currentPin, onPinSelect);
								ivCreditMore.setVisibility(View.VISIBLE);
								llCredit.setOnClickListener(MyInfoMainActivity.this);
							} else {
								ivCreditMore.setVisibility(View.GONE);
								llCredit.setOnClickListener(null);
							}
						}
					});
					
				}
			}
		}
	}

	/**
	 * Stores the picked pin at once and redraws. It passes false so firstPin keeps the value
	 * Cancel will restore.
	 */
	private DialPinListPopUp.OnPinSelect onPinSelect = new DialPinListPopUp.OnPinSelect() {
		@Override
		public void onSelect(PinInfo pinInfo) {
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL", 0);
			globalSpf.edit().putString("CURRENT_PIN", pinInfo.pinNo).commit();
			globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pinInfo.pinPayCd).commit();
			setPins(false);
		}
	};

	/**
	 * Shows a given currency. With null it resolves the session choice, then the stored id, then
	 * USD, and leaves the views unchanged if even USD is missing.
	 */
	private void setExchangeInfo(Exchange item) {
		if (item != null) {
			ivCurrencyFlag.setImageResource(cUtil.getFlag(item.nationUniqueId));
			tvCurrencyName.setText(Html.fromHtml(item.exchangeId + "(" + "<font color=\"#ffa200\">" + item.exchangeSymbol + "</font>" + ")"));
		} else {
			SharedPreferences spf = getSharedPreferences("GLOBAL", 0);
			String exchangeId = strExchangeId;

			if (TextUtils.isEmpty(exchangeId)) {
				exchangeId = spf.getString("CURRENT_EXCHANGE_ID", "USD");
			}

			Exchange exchangeItem = globalSql.getExchangeItem(exchangeId);
			
			if (exchangeItem == null) {
				exchangeItem = globalSql.getExchangeItem("USD");
			}

			if (exchangeItem != null) {
				ivCurrencyFlag.setImageResource(cUtil.getFlag(exchangeItem.nationUniqueId));
				tvCurrencyName.setText(Html.fromHtml(exchangeItem.exchangeId + "(" + "<font color=\"#ffa200\">" + exchangeItem.exchangeSymbol + "</font>" + ")"));
			}
		}
	}

	private DialogEditTextInput.OnInputResultListener findPWListener = new DialogEditTextInput.OnInputResultListener() {
		
		@Override
		public void onInputResult(String editString) {
			findPwId = editString;
			findPassword();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Keeps the typed password in oldPwd, then sends it to the server for checking with the 1075
	 * request. The change screen opens only after a positive reply.
	 */
	private DialogEditTextInput.OnInputResultListener pwResultListener = new DialogEditTextInput.OnInputResultListener() {

		@Override
		public void onInputResult(String editString) {
			oldPwd = editString;
			
			DialogProgress dp = new DialogProgress(MyInfoMainActivity.this);
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			String sessionId = spf.getString("SESSION_ID", "");
			String data = TalkMakePacket.make1075(sessionId, spf.getString("AUTH_ID", ""), oldPwd);
			HttpSendTask http1075 = new HttpSendTask(dp, mHandler, 1075, false, "POST", MyInfoMainActivity.this, 2, talkSql);
			http1075.executeTask("http://api1.talkservice.example:8080/message", "1075", "1075", data, sessionId);
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Applies a confirmed profile change locally: it updates the relation record and the TALK
	 * preferences, moves the new photo into place or clears a deleted one, evicts cached images
	 * under the user's id and its "_ori" variant, and commits the session's currency choice.
	 */
	private void saveState() {
		SharedPreferences spf = getSharedPreferences("TALK", 0);
		FRelationInfo fMyInfo = relationMap.getFRelationInfo(spf.getString("MY_PROFILE_MY_ID", ""));
		if (fMyInfo != null) {
			fMyInfo.setNickName(etName.getText().toString());
			fMyInfo.setUserName(etName.getText().toString());
			fMyInfo.setStateMessage(etMessage.getText().toString());
		}

		SharedPreferences.Editor edit = spf.edit();
		edit.putString("MY_PROFILE_NAME", etName.getText().toString());
		edit.putString("MY_PROFILE_MESSAGE", etMessage.getText().toString());

		if (sendPhotoPath != null) {
			if (fMyInfo != null) {
				// "99" is written as the image checksum whenever a new photo was sent.
				fMyInfo.setImgCheckSum("99");
			}
			
			// getPhotoPath returns the same fixed file each time, so this is the same path the
			// thumbnail was written to in changeMyInfo.
			String myPicPath = getPhotoPath();

			// MY_PHOTO_ is only updated when the copy succeeds. The pending file is deleted either
			// way.
			if (FileIOUtil.copyFile(sendPhotoPath, myPicPath, mHandler, this)) {
				edit.putString("MY_PHOTO_", myPicPath);
			}

			File f = new File(sendPhotoPath);

			if (f.exists()) {
				f.delete();
			}
		}

		String cacheDir = FileIOUtil.getDefaultDiskCachePath(this, "friend");

		// After a new thumbnail, the disk-cached copies keyed by the user id are removed so later
		// loads do not reuse the old picture.
		if (sendThumbPath != null) {
			edit.putString("MY_THUMB_", sendThumbPath);
			FileIOUtil.deleteFile(cacheDir, spf.getString("MY_PROFILE_MY_ID", ""));
			FileIOUtil.deleteFile(cacheDir, spf.getString("MY_PROFILE_MY_ID", "") + "_ori");
			FileIOUtil.deleteFile(cacheDir, spf.getString("MY_PROFILE_MY_ID", ""));
			FileIOUtil.deleteFile(bigImageLoader.getImageLoaderConfig().getDiskCachePath(), spf.getString("MY_PROFILE_MY_ID", ""));
		}

		if (isDelPicture) {
			if (fMyInfo != null) {
				fMyInfo.setImgCheckSum("");
			}

			edit.putString("MY_PHOTO_", "");
			FileIOUtil.deleteFile(cacheDir, spf.getString("MY_PROFILE_MY_ID", ""));
			FileIOUtil.deleteFile(cacheDir, spf.getString("MY_PROFILE_MY_ID", "") + "_ori");
			FileIOUtil.deleteFile(cacheDir, spf.getString("MY_PROFILE_MY_ID", ""));
			FileIOUtil.deleteFile(bigImageLoader.getImageLoaderConfig().getDiskCachePath(), spf.getString("MY_PROFILE_MY_ID", ""));
		}

		// The preferences are committed before the relation record is written and the memory
		// caches are cleared.
		edit.commit();
		
		if (fMyInfo != null) {
			talkSql.getExecuteFRelation().commitFRelationInfo(this, fMyInfo, true, false);
		}
		
		talkSql.getExecuteGRelation().setGRelationInfoMap(relationMap);
		ivPic.setImageBitmap(null);
		userThumbLoader.popMemory(spf.getString("MY_PROFILE_MY_ID", ""), false);
		userThumbLoader.popMemory(spf.getString("MY_PROFILE_MY_ID", "") + "_ori", false);
		bigImageLoader.popMemory(spf.getString("MY_PROFILE_MY_ID", ""), false);
		bigImageLoader.popMemory(spf.getString("MY_PROFILE_MY_ID", "") + "_ori", false);
		
		// The currency picked in this session only becomes the stored default here, after a
		// successful save.
		if (!TextUtils.isEmpty(strExchangeId)) {
			SharedPreferences spfGlobal = getSharedPreferences("GLOBAL", 0);
			spfGlobal.edit().putString("CURRENT_EXCHANGE_ID", strExchangeId).commit();
			setExchangeData();
		}
	}

	private DialogThreeSelected.OnThreeSelected onSelectListener = new DialogThreeSelected.OnThreeSelected() {
		@Override
		public void onSelect1(Object key, int ikey) {
			takePhoto();
		}

		@Override
		public void onSelect2(Object key, int ikey) {
			takeAlbum();
		}

		@Override
		public void onSelect3(Object key, int ikey) {
			// Deleting only marks the change and shows the placeholder. The server learns about it
			// when Apply sends imgDel "1".
			isDelPicture = true;
			sendPhotoPath = null;
			ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
		}
	};

	private void showSelectPhotoDialog() {
		DialogThreeSelected dtsDialog = new DialogThreeSelected(this, null, onSelectListener, R.drawable.cm_ico_camera_2, R.drawable.cm_ico_gallery_2, R.drawable.cm_ico_delete_2, getString(R.string.cm_camera), getString(R.string.cm_album), getString(R.string.cm_delete_btn));
		dtsDialog.show();
	}

	/**
	 * Runs on every resume. It refills the fields and switches the account area between three
	 * layouts: SNS login (type F or G), ID account (other types) and no account (blank AUTH_ID),
	 * then shows SIM, roaming and phone number details.
	 */
	private void updateData() {
		SharedPreferences spf = getSharedPreferences("TALK", 0);
		photoPath = spf.getString("MY_PHOTO_", "");

		if (etName != null) {
			if (TextUtils.isEmpty(strName)) {
				etName.setText(spf.getString("MY_PROFILE_NAME", ""));
			} else {
				// When a saved name differs from the stored profile name, the stored name replaces
				// it, so the field shows the preference value. The message keeps strMessage
				// instead.
				if (!strName.equals(spf.getString("MY_PROFILE_NAME", ""))) {
					strName = spf.getString("MY_PROFILE_NAME", "");
				}

				etName.setText(strName);
			}
		}

		if (etMessage != null) {
			if (TextUtils.isEmpty(strMessage)) {
				etMessage.setText(spf.getString("MY_PROFILE_MESSAGE", ""));
			} else {
				etMessage.setText(strMessage);
			}
		}

		String authId = spf.getString("AUTH_ID", "");
		tvMyUniqueId.setText(getString(R.string.exception_id_not_exist));
		String authType;
		int signUpPadding = ViewUtil.changedDpToPx(this, 12);

		if (!TextUtils.isEmpty(authId.trim())) {
			authType = spf.getString("AUTH_TYPE", "O");

			// For F and G logins the SNS row appears only when an email is stored, and the ID
			// account row stays hidden.
			if (authType.equals("F") || authType.equals("G")) {
				String fEmail = spf.getString("AUTH_EMAIL", null);
				if(!TextUtils.isEmpty(fEmail)){
					llSnsInfo.setVisibility(View.VISIBLE);
					tvAccountInfo.setVisibility(View.VISIBLE);
					
					if (authType.equals("F")) {
						ivSnsInfo.setImageResource(R.drawable.myinfo_ico_facebook_mini);
					} else if (authType.equals("G")) {
						ivSnsInfo.setImageResource(R.drawable.myinfo_ico_google_mini);
					}
					
					tvSnsInfo.setText(fEmail);
				}else
				{
					llSnsInfo.setVisibility(View.GONE);
					tvAccountInfo.setVisibility(View.GONE);
				}
				llAccountInfo.setVisibility(View.GONE);
					
				btnSignOut.setVisibility(View.VISIBLE);
			} else {
				llSnsInfo.setVisibility(View.GONE);
				llAccountInfo.setVisibility(View.VISIBLE);
				tvAccountInfo.setVisibility(View.VISIBLE);
				tvMyUniqueId.setText(authId);
				tvMyUniqueIdText.setText(R.string.cm_id);
				tvMyUniqueId.setVisibility(View.VISIBLE);
				llSignUp.setBackgroundResource(R.drawable.empty);
				llSignUp.setOnClickListener(null);
				llSignUp.setPadding(signUpPadding, 0, signUpPadding, 0);
				llChangePassWord.setOnClickListener(this);
				tvChangePassWord.setText(R.string.change_password_title_change_password);
				btnSignOut.setVisibility(View.VISIBLE);
			}
		} else {
			// Without an account the sign-up row becomes clickable and the password row opens the
			// find-password dialog instead of the change dialog.
			llSnsInfo.setVisibility(View.GONE);
			llAccountInfo.setVisibility(View.VISIBLE);
			tvAccountInfo.setVisibility(View.VISIBLE);
			tvMyUniqueId.setText("");
			tvMyUniqueId.setVisibility(View.GONE);
			llSignUp.setBackgroundResource(R.drawable.shape_btn_stroke_color033_top);
			llSignUp.setOnClickListener(this);
			llSignUp.setPadding(signUpPadding, 0, signUpPadding, 0);
			tvMyUniqueIdText.setText(getString(R.string.cm_signup) + " & " + getString(R.string.cm_login));
			llChangePassWord.setOnClickListener(onPassWordFindClickListener);
			tvChangePassWord.setText(R.string.my_info_btn_find_password);
			btnSignOut.setVisibility(View.GONE);
		}

		if (etName != null && tvNameLength != null) {
			etName.setDrawTextView(tvNameLength, MAX_NAME_LENGTH, "/", getResources().getColor(R.color.color_023));
		}

		if (etMessage != null && tvMessageLength != null) {
			etMessage.setDrawTextView(tvMessageLength, MAX_MESSAGE_LENGTH, "/", getResources().getColor(R.color.color_023));
		}
		
		String subCtr = DeviceInfoUtil.getSubCtr(this);
		String locCur = DeviceInfoUtil.getLocCtr(this);
		
		setCurrentSimInfo(cUtil.countryISOTable.get(subCtr));
		
		CountryItem roam = null;
		
		// A roaming country is only looked up when the network country differs from the SIM
		// country. Otherwise setRoamingInfo shows "Not roaming".
		if (!subCtr.equals(locCur)) {
			roam = cUtil.countryISOTable.get(locCur);
		}
		
		setRoamingInfo(roam);
		
		String regPhoneNum = getSharedPreferences("GLOBAL", 0).getString("REGIST_PHONE_NUMBER", "");

		// The registered number is preferred, and the device's own number is used when none is
		// stored.
		if (TextUtils.isEmpty(regPhoneNum)) {
			regPhoneNum = DeviceInfoUtil.getPhoneNumber(this);
		}

		tvDetailPhoneNumber.setText(regPhoneNum);
	}

	/**
	 * Shows the image at photoPath decoded within 300 by 300, or the placeholder when the path is
	 * empty or decoding fails.
	 */
	private void basePhoto() {
		if (!TextUtils.isEmpty(photoPath)) {
			Bitmap res = ImageUtil.getFileToBitmap(photoPath, 300, 300);

			if (res != null) {
				ivPic.setImageBitmap(res);
			} else {
				ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
			}
		} else {
			ivPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
		}
	}

	/**
	 * Builds a fixed file name in the temp cache and creates the parent directory if needed. Every
	 * call gives the same path.
	 */
	private String getPhotoPath() {
		String path = FileIOUtil.getDefaultDiskCachePath(this, "/temp");
		File dir = new File(path + "MyProfile" + "_picture");
		
		if (!dir.getParentFile().exists()) {
			dir.getParentFile().mkdirs();	
		}

		return dir.getAbsolutePath();
	}

	/**
	 * Names the file with the current time in milliseconds, so each call gives a new file unless
	 * two calls fall in the same millisecond.
	 */
	private String getTempPhotoPath() {
		String path = FileIOUtil.getDefaultDiskCachePath(this, "/temp");
		File dir = new File(path + System.currentTimeMillis());
		if (!dir.getParentFile().exists()) {
			dir.getParentFile().mkdirs();	
		}
		return dir.getAbsolutePath();
	}

	/**
	 * isLockEnable is cleared before handing control to the external picker.
	 */
	private void takeAlbum() {
		isLockEnable = false;
		curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, ACTIVITY_RESULT_TAKE_GALLERY);
	}

	private void takePhoto() {
		isLockEnable = false;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
		// The camera writes the full picture to curImgURI, which is read back when the result
		// arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACTIVITY_RESULT_TAKE_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			
			switch (requestCode) {
			case ACTIVITY_RESULT_TAKE_PHOTO:
			case ACTIVITY_RESULT_TAKE_GALLERY:
				boolean isTrue = false;

				// A gallery pick gives a content URI directly, while a camera shot has to be read
				// back from the file it was written to.
				if (requestCode == ACTIVITY_RESULT_TAKE_GALLERY) {
					mImageCaptureUri = data.getData();
					isTrue = true;
				}

				try {
					if (!isTrue) {
						if (curImgURI == null) {
							curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
						}

						// The bitmap is only decoded to pass the file path through
						// safeDecodeBitmapFile, and is recycled at once.
						Bitmap b = ImageUtil.safeDecodeBitmapFile(this, curImgURI.getPath(), curImgURI.getPath(), mHandler);

						if (b != null) {
							b.recycle();
						}

						// With external storage mounted, the shot is added to MediaStore and the
						// crop works on that content URI. Otherwise the file URI itself is used.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File f = new File(curImgURI.getPath());
							mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
						} else {
							mImageCaptureUri = curImgURI;
						}
					}

					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(mImageCaptureUri, "image/*");
					// The square crop (aspect 1:1) is written back to curImgURI, which becomes the
					// pending upload in the crop case below.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("scale", true);
					startActivityForResult(intent, ACTIVITY_RESULT_CROP);
				} catch (Exception e) {
				}
				
				break;

			case ACTIVITY_RESULT_CROP:
				if (curImgURI == null) {
					curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
				}

				// The cropped file is both shown and queued for upload, and a new photo cancels an
				// earlier delete request.
				photoPath = curImgURI.getPath();
				sendPhotoPath = curImgURI.getPath();
				isDelPicture = false;
				basePhoto();

				SharedPreferences spf = getSharedPreferences("COMMON", 0);
				
				// When a lock password is set, IS_BACKGROUND is cleared after coming back from the
				// picker.
				if (!spf.getString("LOCK_PASSWORD", "").equals("")) {
					spf.edit().putBoolean("IS_BACKGROUND", false).commit();
				}

				break;
			}
		}
	}

	private TalkFileUploadTask.UploadListener resultListener = new TalkFileUploadTask.UploadListener() {
		
		@Override
		public void onUpLoadStart(Object key, String fileId, long fullSize, long offset) {
		}
		@Override
		public void onUpLoadProgress(Object key, String fileId, long size) {
		}
		// retCode -2 shows nothing, -10 shows the network message, and any other code is shown as
		// a number.
		@Override
		public void onResultFileUpLoadFail(Object key, String fileId, String packetNum, long retCode) {
			if(retCode != -2L)
			{
				if (retCode == -10L)
				{
					Toast.makeText(MyInfoMainActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(MyInfoMainActivity.this, "RetCode : " + retCode, Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onResultFileUpLoad(Object key, String packetNum, TalkFileUploadParse parser) {
			// Delayed by 500 ms before UPLOAD_END runs saveState and finishes the screen.
			mHandler.sendEmptyMessageDelayed(UPLOAD_END, 500);
		}
	};

	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		@Override
		public void onServiceConnected() {
			// A pending merge starts a contact sync first. The pin listener is then registered
			// before the update starts so its result is not missed.
			if(globalService != null) {
				if (isMergeData) {
					Toast.makeText(MyInfoMainActivity.this, getString(R.string.contact_synch_loading_msg), Toast.LENGTH_LONG).show();
					globalService.contactProcess.startSyncContact(true, true);
				}

				globalService.setPinUpdateListener(pinUpdateListener);
				globalService.startPinUpdate();
			}

			// Cleared even if the service is null, so a sync request is attempted at most once per
			// bind.
			isMergeData = false;
			
			// Posted so the field restore and the credit setup run after this callback returns, in
			// that order, on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					SharedPreferences spf = getSharedPreferences("TALK", 0);
					if (TextUtils.isEmpty(strName)) {
						etName.setText(spf.getString("MY_PROFILE_NAME", ""));
					} else {
						etName.setText(strName);
					}
					if (TextUtils.isEmpty(strMessage)) {
						etMessage.setText(spf.getString("MY_PROFILE_MESSAGE", ""));
					} else {
						etMessage.setText(strMessage);
					}
				}
			});

			handler.post(new Runnable() {
				@Override
				public void run() {
					setOTOCradit();
				}
			});
		}
		@Override
		public void onServiceDisconnected() {
		}
	};

	private GlobalUpdate.PinUpdateListener pinUpdateListener = new GlobalUpdate.PinUpdateListener() {
		@Override
		public void onPinUpdateFinish(ArrayList<PinInfo> pinList) {
			// Passes true, so the pin resolved after each refresh becomes the value Cancel
			// restores.
			setPins(true);
		}
	};
	
	private View.OnClickListener onPassWordFindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogEditTextInput findPWEdit = new DialogEditTextInput(MyInfoMainActivity.this, findPWListener, 
					getString(R.string.id_entry_msg), null, getString(R.string.password_send_email_msg), getString(R.string.id_entry_msg), -1, true);
			findPWEdit.setEditTextEmailMode();
			findPWEdit.show();
		}
	};
	
	/**
	 * Keeps the selection only in strExchangeId, then redraws the currency row and converts the
	 * credit amount with setPins.
	 */
	DialogExchangeSelect.OnExchangeSelectedListner onExchangeSelectListner = new DialogExchangeSelect.OnExchangeSelectedListner() {

		@Override
		public void onSelectExchangeItem(Exchange item) {
			strExchangeId = item.exchangeId;
			setExchangeInfo(item);
			setPins(false);
		}

	};

	/**
	 * A null country, when the SIM country is not in the table, leaves the current views
	 * unchanged.
	 */
	private void setCurrentSimInfo(CountryItem item) {
		if (item != null) {
			ivDetailCurrentPhoneFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
			tvDetailCurrentPhone.setText(String.format("%s( +%s )", item.strCountryName, item.strCountryCode));
		}
	}

	private void setRoamingInfo(CountryItem item) {
		if (item != null) {
			ivDetailRoamingFlag.setVisibility(View.VISIBLE);
			ivDetailRoamingFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
			tvDetailRoamingPhone.setText(String.format("%s( +%s )", item.strCountryName, item.strCountryCode));
		} else {
			ivDetailRoamingFlag.setVisibility(View.GONE);
			tvDetailRoamingPhone.setText("Not roaming");
		}
	}
	
	ArrayList<Parcelable> list = new ArrayList<Parcelable>();
    /**
     * Header scroll percent drives the title bar alpha, so the bar fades in as the header scrolls
     * out of view.
     */
    private PullToZoomBase.OnHeaderScrollListener onHeaderScrollListener = new PullToZoomBase.OnHeaderScrollListener() {
        @Override
        public void onHeaderViewScroll(int percent) {
            LayoutUtil.changeAlphaDrawable(drawTitleBg, percent);
            LayoutUtil.changeAlphaTextView(tvTitle, percent);
        }
    };
}
