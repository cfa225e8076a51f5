/*
 * Lets the user pick a chat background color, a background pattern or a photo, shows a preview,
 * and returns the choice to the caller through the activity result. Intent extras choose the mode:
 * picture mode decodes a photo into a cache file and previews it at once, and color or pattern
 * mode fills a grid from a fixed key list. onCreate builds the list and views. onResume loads the
 * chat room record and marks the currently applied item in the grid. A tap previews an item; Apply
 * puts the chosen key or file path in the result, and Cancel or Back either returns to the grid or
 * deletes the temporary photo file.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatWallPaperSetActivity extends BaseFragmentActivity implements View.OnClickListener {

	private GridView gvSelectWallpaper = null;
	private LinearLayout llPreViewLayout = null;
	private ImageView ivBackPic = null;
	private LinearLayout llYourMsg = null;
	private LinearLayout llYourMsgState = null;
	private LinearLayout llPreViewWallPaper = null;
	private Button btnCancel = null;
	private Button btnApply = null;
	private SelectWallPaperAdapter swpAdapter = null;
	private List<String> items = null;
	/**
	 * Index of the item currently applied, which gets the check mark in the grid; it stays 0 if no
	 * item matches the stored value.
	 */
	private int setttingPos = 0;
	/**
	 * Index of the item last tapped in the grid; chageBackGround and saveWallPaper read it.
	 */
	private int selectPos = 0;
	private String roomId = null;
	/**
	 * Passed with roomId to the chat room lookup in onResume; 2 is used when the intent has no
	 * value.
	 */
	private int isGroup = 2;
	private String saveColor = null;
	private String savePatern = null;
	/**
	 * True selects the color list, false the pattern list; it also decides which result extra
	 * saveWallPaper writes.
	 */
	private boolean isChangeColor = true;
	private boolean isPicChange = false;
	private String picUrl = null;
	/**
	 * Cache file the decoded photo is written to in picture mode; it is set back to null when
	 * decoding fails so later deletes and the result skip it.
	 */
	private String tempSaveUrl = null;
	/**
	 * Grid cell height in pixels, a quarter of the screen width; for example, 1080 px gives 270 px
	 * cells.
	 */
	private int cellSize = 0;
	private ChatRoomInfo chatInfo = null;

	/**********************************************
	 * Title Button click Listener [ Start ]
	 ***********************************************/
	private View.OnClickListener titleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_cm_title_bar_left: // Title left button
				// Drops the decoded photo copy when leaving by the title button, so an unapplied
				// picture does not stay in the cache.
				if (isPicChange && tempSaveUrl != null) {
					FileIOUtil.deleteFile(tempSaveUrl);
				}
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**********************************************
	 * Title Button click Listener [ End ]
	 ***********************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat_setting_wallpaper);

		LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.chat_bg_pattern), titleBtnClick);
		// A null picUrl, saveColor or savePatern means the caller sent no value; setPos and
		// chageBackGround then fall back to the room record and preferences.
		isPicChange = getIntent().getBooleanExtra("IS_CHANGE_PICTURE", false);
		picUrl = getIntent().getStringExtra("CHANGE_PIC_VALUE");
		isChangeColor = getIntent().getBooleanExtra("IS_CHANGE_COLOR", true);
		roomId = getIntent().getStringExtra("CHATROOM_ID");
		isGroup = getIntent().getIntExtra("IS_GROUP_CHATROOM", 2);
		saveColor = getIntent().getStringExtra("CHANGE_COLOR_VALUE");
		savePatern = getIntent().getStringExtra("CHANGE_PATTERN_VALUE");

		if (isChangeColor) {
			LayoutUtil.setTitleName(this, R.id.tv_cm_title_bar_title, getString(R.string.chat_bg_color));
		}

		// The list must exist before initLayout, because the adapter created there reads items for
		// its count and cells.
		setListItem();
		initLayout();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (roomId != null) {
			// Loaded on each resume, before setPos, so the check mark follows the room's current
			// stored background.
			chatInfo = talkSql.getExecuteChatRoom().searchChatRoomInfo(roomId, isGroup);
		}
		setPos();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setYourMsgLayout() {
		final int sidePadding = ViewUtil.changedDpToPx(this, 10);
		final int tbPadding = ViewUtil.changedDpToPx(this, 2);
		final int bottomMagin = ViewUtil.changedDpToPx(this, 5);

		// Runs after the next layout pass, since the message views report a height of 0 until they
		// have been measured.
		llPreViewLayout.post(new Runnable() {

			@Override
			public void run() {
				int mHeight = llYourMsg.getHeight();
				int cHeight = llYourMsgState.getHeight();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.ll_wallpaper_scan_your_msg);
				// The top margin lines the state box's bottom up with the message bottom less 5
				// dp. For example, a 120 px message, a 40 px state box and a 10 px margin give 120
				// - 40 - 10 = 70 px. The negative left margin pulls the box 10 dp over the
				// message, and the 10 dp side padding set next makes up for it.
				params.setMargins(-sidePadding, mHeight - cHeight - bottomMagin, 0, 0);
				llYourMsgState.setLayoutParams(params);
				llYourMsgState.setPadding(sidePadding, tbPadding, sidePadding, tbPadding);

			}
		});
	}

	private void initLayout() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		cellSize = displayMetrics.widthPixels / 4;
		gvSelectWallpaper = (GridView) findViewById(R.id.gv_wallpaper_select);
		llPreViewLayout = (LinearLayout) findViewById(R.id.ll_wallpaper_preview_layout);
		llPreViewWallPaper = (LinearLayout) findViewById(R.id.ll_wallpaper_preview_background);
		ivBackPic = (ImageView) findViewById(R.id.iv_wallpaper_preview_back);
		llYourMsg = (LinearLayout) findViewById(R.id.ll_wallpaper_scan_your_msg);
		llYourMsgState = (LinearLayout) findViewById(R.id.ll_wallpaper_scan_your_msg_state);
		// The preview stays hidden until a grid item is tapped, or until the photo branch below
		// shows it.
		llPreViewLayout.setVisibility(View.GONE);

		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
		btnApply = (Button) findViewById(R.id.btn_common_bottom_right);
		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnApply.setText(getString(R.string.cm_apply_btn));

		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);

		swpAdapter = new SelectWallPaperAdapter();
		gvSelectWallpaper.setAdapter(swpAdapter);
		gvSelectWallpaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPos = position;
				chageBackGround();
				setYourMsgLayout();

				gvSelectWallpaper.setVisibility(View.GONE);
				llPreViewLayout.setVisibility(View.VISIBLE);
				LayoutUtil.setTitleName(ChatWallPaperSetActivity.this, R.id.tv_cm_title_bar_title,
						getString(R.string.chat_background));
			}
		});

		// In picture mode the grid is skipped: the source file is decoded into tempSaveUrl and
		// previewed at once. The source file is deleted whether decoding succeeds or fails.
		if (isPicChange) {
			tempSaveUrl = getWallPaperPath();
			Bitmap backBm = ImageUtil.safeDecodeBitmapFile(this, picUrl, tempSaveUrl, new Handler());
			if (backBm != null) {
				ivBackPic.setImageBitmap(backBm);
				FileIOUtil.deleteFile(picUrl);
			} else {
				FileIOUtil.deleteFile(tempSaveUrl);
				FileIOUtil.deleteFile(picUrl);
				Toast.makeText(this, getString(R.string.unable_find_file), Toast.LENGTH_SHORT).show();
				tempSaveUrl = null;
			}
			setYourMsgLayout();
			gvSelectWallpaper.setVisibility(View.GONE);
			llPreViewLayout.setVisibility(View.VISIBLE);
			LayoutUtil.setTitleName(this, R.id.tv_cm_title_bar_title, getString(R.string.chat_bg_photo));
		}

	}

	private void setPos() {
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		// Stored value precedence: the extra passed in by the caller comes first, then the room's
		// own value, then the "TALK" preference, then the built-in default. A stored "none" is
		// treated like an empty value. Without a room record, the room step is skipped.
		if (items != null && chatInfo != null) {
			for (int i = 0; i < items.size(); i++) {
				if (isChangeColor) {
					String colorId = chatInfo.getBackgroundColor();
					if (saveColor != null) {
						colorId = saveColor;
					} else {
						if(TextUtils.isEmpty(colorId)){
							colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						}
						if(colorId !=null && "none".equals(colorId)){
							colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						}
					}

					if (TextUtils.isEmpty(colorId)) {
						colorId = "d5e3f3";
					}
					if (items.get(i).equals(colorId)) {
						// No break here, so the last matching index wins; the keys in items are
						// all distinct, so at most one index matches.
						setttingPos = i;
					}
				} else {
					String patternId = chatInfo.getBackgroundPattern();
					if (savePatern != null) {
						patternId = savePatern;
					} else {
						if(TextUtils.isEmpty(patternId)){
							patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
						}
						if (patternId != null && "none".equals(patternId)) {
							patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
						}
					}

					if (TextUtils.isEmpty(patternId)) {
						patternId = "pattern_etc_common";
					}

					if (items.get(i).equals(patternId)) {
						setttingPos = i;
					}
				}
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				if (isChangeColor) {
					String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
					if (saveColor != null) {
						colorId = saveColor;
					}

					if (TextUtils.isEmpty(colorId)) {
						colorId = "d5e3f3";
					}

					if (items.get(i).equals(colorId)) {
						setttingPos = i;
					}
				} else {
					String patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
					if (savePatern != null) {
						patternId = savePatern;
					}

					if (TextUtils.isEmpty(patternId)) {
						patternId = "pattern_etc_common";
					}

					if (items.get(i).equals(patternId)) {
						setttingPos = i;
						break;
					}
				}
			}
		}
		
		// Redraws the grid so the check mark moves to the newly found setttingPos.
		if(swpAdapter != null) swpAdapter.notifyDataSetChanged();
	}

	private void chageBackGround() {
		if (items != null && items.size() > 0) {

			// In color mode the preview shows only the tapped color. In pattern mode the
			// background color is worked out with the same fallback chain as setPos, and the
			// tapped pattern is then drawn over it.
			if (isChangeColor) {

				int colorResId = ViewUtil.getWallPaperColorId(this, items.get(selectPos));
				llPreViewLayout.setBackgroundColor(colorResId);

			} else {

				if (saveColor != null) {
					int colorResId = ViewUtil.getWallPaperColorId(this, saveColor);
					llPreViewLayout.setBackgroundColor(colorResId);
				} else {
					SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
					if (chatInfo != null) {
						String backColor = chatInfo.getBackgroundColor();
						if (TextUtils.isEmpty(backColor)) {
							backColor = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						}
						
						if(backColor !=null && "none".equals(backColor)){
							backColor = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						}
						
						if (TextUtils.isEmpty(backColor)) {
							backColor = "d5e3f3";
						}
						int colorResId = ViewUtil.getWallPaperColorId(this, backColor);
						llPreViewLayout.setBackgroundColor(colorResId);

					} else {
						String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						if (TextUtils.isEmpty(colorId)) {
							colorId = "d5e3f3";
						}
						int colorResId = ViewUtil.getWallPaperColorId(this, colorId);
						llPreViewLayout.setBackgroundColor(colorResId);
					}
				}

				int patternResId = ViewUtil.getWallPaperResId(items.get(selectPos));

				// The "pattern_etc_common" key means no pattern, so an empty drawable replaces any
				// pattern drawn earlier.
				if ("pattern_etc_common".equals(items.get(selectPos))) {
					llPreViewWallPaper.setBackgroundResource(R.drawable.empty);
				} else {
					llPreViewWallPaper.setBackgroundResource(patternResId);
				}

			}
		}
	}

	private void saveWallPaper() {
		Intent resultData = new Intent();

		// Only one extra is written: the tapped color key, the tapped pattern key or the photo
		// path. If the photo could not be decoded, RESULT_OK is returned with no extra.
		if (!isPicChange) {
			if (isChangeColor) {
				resultData.putExtra("SELECT_COLOR_VALUE", items.get(selectPos));
			} else {
				resultData.putExtra("SELECT_PATTERN_VALUE", items.get(selectPos));
			}
		} else {
			if (tempSaveUrl != null) {
				resultData.putExtra("SELECT_PICTURE_VALUE", tempSaveUrl);
			}
		}
		setResult(RESULT_OK, resultData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_bottom_left:
			// In picture mode there is no grid to return to, so Cancel discards the photo copy and
			// closes. In the other modes it only goes back to the grid.
			if (isPicChange) {
				if (tempSaveUrl != null) {
					FileIOUtil.deleteFile(tempSaveUrl);
				}
				finish();
			} else {
				gvSelectWallpaper.setVisibility(View.VISIBLE);
				llPreViewLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_common_bottom_right:
			saveWallPaper();
			finish();
			break;
		}
	}

	/**
	 * The keys here are what the grid shows, what setPos compares stored values against, and what
	 * goes back in the result, so the three must agree.
	 */
	private void setListItem() {
		items = new ArrayList<String>();
		if (isChangeColor) {
			items.add("d5e3f3");
			items.add("e9eab0");
			items.add("cbeab0");
			items.add("b0eada");
			items.add("b0e5ea");
			items.add("b0d1ea");
			items.add("b0b1ea");
			items.add("ceb0ea");
			items.add("eab0e9");
			items.add("eab0c2");
			items.add("ead8b0");
			items.add("676767");
		} else {
			items.add("pattern_etc_common");
			items.add("pattern_etc_01");
			items.add("pattern_etc_02");
			items.add("pattern_etc_03");
			items.add("pattern_etc_04");
			items.add("pattern_etc_05");
			items.add("pattern_etc_06");
			items.add("pattern_etc_07");
			items.add("pattern_etc_08");
			items.add("pattern_etc_09");
			items.add("pattern_etc_10");
			items.add("pattern_etc_11");
		}
	}

	/**
	 * With a room id, each call gives a new file name built from the current time under a
	 * WallPaper folder. Without one, the fixed name ALL_WALL_PAPER is reused, so a new photo
	 * overwrites the last one. Missing parent folders are created so the decoder can write the
	 * file.
	 */
	public String getWallPaperPath() {

		String path = FileIOUtil.getDefaultDiskCachePath(this, "chatroom"
				+ File.separator + "WallPaper") + "WALL" + System.currentTimeMillis();
		if (roomId == null) {
			path = FileIOUtil.getDefaultDiskCachePath(this, "chatroom")
					+ "ALL_WALL_PAPER";
		}
		File dir = new File(path);
		if (!dir.getParentFile().exists()) {
			dir.getParentFile().mkdirs();
		}

		return dir.getAbsolutePath();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from the preview of a color or pattern closes the preview and consumes the key.
			// Otherwise, in picture mode the photo copy is deleted and the default handling closes
			// the activity.
			if (llPreViewLayout.getVisibility() == View.VISIBLE && !isPicChange) {
				gvSelectWallpaper.setVisibility(View.VISIBLE);
				llPreViewLayout.setVisibility(View.GONE);
				return true;
			} else {
				if (isPicChange && tempSaveUrl != null) {
					FileIOUtil.deleteFile(tempSaveUrl);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Grid adapter over items; it reads the activity's mode flags, setttingPos and cellSize, so
	 * changes to them show after notifyDataSetChanged.
	 */
	public class SelectWallPaperAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public SelectWallPaperAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			String keyValue = items.get(position);

			WallPaperSelViewHolder gHolder;

			// Recycled cells reuse their holder from the tag, so every view property set below
			// must be set on both branches to clear state left by the previous item.
			if (convertView == null) {
				gHolder = new WallPaperSelViewHolder();
				convertView = inflater.inflate(R.layout.activity_chat_setting_wallpaper_item, parent, false);
				gHolder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_wallpaper_select);
				gHolder.ivBack = (ImageView) convertView.findViewById(R.id.iv_wallpaper_pat);
				gHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_wallpaper_select);
				gHolder.tvNoPattern = (TextView) convertView.findViewById(R.id.tv_wallpaper_select);

				convertView.setTag(gHolder);

			} else {
				gHolder = (WallPaperSelViewHolder) convertView.getTag();
			}

			// The height is set on each bind, so every cell is cellSize pixels tall whether or not
			// it was recycled.
			AbsListView.LayoutParams gvContentParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					cellSize);
			convertView.setLayoutParams(gvContentParam);
			if (setttingPos == position) {
				gHolder.ivCheck.setVisibility(View.VISIBLE);
			} else {
				gHolder.ivCheck.setVisibility(View.GONE);
			}
			gHolder.tvNoPattern.setVisibility(View.GONE);
			if (isChangeColor) {
				int resouceId = ViewUtil.getWallPaperColorId(ChatWallPaperSetActivity.this, keyValue);
				gHolder.rlLayout.setBackgroundColor(resouceId);
				gHolder.ivBack.setVisibility(View.GONE);

			} else {

				// Pattern cells show the pattern over the room's background color, so each cell
				// looks the way it would in the chat. The color comes from the same fallback chain
				// used in chageBackGround.
				if (saveColor != null) {
					int colorResId = ViewUtil.getWallPaperColorId(ChatWallPaperSetActivity.this, saveColor);
					gHolder.rlLayout.setBackgroundColor(colorResId);
				} else {
					SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
					if (chatInfo != null) {
						String backColor = chatInfo.getBackgroundColor();
						if (TextUtils.isEmpty(backColor)) {
							backColor = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						}
						if(backColor !=null && "none".equals(backColor)){
							backColor = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						}
						if (TextUtils.isEmpty(backColor)) {
							backColor = "d5e3f3";
						}
						int colorResId = ViewUtil.getWallPaperColorId(ChatWallPaperSetActivity.this, backColor);
						gHolder.rlLayout.setBackgroundColor(colorResId);

					} else {
						String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
						if (TextUtils.isEmpty(colorId)) {
							colorId = "d5e3f3";
						}
						int colorResId = ViewUtil.getWallPaperColorId(ChatWallPaperSetActivity.this, colorId);
						gHolder.rlLayout.setBackgroundColor(colorResId);
					}
				}

				int patternResId = ViewUtil.getWallPaperResId(items.get(position));

				// The no-pattern cell clears the recycled image and shows its text label instead.
				if ("pattern_etc_common".equals(items.get(position))) {
					gHolder.tvNoPattern.setVisibility(View.VISIBLE);
					gHolder.ivBack.setImageBitmap(null);
				} else {
					gHolder.tvNoPattern.setVisibility(View.GONE);
					gHolder.ivBack.setImageResource(patternResId);
				}
			}

			return convertView;
		}

		/**
		 * Caches a cell's child views, so getView does not look them up again each time it binds a
		 * recycled cell.
		 */
		public class WallPaperSelViewHolder {
			public RelativeLayout rlLayout;
			public ImageView ivCheck;
			public ImageView ivBack;
			public TextView tvNoPattern;
		}
	}

}
