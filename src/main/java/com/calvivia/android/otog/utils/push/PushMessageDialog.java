/*
 * Shows a message notice as an activity that can appear over the lock screen and turn the display
 * on, then lets the user dismiss it or open the main screen. processIntent copies the intent
 * extras into fields, both in onCreate and in onNewIntent. Each onResume sends a message to the
 * handler, which looks up the sender's name and photo in the in-memory relation map, falls back to
 * the database, and then fills the title and text views. settingEmoticonImg replaces tokens
 * between "<" and ">" with inline images. The right button forwards the group flag, sender id and
 * message type to MainFragmentActivity.
 */
package com.calvivia.android.otog.utils.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.util.Locale;

public class PushMessageDialog extends Activity {
	private TextView tvTitle;
	private TextView tvContent;
	private ILImageView ivPic;
	private ImageView ivMask;

	private ImageLoader imageLoader = null;
	/**
	 * One shared factory wraps the message text so that image spans can be attached to it.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	private EmoticonResource emoticonResource = null ;
	
	private String msgContent = null;
	private String userName = null;
	/**
	 * Holds the "I" extra, which is -1 when the extra is missing; the handler compares it with
	 * 331331 to choose which id to look up.
	 */
	private int isGroup = 0;
	private String senderId = null;
	private String groupSender = null;
	private int msgType = 0 ;
	
