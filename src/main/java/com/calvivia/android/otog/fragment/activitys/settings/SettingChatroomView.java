/*
 * Chat room settings section: font size, wallpaper color, pattern or photo, and a link to chat
 * backup. The settings live in the "TALK" preferences under FONT_SIZE, WALL_PAPER_COLOR,
 * WALL_PAPER_PATTERN and WALL_PAPER_URL. updateUI reads them and redraws the previews. Row clicks
 * start activities through the host activity, using the request codes below. The host's
 * onActivityResult then calls a setChatRoomBg setter, which writes the preferences, records the
 * wallpaper type through talkSql and redraws. init must be called first.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogSelectFontSize;
import com.calvivia.android.otog.dialog.DialogSelectFontSize.OnFontSizeSelected;
import com.calvivia.android.otog.fragment.activitys.ChatBackupActivity;
import com.calvivia.android.otog.fragment.activitys.ChatWallPaperSetActivity;
import com.calvivia.android.otog.fragment.activitys.ImageSelect;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.ViewUtil;

public class SettingChatroomView extends LinearLayout {

	/**
	 * Request codes that the host activity switches on. They must stay distinct from each other
	 * and from any other code the host handles, such as 22001.
	 */
	public final static int ACTIVITY_RESULT_COLOR = 1001;
	public final static int ACTIVITY_RESULT_PATTERN = 1002;
	public final static int ACTIVITY_RESULT_PICTURE = 1003;
	public final static int ACTIVITY_RESULT_GET_PICTURE = 1004;
	public final static int ACTIVITY_RESULT_CROP = 1005;

	private BaseFragmentActivity baseActivity = null;
	private TextView tvFontSize = null;
	private RelativeLayout rlBackColor = null;
	private RelativeLayout rlBackPattern = null;
	private ImageView ivBackPattern = null;
	private ImageView ivBackPhoto = null;

	public SettingChatroomView(Context context) {
		super(context);
	}

	public SettingChatroomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingChatroomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called once before updateUI, any setter or any click, since all of them use
	 * baseActivity. It also inflates the layout.
	 */
	public void init(BaseFragmentActivity bActivity) {
		this.baseActivity = bActivity;
		initLayout();
	}

	/**
	 * Stays -1 until the first updateUI. The font dialog receives it as the current choice.
	 */
	private int fontSizeMode = -1;

	public void updateUI() {
		SharedPreferences spf = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		// Falls back to 1 (medium) when no size has been saved.
		fontSizeMode = spf.getInt("FONT_SIZE", 1);
		setFont();

		// Defaults apply only when a key is missing. A photo wallpaper stores empty strings here,
		// which skip these defaults; if a lookup then returns 0, setColor and setPattern fall back
		// to their own defaults.
		String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
		String patternId = spf
				.getString("WALL_PAPER_PATTERN", "pattern_etc_common");

		setColor(getResId(colorId, true));
		setPattern(getResId(patternId, false));

		// Hidden first, so the thumbnail shows only when a path is stored and decodes. It is
		// decoded within 25dp by 25dp.
		ivBackPhoto.setVisibility(View.GONE);
		String photoPath = spf.getString("WALL_PAPER_URL", "");

		if (!TextUtils.isEmpty(photoPath)) {
			Bitmap bm = ImageUtil
					.getFileToBitmap(photoPath,
							ViewUtil.changedDpToPx(baseActivity, 25),
							ViewUtil.changedDpToPx(baseActivity, 25));
			if (bm != null) {
				ivBackPhoto.setVisibility(View.VISIBLE);
				ivBackPhoto.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Choosing a color deletes any stored photo file, clears the photo path and saves the color
	 * id. The pattern key is not touched.
	 */
	public void setChatRoomBgColor(String colorId) {
		SharedPreferences spf = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();

		String picPath = spf.getString("WALL_PAPER_URL", "");

		if (!TextUtils.isEmpty(picPath)) {
			FileIOUtil.deleteFile(picPath);
		}

		editor.putString("WALL_PAPER_URL", "");
		editor.putString("WALL_PAPER_COLOR", colorId);
		editor.commit();

		// wallpaper type 0: color
		baseActivity.talkSql.getExecuteChatRoom().updateWallPaper(true, null,
				-1, 0, "");

		updateUI();
	}

	/**
	 * Same steps as the color setter, but the pattern id is saved and the color key is not
	 * touched.
	 */
	public void setChatRoomBgPattern(String patternId) {
		SharedPreferences spf = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();

		String picPath = spf.getString("WALL_PAPER_URL", "");
		if (!TextUtils.isEmpty(picPath)) {
			FileIOUtil.deleteFile(picPath);
		}

		editor.putString("WALL_PAPER_URL", "");
		editor.putString("WALL_PAPER_PATTERN", patternId);
		editor.commit();

		// wallpaper type 1: pattern
		baseActivity.talkSql.getExecuteChatRoom().updateWallPaper(true, null,
				-1, 1, "");

		updateUI();
	}

	/**
	 * Clears both the color and pattern keys and stores the confirmed photo path, so updateUI
	 * shows the photo thumbnail.
	 */
	public void setChatRoomBgPhoto(String photoPath) {
		SharedPreferences spf = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();

		editor.putString("WALL_PAPER_PATTERN", "");
		editor.putString("WALL_PAPER_COLOR", "");
		editor.putString("WALL_PAPER_URL", photoPath);
		editor.commit();

		// wallpaper type 3: photo
		baseActivity.talkSql.getExecuteChatRoom().updateWallPaper(true, null,
				-1, 3, "");

		updateUI();
	}

	/**
	 * Inflates into this view itself and wires five rows to one shared listener. It caches the
	 * preview views, then fills them through updateUI before first display.
	 */
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.setting_chatroom, this, true);

		findViewById(R.id.ll_setting_chatroom_font).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_chatroom_color).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_chatroom_pattern).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_chatroom_photo).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_chatroom_chat_backup).setOnClickListener(
				onClickListener);

		tvFontSize = (TextView) findViewById(R.id.tv_setting_chatroom_font_size);
		rlBackColor = (RelativeLayout) findViewById(R.id.rl_setting_chatroom_bg_color);
		rlBackPattern = (RelativeLayout) findViewById(R.id.rl_setting_chatroom_bg_pattern);
		ivBackPattern = (ImageView) findViewById(R.id.iv_setting_chatroom_bg_pattern);
		ivBackPhoto = (ImageView) findViewById(R.id.iv_setting_chatroom_bg_photo);

		updateUI();
	}

	/**
	 * The color and pattern rows open the same activity, and the IS_CHANGE_COLOR flag picks the
	 * mode. A photo pick returns as ACTIVITY_RESULT_GET_PICTURE, which starts the crop steps in
	 * the host.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;

			switch (v.getId()) {
			case R.id.ll_setting_chatroom_font:
				DialogSelectFontSize dsfs = new DialogSelectFontSize(
						baseActivity, fssListener, fontSizeMode);
				dsfs.show();
				break;
			case R.id.ll_setting_chatroom_color:
				intent = new Intent(baseActivity, ChatWallPaperSetActivity.class);
				intent.putExtra("IS_CHANGE_COLOR", true);
				baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_COLOR);
				break;
			case R.id.ll_setting_chatroom_pattern:
				intent = new Intent(baseActivity, ChatWallPaperSetActivity.class);
				intent.putExtra("IS_CHANGE_COLOR", false);
				baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_PATTERN);
				break;
			case R.id.ll_setting_chatroom_photo:
				intent = new Intent(baseActivity, ImageSelect.class);
				intent.putExtra("SELECT_MODE", 0);
				intent.putExtra("INTENT_MAX_SIZE", 32);
				intent.putExtra("CALL_WALL_PAPER", true);
				baseActivity.startActivityForResult(intent,
						ACTIVITY_RESULT_GET_PICTURE);
				break;
			case R.id.ll_setting_chatroom_chat_backup :
				baseActivity.startActivity(new Intent(baseActivity, ChatBackupActivity.class));
				break;
			}
		}
	};

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so this writes to the same "TALK" file. updateUI then reads
	 * the new value back and redraws the label.
	 */
	private OnFontSizeSelected fssListener = new OnFontSizeSelected() {

		@Override
		public void onSelect(int select) {
			baseActivity.getSharedPreferences("TALK", 0).edit()
					.putInt("FONT_SIZE", select).commit();
			updateUI();
		}
	};

	/**
	 * Maps modes 0 to 3 to a label and a text size. getDimension returns pixels, so the size is
	 * set in COMPLEX_UNIT_PX. Any other mode leaves the label as it was.
	 */
	private void setFont() {
		switch (fontSizeMode) {
		case 0:
			tvFontSize.setText(baseActivity.getString(R.string.font_small));
			tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.chat_msg_font_size_small));
			break;
		case 1:
			tvFontSize.setText(baseActivity.getString(R.string.font_medium));
			tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.chat_msg_font_size_normal));
			break;
		case 2:
			tvFontSize.setText(baseActivity.getString(R.string.font_large));
			tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.chat_msg_font_size_large));
			break;
		case 3:
			tvFontSize.setText(baseActivity.getString(R.string.font_very_large));
			tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.chat_msg_font_size_extra_large));
			break;
		}
	}

	/**
	 * Colors are resolved with the activity and patterns by id alone. A result of 0 is treated as
	 * "none" by setColor and setPattern.
	 */
	private int getResId(String value, boolean isColor) {
		int resId = 0;
		if (isColor) {
			resId = ViewUtil.getWallPaperColorId(baseActivity, value);
		} else {
			resId = ViewUtil.getWallPaperResId(value);
		}
		return resId;
	}

	/**
	 * The value goes straight to setBackgroundColor, so it is used as an ARGB color. When it is 0,
	 * both previews fall back to common_background.
	 */
	private void setColor(int colorResId) {
		if (colorResId != 0) {
			rlBackColor.setBackgroundColor(colorResId);
			rlBackPattern.setBackgroundColor(colorResId);
		} else {
			rlBackColor.setBackgroundColor(getResources().getColor(
					R.color.common_background));
			rlBackPattern.setBackgroundColor(getResources().getColor(
					R.color.common_background));
		}
	}

	/**
	 * An id of 0 clears the pattern preview image.
	 */
	private void setPattern(int patternResId) {
		if (patternResId != 0) {
			ivBackPattern.setImageResource(patternResId);
		} else {
			ivBackPattern.setImageBitmap(null);
		}
	}
}
