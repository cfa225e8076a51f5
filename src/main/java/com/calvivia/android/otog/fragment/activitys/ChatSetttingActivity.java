/*
 * Lets the user pick a chat font size and a wallpaper (color, pattern or picture), either for one
 * open chat room or as the default for all rooms. Choices are held in the save* fields and
 * fontSizeMode and survive recreation through the instance-state bundle. Nothing is written until
 * Apply or the all-rooms dialog calls saveState. saveState routes each value to the room's
 * database record through talkSql in room mode, or to the "TALK" SharedPreferences otherwise. The
 * picture path runs from ImageSelect to the system crop, then to ChatWallPaperSetActivity, and
 * returns through onActivityResult as saveUrlVal.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogSelectFontSize;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.ViewUtil;

import java.io.File;

public class ChatSetttingActivity extends BaseFragmentActivity implements View.OnClickListener {

	//activity Result
	private final int ACTIVITY_RESULT_COLOR = 1001;
	private final int ACTIVITY_RESULT_PATTERN = 1002;
	private final int ACTIVITY_RESULT_PICTURE = 1003;
	private final int ACTIVITY_RESULT_GET_PICTURE = 1004;
	/**
	 * Request codes are chained: GET_PICTURE starts the crop, CROP starts the picture screen, and
	 * that screen answers with PICTURE.
	 */
	private final int ACTIVITY_RESULT_CROP = 1005;
	
	//intent
	public static final String IS_OPEN_CHATROOM = "IS_OPEN_CHATROOM";
    /**
     * Read from the launching intent only on a fresh start; after recreation the bundle values are
     * used instead.
     */
    public static final String CHATROOM_ID = "CHATROOM_ID";
    public static final String IS_GROUP_CHATROOM = "IS_GROUP_CHATROOM";
    
	//layout
	private LinearLayout llSetFontSize = null;
	private TextView tvSetFontSize = null;
	private LinearLayout llSetBackColor = null;
	private RelativeLayout rlSetBackColor = null;
	private LinearLayout llSetBackPattern = null;
	private RelativeLayout rlSetBackPattern = null;
	private ImageView ivSetBackPattern = null;
	private LinearLayout llSetBackPicture = null;
	private Button btnAllDone = null;
	private Button btnCancel;
    private Button btnApply;   
	
	//common
	private String roomId = null;
	/**
	 * Falls back to 2 when the intent carries no IS_GROUP_CHATROOM extra; the value is only passed
	 * on to the database and child screens.
	 */
	private int isGroup = 2;
	private boolean isOpenChatRoom = false;
	private ChatRoomInfo chatInfo = null;
	/**
	 * -1 means the size is not yet known; initLayout loads it from preferences, and saveState
	 * writes it only when it is above -1.
	 */
	private int fontSizeMode = -1;
	/**
	 * A null here and in the two fields below means nothing was picked this session, and the
	 * matching block in saveState is skipped unless all-apply forces it.
	 */
	private String saveColorVal = null;
	private String savePatternVal = null;
	private String saveUrlVal = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.activity_chat_setting);
		
		// Restoring before initLayout matters: a restored fontSizeMode of 0 or more stops
		// initLayout from replacing it with the stored preference.
		if( savedInstanceState != null ) {
			loadSaveInstanceState(savedInstanceState);
		}
		
        LayoutUtil.setTileBar(this, R.layout.title_common, 
        		R.id.ll_cm_title_bar_left, 
				true, -1, 
				R.id.ll_cm_title_bar_right_1, 
				false, -1, 
				R.id.ll_cm_title_bar_right_2, 
				false, -1,  
				R.id.tv_cm_title_bar_title, 
				getString(R.string.cm_chatroom_setting), titleBtnClick);
        

        if( savedInstanceState == null ) {
        	isOpenChatRoom = getIntent().getBooleanExtra(IS_OPEN_CHATROOM, false);
        	roomId = getIntent().getStringExtra(CHATROOM_ID);
        	isGroup = getIntent().getIntExtra(IS_GROUP_CHATROOM, 2);
        }
        
        
        initLayout();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
       // These keys must match the ones read in loadSaveInstanceState.
       savedInstanceState.putString("ROOM_ID", roomId);
       savedInstanceState.putInt("IS_GROUP", isGroup);
       savedInstanceState.putBoolean("IS_OPEN_CHATROOM", isOpenChatRoom);
       savedInstanceState.putInt("SELECT_FONT_SIZE", fontSizeMode);
       savedInstanceState.putString("SELECT_COLOR", saveColorVal);
       savedInstanceState.putString("SELECT_PATTERN", savePatternVal);
       savedInstanceState.putString("SELECT_URL", saveUrlVal);
    }
    
    private void loadSaveInstanceState(Bundle savedInstanceState) {
    	roomId = savedInstanceState.getString("ROOM_ID");
    	isGroup = savedInstanceState.getInt("IS_GROUP");
    	isOpenChatRoom = savedInstanceState.getBoolean("IS_OPEN_CHATROOM", false);
    	fontSizeMode = savedInstanceState.getInt("SELECT_FONT_SIZE");
    	saveColorVal = savedInstanceState.getString("SELECT_COLOR");
    	savePatternVal = savedInstanceState.getString("SELECT_PATTERN");
    	saveUrlVal = savedInstanceState.getString("SELECT_URL");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The listener is set before the bind is requested, and onPause unbinds, so the bind and
    	// the listener are set again each time the screen resumes.
    	super.setBindListener(bindListener);
    	bindTalkService();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if( globalService != null ) {
			unBindTalkService();
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    private void setFont() {
    	// Modes 0 to 3 run from small to very large; any other value leaves the label as it was.
    	// For example, with no saved preference initLayout uses 1, which shows the medium text.
    	switch( fontSizeMode ) {
    	case 0:
    		tvSetFontSize.setText(getString(R.string.font_small));
    		// getDimension already returns pixels, so the size is set in PX units to avoid scaling
    		// it a second time.
    		tvSetFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimension(R.dimen.chat_msg_font_size_small));
    		break;
    	case 1:
    		tvSetFontSize.setText(getString(R.string.font_medium));
    		tvSetFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimension(R.dimen.chat_msg_font_size_normal));
    		break;
    	case 2:
    		tvSetFontSize.setText(getString(R.string.font_large));
    		tvSetFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimension(R.dimen.chat_msg_font_size_large));
    		break;
    	case 3:
    		tvSetFontSize.setText(getString(R.string.font_very_large));
    		tvSetFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimension(R.dimen.chat_msg_font_size_extra_large));
    		break;
    	}
    }
    
    /**
     * Writes the pending choices and returns false only when the all-apply picture copy fails,
     * before the editor is committed; every other path returns true. All-apply is reached with
     * isOpenChatRoom forced false, so its writes go to preferences.
     */
    private boolean saveState(boolean isAllApply) {
    	// Ensures the code-3 database update and the clearing of the WallPaper cache directory run
    	// at most once per call, even when several blocks take the preference branch.
    	boolean isReset = false;
    	SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
    	SharedPreferences.Editor editor = spf.edit();
    	
    	if( isAllApply ) {
    		String allBackPicPath = spf.getString("WALL_PAPER_URL", "");
    		// The file name is appended straight to the cache path with no separator.
    		String copyPath =  FileIOUtil.getDefaultDiskCachePath(this, 
					"chatroom") + "ALL_WALL_PAPER";
    		
    		// && binds tighter than ||, so this is true when the room has a stored picture or a
    		// picture is pending; the pending picture wins as the source.
    		if( chatInfo != null && !TextUtils.isEmpty(chatInfo.getBackgroundUrl()) || saveUrlVal != null ) {
    			String oriPath;
    			if ( saveUrlVal != null ) {
    				oriPath = saveUrlVal;
    			} else {
    				oriPath = chatInfo.getBackgroundUrl();
    			}
    			
    			// Copies the picture to a shared location so the all-rooms setting points at its
    			// own file. On failure the method returns at once and no preference has been
    			// written.
    			boolean result = FileIOUtil.copyFile(oriPath, copyPath, new Handler(), this);
    			
    			if( result ) {
        			saveUrlVal = copyPath;
        		} else {
        			return false;
        		}    			
    		} else if( !TextUtils.isEmpty(allBackPicPath) && saveColorVal == null &&
    				savePatternVal == null && chatInfo != null && 
    				( TextUtils.isEmpty(chatInfo.getBackgroundColor()) || TextUtils.isEmpty(chatInfo.getBackgroundPattern())) ) {
    			saveUrlVal = allBackPicPath;
    		}
    	}
    	
    	if( fontSizeMode > -1 ) {
    		editor.putInt("FONT_SIZE", fontSizeMode);
    	}
    	
    	// All-apply enters even with no picked color, so the room's color can be copied into the
    	// preferences.
    	if( saveColorVal != null || isAllApply ) {
    		if( isOpenChatRoom ) {
    			if( talkSql != null ) {
        			// In room mode this runs only with a picked color, since all-apply clears
        			// isOpenChatRoom first; the color is stored under code 0.
        			talkSql.getExecuteChatRoom().updateWallPaper(true, roomId, isGroup, 0, saveColorVal);
        			// Choosing a color without a new picture drops the room's picture: its file is
        			// deleted and the code-2 value is set to "".
        			if( saveUrlVal == null ) {
        				if( !TextUtils.isEmpty(chatInfo.getBackgroundUrl()) ) {
        					FileIOUtil.deleteFile(chatInfo.getBackgroundUrl());
        				}
        				talkSql.getExecuteChatRoom().
        					updateWallPaper(true, roomId, isGroup, 2, "");
        			}
        			
    			}
    		} else {
    			// A null color only happens here under all-apply, where the room's own color is
    			// copied if it has one.
    			if( saveColorVal == null ) {
    				if( chatInfo != null && !TextUtils.isEmpty(chatInfo.getBackgroundColor()) ) {
    					editor.putString("WALL_PAPER_COLOR", chatInfo.getBackgroundColor());
    				}
    			} else {
    				editor.putString("WALL_PAPER_COLOR", saveColorVal);
    			}
    			
    			
    			// No new picture means the old all-rooms picture file is deleted and its key
    			// emptied.
    			if( saveUrlVal == null ) {
    				String picPath = spf.getString("WALL_PAPER_URL", "");
    				if( !TextUtils.isEmpty(picPath) ) {
						FileIOUtil.deleteFile(picPath);
					}
    				
    				editor.putString("WALL_PAPER_URL", "");
    			}
    			
    			// Sends code 3 with no room, -1 and "", then empties the chatroom/WallPaper cache
    			// directory; isReset keeps this to once per call.
    			if( !isReset ) {
    				isReset = true;
    				talkSql.getExecuteChatRoom().
    					updateWallPaper(true, null, -1, 3, "");    			
    				
    				final String path = FileIOUtil.getDefaultDiskCachePath(this, 
	        			"chatroom" + File.separator + "WallPaper");
	        		
	        		FileIOUtil.removeDirFiles(path);
    			}
    		}
    	}
    	
    	// Same handling as the color block, for the pattern stored under code 1.
    	if( savePatternVal != null || isAllApply ) {
    		if( isOpenChatRoom ) {
    			if( talkSql != null ) {
        			talkSql.getExecuteChatRoom().updateWallPaper(true, roomId, isGroup, 1, savePatternVal);
        			if( saveUrlVal == null ) {
        				if( !TextUtils.isEmpty(chatInfo.getBackgroundUrl()) ) {
        					FileIOUtil.deleteFile(chatInfo.getBackgroundUrl());
        				}
        				talkSql.getExecuteChatRoom().
        					updateWallPaper(true, roomId, isGroup, 2, "");
        			}
        			
        			
    			}
    		} else {
    			if( savePatternVal == null ) {
    				if( chatInfo != null && !TextUtils.isEmpty(chatInfo.getBackgroundPattern()) ) {
    					editor.putString("WALL_PAPER_PATTERN", chatInfo.getBackgroundPattern());
    				}
    			} else {
    				editor.putString("WALL_PAPER_PATTERN", savePatternVal);
    			}
    			
    			
    			if( saveUrlVal == null ) {
    				String picPath = spf.getString("WALL_PAPER_URL", "");
    				if( !TextUtils.isEmpty(picPath) ) {
						FileIOUtil.deleteFile(picPath);
					}
    				
    				editor.putString("WALL_PAPER_URL", "");
    			}
    			
    			if( !isReset ) {
    				isReset = true;
    				talkSql.getExecuteChatRoom().
    					updateWallPaper(true, null, -1, 3, "");    
    				
    				final String path = FileIOUtil.getDefaultDiskCachePath(this, 
	        			"chatroom" + File.separator + "WallPaper");
	        		
	        		FileIOUtil.removeDirFiles(path);
    			}
    		}
    	}
    	
    	// Runs last, so on the preference branch its writes override what the color and pattern
    	// blocks put in the same editor.
    	if( saveUrlVal != null || isAllApply ) {
    		if( isOpenChatRoom ) {
    			if( talkSql != null ) {
        			talkSql.getExecuteChatRoom().updateWallPaper(true, roomId, isGroup, 2, saveUrlVal);
    			}
    		} else {
    			if( saveUrlVal != null ) {
    				// A picture replaces color and pattern. For example, all-apply with a copied
    				// picture first writes the room's color, then this empties it again.
    				editor.putString("WALL_PAPER_PATTERN", "");
        			editor.putString("WALL_PAPER_COLOR", "");
        			editor.putString("WALL_PAPER_URL", saveUrlVal);
        			
    			}
    			
    			if( !isReset ) {
					talkSql.getExecuteChatRoom().
					updateWallPaper(true, null, -1, 3, "");    

    				final String delDir = FileIOUtil.getDefaultDiskCachePath(this, 
	        			"chatroom" + File.separator + "WallPaper");
	        		
    				FileIOUtil.removeDirFiles(delDir);
				}
    		}
    	}
    	
    	// commit writes every staged key at once and synchronously.
    	editor.commit();
    	
    	return true;
    }
    
    /**
     * Loads the room's record when a room id is known, then previews each value in this order: the
     * pending value, the room's stored value unless it is empty or "none", then the preference
     * with its default.
     */
    private BindListener bindListener = new BindListener() {

		@Override
		public void onServiceConnected() {
			if( roomId != null ) {
				chatInfo = talkSql.getExecuteChatRoom().
				searchChatRoomInfo(roomId, isGroup);
			} 
			
			SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
			// These defaults are used when no all-rooms value has been saved yet.
			String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
			String patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
			
			if( chatInfo != null ) {
				if( saveColorVal != null ) {
					setColor(getResId(saveColorVal, true));
				} else {
					if( TextUtils.isEmpty(chatInfo.getBackgroundColor()) || "none".equals(chatInfo.getBackgroundColor()) ) {
						setColor(getResId(colorId, true));
					} else {
						setColor(getResId(chatInfo.getBackgroundColor(), true));
					}
				}
				
				if( savePatternVal != null ) {
					setPattern(getResId(savePatternVal, false));
				} else {
					if( TextUtils.isEmpty(chatInfo.getBackgroundPattern()) || "none".equals(chatInfo.getBackgroundPattern()) ) {
						setPattern(getResId(patternId, false));
					} else {
						setPattern(getResId(chatInfo.getBackgroundPattern(), false));
					}
				}
				
			} else {
				if( saveColorVal != null ) {
					setColor(getResId(saveColorVal, true));
				} else {
					setColor(getResId(colorId, true));
				}
				
				if( savePatternVal != null ) {
					setPattern(getResId(savePatternVal, false));
				} else {
					setPattern(getResId(patternId, false));
				}
			}
		}

		@Override
		public void onServiceDisconnected() {
			
		}
    };
    
    /**
     * Only the left title button is handled; it closes the screen without saving.
     */
    private View.OnClickListener titleBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.ll_cm_title_bar_left:
                finish();
                break;
            }            
        }     
    };
    
	private void initLayout() {
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		
		llSetFontSize = (LinearLayout)findViewById(R.id.ll_chatlist_right_set_font_size);
		tvSetFontSize = (TextView)findViewById(R.id.tv_chatlist_right_set_font_size);
		
		// Font size is hidden in room mode, but fontSizeMode is still loaded below and saveState
		// still writes it, which stores back the same value read here.
		if( isOpenChatRoom ) {
			LinearLayout body = (LinearLayout)findViewById(R.id.ll_chatlist_right_set_font_size_title);
			body.setVisibility(View.GONE);
			llSetFontSize.setVisibility(View.GONE);
		}
		llSetBackColor = (LinearLayout)findViewById(R.id.ll_chatlist_right_set_back_color);
		rlSetBackColor = (RelativeLayout)findViewById(R.id.rl_chatlist_right_set_back_color);
		llSetBackPattern = (LinearLayout)findViewById(R.id.ll_chatlist_right_set_back_pattern);
		rlSetBackPattern = (RelativeLayout)findViewById(R.id.rl_chatlist_right_set_back_pattern);
		ivSetBackPattern = (ImageView)findViewById(R.id.iv_chatlist_right_set_back_pattern);
		llSetBackPicture = (LinearLayout)findViewById(R.id.ll_chatlist_right_set_back_picture);
		btnAllDone = (Button)findViewById(R.id.btn_chatlist_right_set_all_room_done);
		
		llSetFontSize.setOnClickListener(this);
		llSetBackColor.setOnClickListener(this);
		llSetBackPattern.setOnClickListener(this);
		llSetBackPicture.setOnClickListener(this);
		btnAllDone.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btn_common_bottom_left);
        btnApply = (Button)findViewById(R.id.btn_common_bottom_right);
        btnCancel.setText(getString(R.string.cm_cancel_btn));
        btnApply.setText(getString(R.string.cm_apply_btn));
        btnCancel.setOnClickListener(this);
        btnApply.setOnClickListener(this);
		
		// The all-rooms button is shown only when editing a single room.
		if( !isOpenChatRoom ) {
			btnAllDone.setVisibility(View.GONE);
		}
		
		// 폰트 적용
		if( fontSizeMode < 0 ) {
			fontSizeMode = spf.getInt("FONT_SIZE", 1);
		}
		setFont();
	
		
	}
	
	/**
	 * Color names and pattern names go through different lookups; callers treat a result of 0 as
	 * no match.
	 */
	private int getResId(String value, boolean isColor) {
		int resId = 0;
		
		if( isColor ) {
			resId = ViewUtil.getWallPaperColorId(this, value);
		} else {
			resId = ViewUtil.getWallPaperResId(value);
		}
		
		return resId;
	}
	
	/**
	 * The value is passed straight to setBackgroundColor, so it is used as a color int; 0 falls
	 * back to common_background on both previews.
	 */
	private void setColor(int colorResId) {
		if( colorResId != 0 ) {
			rlSetBackColor.setBackgroundColor(colorResId);
			rlSetBackPattern.setBackgroundColor(colorResId);
		} else {
			rlSetBackColor.setBackgroundColor(getResources().getColor(
					R.color.common_background));
			rlSetBackPattern.setBackgroundColor(getResources().getColor(
					R.color.common_background));
		}
	}
	
	/**
	 * 0 clears the pattern image, so only the background color shows in the preview.
	 */
	private void setPattern(int patternResId) {
		if( patternResId != 0 ) {
			ivSetBackPattern.setImageResource(patternResId);
		} else { 
			ivSetBackPattern.setImageBitmap(null);
		}
	}
	
	/**
	 * Builds a fixed temp file path under the cache's temp folder, creating the parent directory
	 * if needed; the file itself is not created here.
	 */
	private String getTempPhotoPath() {
    	String path = FileIOUtil.getDefaultDiskCachePath(this, "/temp");
    	File dir = new File(path + "TEMP_BACK_PIC");
    	if ( !dir.getParentFile().exists() ) {
    		dir.getParentFile().mkdirs();
    	}
    	
    	return dir.getAbsolutePath();
    }
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	        // Cancelled or failed results leave every pending value unchanged.
	        if (resultCode != RESULT_OK) return;

	        switch(requestCode) {
	        case ACTIVITY_RESULT_COLOR:
	        	saveColorVal = data.getStringExtra("SELECT_COLOR_VALUE");
	        	setColor(getResId(saveColorVal, true));
	        	break;
	        case ACTIVITY_RESULT_PATTERN:
	        	savePatternVal = data.getStringExtra("SELECT_PATTERN_VALUE");
	        	setPattern(getResId(savePatternVal, false));
	        	break;
	        case ACTIVITY_RESULT_PICTURE:
	        	// The final picture path goes into saveUrlVal only; the color and pattern previews
	        	// are not changed.
	        	saveUrlVal = data.getStringExtra("SELECT_PICTURE_VALUE");
		        	break;
	        case ACTIVITY_RESULT_GET_PICTURE:
	        	String save = data.getStringExtra("PIC_PATH");
	        	
	        	// curImgURI is created lazily and is not kept in the bundle; after recreation it
	        	// is rebuilt from the same temp path.
	        	if ( curImgURI == null ) {
	    			curImgURI = Uri.fromFile( new File(getTempPhotoPath()) );
	    		}
	        	
	        	Bitmap b = ImageUtil.safeDecodeBitmapFile(this, curImgURI.getPath(), curImgURI.getPath(), new Handler());
				if ( b != null ) {
					b.recycle();
				}
				
        		// Only a PIC_PATH naming an existing file replaces mImageCaptureUri; otherwise any
        		// earlier value stays in use.
        		if (!TextUtils.isEmpty(save)) {
        			File f = new File(save);
        			if (f.exists()) {
        				mImageCaptureUri = Uri.fromFile(f);
        			}
        		}
	        	
        		if (mImageCaptureUri != null) {

        	        // The crop aspect follows the screen in pixels, so a 1080x1920 display asks
        	        // for a 1080:1920, that is 9:16, crop.
        	        DisplayMetrics displayMetrics = new DisplayMetrics();
	        	    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        	    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	        	    int width = displayMetrics.widthPixels;
	        	    int height = displayMetrics.heightPixels;
	        	    
	        	    final Intent intent = new Intent("com.android.camera.action.CROP");
	        		intent.setDataAndType(mImageCaptureUri, "image/*");
					// The crop output goes to the temp file, which the CROP case reads back
					// through curImgURI.
					intent.putExtra("output", curImgURI);
					intent.putExtra("aspectX", width); // crop한 이미지의 x축 비율
					intent.putExtra("aspectY", height); // crop한 이미지의 y축 비율
					intent.putExtra("scale", true);
					
					startActivityForResult(intent, ACTIVITY_RESULT_CROP);

        		} else {
        			Toast.makeText(this, getString(R.string.unable_find_file), Toast.LENGTH_SHORT).show();
        		}
	        	
	        	break;
	        case ACTIVITY_RESULT_CROP:
	        	if ( curImgURI == null ) {
	    			curImgURI = Uri.fromFile( new File(getTempPhotoPath()) );
	    		}
	        	// Passes the cropped file to the wallpaper screen, and its answer comes back as
	        	// ACTIVITY_RESULT_PICTURE.
	        	final Intent intent = new Intent(this, ChatWallPaperSetActivity.class);
				intent.putExtra("IS_CHANGE_PICTURE", true);
				intent.putExtra("CHANGE_PIC_VALUE", curImgURI.getPath());
				
				if( isOpenChatRoom ) {
					intent.putExtra("CHATROOM_ID", roomId);
					intent.putExtra("IS_GROUP_CHATROOM", isGroup);
				}
				
				startActivityForResult(intent, ACTIVITY_RESULT_PICTURE);	
	        	
	        	break;
	        }
	       
	    }

	@Override
	public void onClick(View v) {
		DialogDefault ddPop;
		
		switch( v.getId() ) {
		case R.id.ll_chatlist_right_set_font_size:
			// The dialog gets the current mode to preselect it; a choice only updates fontSizeMode
			// and the preview until Apply.
			DialogSelectFontSize dsfs = new DialogSelectFontSize(this, fssListener, fontSizeMode);
			dsfs.show();
			break;
		case R.id.ll_chatlist_right_set_back_color:
			final Intent colorIntent = new Intent(this, ChatWallPaperSetActivity.class);
			colorIntent.putExtra("IS_CHANGE_COLOR", true);
			
			if( saveColorVal != null ) {
				colorIntent.putExtra("CHANGE_COLOR_VALUE", saveColorVal);
			}
			
			if( isOpenChatRoom ) {
				colorIntent.putExtra("CHATROOM_ID", roomId);
				colorIntent.putExtra("IS_GROUP_CHATROOM", isGroup);
			}
			
			startActivityForResult(colorIntent, ACTIVITY_RESULT_COLOR);
			break;
		case R.id.ll_chatlist_right_set_back_pattern:
			final Intent patternIntent = new Intent(this, ChatWallPaperSetActivity.class);
			patternIntent.putExtra("IS_CHANGE_COLOR", false);
			

			// The pattern screen also receives any pending color, so it can show the two together.
			if( saveColorVal != null ) {
				patternIntent.putExtra("CHANGE_COLOR_VALUE", saveColorVal);
			}
			
			if( savePatternVal != null ) {
				patternIntent.putExtra("CHANGE_PATTERN_VALUE", savePatternVal);
			}
			
			if( isOpenChatRoom ) {
				patternIntent.putExtra("CHATROOM_ID", roomId);
				patternIntent.putExtra("IS_GROUP_CHATROOM", isGroup);
			}
			
			startActivityForResult(patternIntent, ACTIVITY_RESULT_PATTERN);
			break;
		case R.id.ll_chatlist_right_set_back_picture:
			getPicture();	
			break;
		case R.id.btn_chatlist_right_set_all_room_done:
			// Asks for confirmation first; the all-rooms save runs in oddListener.onOk.
			ddPop = new DialogDefault(this);
			ddPop.setOnDefaultDialogListener(oddListener);
			ddPop.setText(getString(R.string.chat_setting_apply_all), getString(R.string.cm_ok_btn));
			ddPop.setCancelButton(getString(R.string.cm_cancel_btn));
			ddPop.show();
			break;
		case R.id.btn_common_bottom_left:
	        finish();   
			break;
		case R.id.btn_common_bottom_right:
			// The result is not checked here; with all-apply false saveState cannot return false.
			saveState(false);
			setResult(RESULT_OK);
	        finish();   
			break;
			
		}
	}
	
	private DialogSelectFontSize.OnFontSizeSelected fssListener = new DialogSelectFontSize.OnFontSizeSelected() {

		@Override
		public void onSelect(int select) {
			// No range check: a value outside 0 to 3 is stored but leaves the label as it was.
			fontSizeMode = select;
			setFont();
		}
	};
	
	private Uri mImageCaptureUri = null;
	private Uri curImgURI = null;
	
	private void getPicture() {
		// Opens the image picker; its result arrives as ACTIVITY_RESULT_GET_PICTURE and starts the
		// crop step.
		final Intent intent = new Intent(this, ImageSelect.class);
		intent.putExtra("SELECT_MODE", 0);
		intent.putExtra("INTENT_MAX_SIZE", 32);
		intent.putExtra("CALL_WALL_PAPER", true);
		
		startActivityForResult(intent, ACTIVITY_RESULT_GET_PICTURE);
	}
	
	private DialogDefault.OnDefaultDialogListener oddListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			// save as the global setting for all chat rooms, then restore the room mode
			isOpenChatRoom = false;
			// saveState reads isOpenChatRoom, so clearing it sends every write to the preferences
			// while chatInfo still supplies this room's values; the flag is restored afterwards.
			boolean saved = saveState(true);
			isOpenChatRoom = true;
			
			// When the picture copy fails, the screen stays open in room mode and no message is
			// shown.
			if( saved ) {
				finish();
			}
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
		}
		
	};
}