	/**
	 * Opening and closing delimiters of an emoticon token, as scanned by settingEmoticonImg.
	 */
	public final String emoHeader = "<";
	public final String emoEndHeader = ">";

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// This is the only message the handler acts on, and onResume sends it. The title
			// starts at the default, is replaced by the "U" extra when that is non-empty, and is
			// replaced again by the relation's name when a relation is found.
			case 800029: {
				senderName = "OTO Global";
				if (!TextUtils.isEmpty(userName)) {
					senderName = userName;
				}
				
				OTOGlobalApplication global = (OTOGlobalApplication) getApplication() ;
				// When the flag equals 331331 the lookup uses the "S" extra; any other value,
				// including -1 for a missing extra, uses the "GU" extra instead.
				if (isGroup == 331331) {
					FRelationInfo retrieveFInfo = global.getRelationMap().getFRelationInfo(senderId);
					// Falls back to a database search when the id is not in the in-memory relation
					// map.
					if (retrieveFInfo == null) {
						retrieveFInfo = global.getTalkSql().getExecuteFRelation().searchFriend(senderId);
					}
					
					if (retrieveFInfo != null) {
						senderName = retrieveFInfo.getName();
					}
					
					String path = FileIOUtil.getDefaultDiskCachePath(PushMessageDialog.this, "friend");
					String url = ImageUtil.getDownLoadURL(PushMessageDialog.this, "0",senderId, "1");

					Bitmap photo = null;
					// The loader is called only when a checksum exists and is not "0". Otherwise,
					// or when addLoadData returns null, the placeholder photo is set.
					if ((retrieveFInfo != null) 
							 		&& !TextUtils.isEmpty(retrieveFInfo.getImgCheckSum()) 
							 		&& !retrieveFInfo.getImgCheckSum().equals("0")
							) {
						
						photo = imageLoader.addLoadData(url, 0, senderId, ivPic,
								path, null, null);
					}

					if (photo == null) {
						ivPic.setImageResource(R.drawable.cm_etc_profile_photo_60);
					}
				}
				else {
					FRelationInfo retrieveFInfo = global.getRelationMap().getFRelationInfo(groupSender);
					if (retrieveFInfo == null) {
						retrieveFInfo = global.getTalkSql().getExecuteFRelation().searchFriend(groupSender);
					}
					
					if (retrieveFInfo != null) {
						senderName = retrieveFInfo.getName();
					}
					
					String path = FileIOUtil.getDefaultDiskCachePath(PushMessageDialog.this, "friend");
					String url = ImageUtil.getDownLoadURL(PushMessageDialog.this, "0",groupSender, "1");

					Bitmap photo = null;
					if ((retrieveFInfo != null) 
							 		&& !TextUtils.isEmpty(retrieveFInfo.getImgCheckSum()) 
							 		&& !retrieveFInfo.getImgCheckSum().equals("0")) {
						
						photo = imageLoader.addLoadData(url, 0, groupSender, ivPic,
								path, null, null);
					}

					if (photo == null) {
						ivPic.setImageResource(R.drawable.cm_etc_profile_photo_60);
					}
				}
				
				if (senderName != null) {
					// Queues the text update on the title view instead of setting it directly.
					tvTitle.post(new Runnable() {

						@Override
						public void run() {
							tvTitle.setText(senderName);

							// A null span result (no emoticon resource, or no "<" in the text)
							// falls back to plain text; a missing message shows the generic
							// new-message string.
							if (msgContent != null) {
								Spannable spannable = settingEmoticonImg(msgContent);
								if (spannable == null) {
									tvContent.setText(msgContent);
								} else {
									tvContent.setText(spannable);
								}
							} else {
								tvContent.setText(getResources().getString(
										R.string.cm_title_new_msg));
							}
						}
					});
				}
				break;
			}
			}
		}
	};

    /**
     * Declared after the handler but still an activity field; each handler run resets it to the
     * default before looking up the name.
     */
    private String senderName = "OTO Global";

    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        private static final String screenOff = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(screenOff)) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window show over the keyguard and turn the screen on when the activity starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.dialog_push_message);

        ivPic = (ILImageView) findViewById(R.id.iv_app);
        ivMask = (ImageView) findViewById(R.id.iv_mask);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);

        findViewById(R.id.btn_common_bottom_left).setOnClickListener(onClickListener);
        findViewById(R.id.btn_common_bottom_right).setOnClickListener(onClickListener);

        IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(screenOffReceiver, offfilter);
                
        OTOGlobalApplication global = (OTOGlobalApplication) getApplication() ;
        
        // The loader and the emoticon resource must be set before onResume runs the handler;
        // onCreate always precedes onResume, so the fields are ready by then.
        imageLoader = global.getUserThumbLoader() ;
        emoticonResource = global.getEmoticonResource() ;
        
        processIntent() ;
        setAppLanguage() ;
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that processIntent reads the new extras. onResume follows,
		// so the handler redraws the view with the new sender and text.
		setIntent(intent) ;
		processIntent() ;
	}

	protected void setAppLanguage()
	{
		SharedPreferences spfComm = getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
		// Falls back to "LT0001" when no language is stored; TimeManager.setLocaleString converts
		// the value into the locale string applied below.
		String strSelectedLanguage = spfComm.getString("LANGUAGE", "LT0001");
		String strDeviceLanguage = TimeManager.setLocaleString(strSelectedLanguage);
		setLanguage(strDeviceLanguage);	
	}

	protected void setLanguage(String locale) {
		Locale loc = new Locale(locale);
		// Changes the process-wide default locale as well as the configuration of this context's
		// resources.
		Locale.setDefault(loc);
		Configuration config = new Configuration();
		config.locale = loc;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
    
    private void processIntent() {
        // Missing int extras default to -1 for "I" and 0 for "M"; missing string extras come back
        // null.
        isGroup = getIntent().getIntExtra("I", -1);
        senderId = getIntent().getStringExtra("S");
        groupSender = getIntent().getStringExtra("GU");
        msgContent = getIntent().getStringExtra("V");
        userName = getIntent().getStringExtra("U");
        msgType = getIntent().getIntExtra("M", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the display is refreshed after onNewIntent as well as after
        // onCreate.
        handler.sendEmptyMessage(800029);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_common_bottom_left: {
                    
                	// Sends the whole task to the background and then closes this dialog.
                	moveTaskToBack(true);
                    finish();
                    break;
                }
                case R.id.btn_common_bottom_right: {
                    SharedPreferences spfComm = getSharedPreferences("COMMON", Context.MODE_PRIVATE);

                    String password = spfComm.getString("LOCK_PASSWORD", "");

                    // Only when a lock password is stored does this set IS_BACKGROUND to true;
                    // commit writes it synchronously, before the main screen starts.
                    if (!password.equals("")) {
                        spfComm.edit().putBoolean("IS_BACKGROUND", true).commit();
                    }

                    Intent msgIntent = new Intent(PushMessageDialog.this, MainFragmentActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing MainFragmentActivity
                    // in the task and passes it this intent. Only the "I", "S" and "M" values are
                    // forwarded, not "GU" or the message text.
                    msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    msgIntent.putExtra("I", isGroup);
                    msgIntent.putExtra("S", senderId);
                    msgIntent.putExtra("M", msgType) ;

                    startActivity(msgIntent);
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Caches the emoticon size in pixels; -1 means it has not been read from resources yet.
     */
    private int emoticonTextSize = -1;

	/**
	 * Returns null when there is no emoticon resource or the text has no "<". Otherwise it returns
	 * a spannable copy, even if no token matched a bitmap.
	 */
	public Spannable settingEmoticonImg(String msgContents) {
		if (emoticonResource != null) {
			if (emoticonTextSize == -1) {
				emoticonTextSize = getResources().getDimensionPixelSize(
						R.dimen.dimen_emoticon_txt_size);
			}
			Spannable ss = null;
			String emoId = "";
			int startCheckIndex = 0;
			int japanIndex = 0;
			while ((startCheckIndex = msgContents.indexOf(emoHeader,
					startCheckIndex)) != -1) {
				// The spannable is created lazily, only once a "<" has been found.
				if (ss == null)
					ss = spannableFactory.newSpannable(msgContents);
				
				int endIndex = msgContents.indexOf(emoEndHeader, startCheckIndex);
				if (endIndex != -1) {
					// 다른 emo가 들어있는지 확인 한다.
					while (true) {
						int jconIndex = startCheckIndex + emoHeader.length();
						japanIndex = msgContents.indexOf(emoHeader, jconIndex);
						if (japanIndex != -1 && japanIndex < endIndex) {
							startCheckIndex = japanIndex;
						} else {
							break;
						}
					}
					endIndex += emoEndHeader.length();
					emoId = msgContents.substring(startCheckIndex, endIndex);

					Bitmap bm = emoticonResource.getEmoticonBitmap(emoId,
							emoticonTextSize, emoticonTextSize);

					// A token with no matching bitmap stays as plain text.
					if (bm != null) {
						ss.setSpan(new ImageSpan(bm), startCheckIndex,
								endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Resumes scanning just past the token that was consumed.
					startCheckIndex = endIndex;
				} else {
					// A "<" with no ">" after it ends the scan, and any spans already set are
					// kept.
					break;
				}
			}
			return ss;
		} else {
			return null;
		}

	}
}
