/*
 * Hosts the settings screen: it inflates a layout holding five section views, hands this activity
 * to each through init, and refreshes three of them on every resume. The talk service is bound in
 * onResume and unbound in onPause. Once it connects, the friends section receives globalService.
 * The chatroom section starts its pickers through this activity, so their results arrive in
 * onActivityResult and are passed back to it. A photo goes through three steps: it is picked,
 * cropped into a temp file, and then confirmed in ChatWallPaperSetActivity.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.ChatWallPaperSetActivity;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;

import java.io.File;

public class SettingActivity extends BaseFragmentActivity {

	private SettingNotiSound setNotiSoundView = null;
	private SettingFriendsView setFriendsView = null;
	private SettingDialCall setDialCallView = null;
	private SettingChatroomView setChatroomView = null;;
	private SettingGeneral setGeneralView = null;
	
	/**
	 * Registered in each onResume just before binding, so the connect callback always reaches the
	 * current listener. Disconnect needs no action here.
	 */
	private BindListener bindListener = new BindListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onServiceConnected() {
			if (setFriendsView != null)
				setFriendsView.setGlobalService(globalService);
		}

		@Override
		public void onServiceDisconnected() {

		}
	};

	/**
	 * Only the left title button is enabled in setTileBar, so it is the only id handled; it closes
	 * the screen.
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, or Android throws when
		// the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting);

		// Shows the left button, hides both right buttons, sets the title text and routes clicks
		// to titleBtnClick.
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title,
				getString(R.string.cm_setting), titleBtnClick);

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBindListener(bindListener);
		bindTalkService();

		// Runs on every return to the foreground, after initLayout has set these fields in
		// onCreate. The chatroom section also redraws itself from its own setters.
		if (setNotiSoundView != null)
			setNotiSoundView.updateUI();
		if (setFriendsView != null)
			setFriendsView.updateUI();

		if (setGeneralView != null)
			setGeneralView.updateUI();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unbinding is skipped while globalService is null.
		if (globalService != null)
			unBindTalkService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The casts require the layout to declare these exact view classes. init must run before any
	 * updateUI call, because it gives each section the activity it reads preferences from.
	 */
	private void initLayout() {
		setNotiSoundView = (SettingNotiSound) findViewById(R.id.ll_setting_noti_sound_body);
		setFriendsView = (SettingFriendsView) findViewById(R.id.ll_setting_friends_body);
		setDialCallView = (SettingDialCall) findViewById(R.id.ll_setting_dial_call_body);
		setChatroomView = (SettingChatroomView) findViewById(R.id.ll_setting_chatroom_body);

		setGeneralView = (SettingGeneral) findViewById(R.id.ll_setting_general_body);

		setNotiSoundView.init(this);
		setFriendsView.init(this);
		setDialCallView.init(this);
		setChatroomView.init(this);

		setGeneralView.init(this);
	}

	/**
	 * mImageCaptureUri is the file picked in the current pick. curImgURI is the crop output; it is
	 * created on first need and then reused by the crop result.
	 */
	private Uri mImageCaptureUri = null;
	private Uri curImgURI = null;

	/**
	 * Builds a fixed file name under the disk cache "/temp" folder and creates any missing parent
	 * folders. Every call returns the same path, so each crop writes to the same file.
	 */
	private String getTempPhotoPath() {
		String path = FileIOUtil.getDefaultDiskCachePath(SettingActivity.this,
				"/temp");
		String fileName = "TEMP_BACK_PIC";

		File file = new File(path + fileName);

		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();

		return file.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so backing out of any picker or crop leaves the
		// stored wallpaper as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Result 22001 passes an OK result up to this activity's caller and then closes the
			// screen.
			case 22001:
				setResult(Activity.RESULT_OK, new Intent());
				finish();
				break;
			// These codes come from pickers that the chatroom section started through this
			// activity. Each one forwards the chosen value from its own extra key.
			case SettingChatroomView.ACTIVITY_RESULT_COLOR:
				if (setChatroomView != null)
					setChatroomView.setChatRoomBgColor(data
							.getStringExtra("SELECT_COLOR_VALUE"));
				break;
			case SettingChatroomView.ACTIVITY_RESULT_PATTERN:
				if (setChatroomView != null)
					setChatroomView.setChatRoomBgPattern(data
							.getStringExtra("SELECT_PATTERN_VALUE"));
				break;
			case SettingChatroomView.ACTIVITY_RESULT_PICTURE:
				if (setChatroomView != null)
					setChatroomView.setChatRoomBgPhoto(data
							.getStringExtra("SELECT_PICTURE_VALUE"));
				break;
			// The picker returns a file path in PIC_PATH. If that file exists, it is sent to the
			// system crop action, and the output is written to curImgURI.
			case SettingChatroomView.ACTIVITY_RESULT_GET_PICTURE: {
				String save_path = data.getStringExtra("PIC_PATH");

				if (curImgURI == null)
					curImgURI = Uri.fromFile(new File(getTempPhotoPath()));

				// Any bitmap returned is recycled right away; this method does not keep it.
				Bitmap b = ImageUtil.safeDecodeBitmapFile(this,
						curImgURI.getPath(), curImgURI.getPath(), new Handler());

				if (b != null)
					b.recycle();

				mImageCaptureUri = null;
				if (!TextUtils.isEmpty(save_path)) {
					File f = new File(save_path);

					if (f.exists()) {
						mImageCaptureUri = Uri.fromFile(f);
					}
				}

				// mImageCaptureUri is reset for each pick. It stays null, and the toast shows,
				// when this pick has not given an existing file.
				if (mImageCaptureUri != null) {
					// The screen size in pixels sets the crop ratio. For example, a 1080x1920
					// screen gives aspectX 1080 and aspectY 1920, which is a 9:16 crop.
					DisplayMetrics displayMetrics = new DisplayMetrics();
					WindowManager windowManager = (WindowManager) this
							.getSystemService(this.WINDOW_SERVICE);
					windowManager.getDefaultDisplay().getMetrics(displayMetrics);

					int wDpi = displayMetrics.widthPixels;
					int hDpi = displayMetrics.heightPixels;

					// crop the picked image to the screen's aspect ratio
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(mImageCaptureUri, "image/*");
					// The crop writes its output to curImgURI, and the ACTIVITY_RESULT_CROP case
					// below reads from there.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, curImgURI);
					intent.putExtra("aspectX", wDpi);
					intent.putExtra("aspectY", hDpi);
					intent.putExtra("scale", true);
					startActivityForResult(intent,
							SettingChatroomView.ACTIVITY_RESULT_CROP);
				} else {
					Toast.makeText(this,
							getString(R.string.unable_find_file),
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			// The crop's returned data is not read; the image is taken from curImgURI.
			// ChatWallPaperSetActivity's result comes back as ACTIVITY_RESULT_PICTURE, and that
			// case then stores the path through setChatRoomBgPhoto.
			case SettingChatroomView.ACTIVITY_RESULT_CROP: {

				if (curImgURI == null)
					curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
				Intent intent = new Intent(this, ChatWallPaperSetActivity.class);
				intent.putExtra("IS_CHANGE_PICTURE", true);
				intent.putExtra("CHANGE_PIC_VALUE", curImgURI.getPath());

				startActivityForResult(intent,
						SettingChatroomView.ACTIVITY_RESULT_PICTURE);
			}
				break;
			}
		}
	}
}
