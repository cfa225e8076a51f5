/*
 * Shows the detail of one emoticon pack and downloads it. init reads the pack id from the intent
 * and sends request 1910; mHandler parses the reply into emoticonInfo, and setEmoticon fills the
 * header and a four-column grid. The download button sends request 1920. On success the handler
 * stores the pack in talkSql, resets the application's emoticons and starts an
 * EmoticonDownLoadWrapper. The wrapper's listener callbacks drive the progress bar. isLock is
 * shared by all of these and keeps the screen open while a download runs.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.EmoticonDetailGridAdapter;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonDownLoadWrapper;

import java.util.List;

public class EmoticonDownLoadDetail extends BaseFragmentActivity implements
		OnClickListener {

	// Request
	public static final String INTENT_EMO_ID = "INTENT_EMO_ID";

	// Layout
	private ILImageView ivEmoticonPicture;
	private TextView tvEmoticonName;
	private Button btnEmoticonDown;
	private LinearLayout llDownState;
	private ProgressBar pbDownState;
	private ImageView ivDownCancel;
	private TextView tvDownState;
	private GridView gvEmoticon;

	// Value
	private EmoticonTabInfo emoticonInfo;
	/**
	 * True from a successful 1920 reply until the download fails, completes or is cancelled by a
	 * click; while true, the back key and the title-bar back button do not finish the activity.
	 */
	private boolean isLock = false;
	/**
	 * Built for each successful 1920 reply; the cancel icon's click calls cancelEmoticonDownLoad
	 * on it.
	 */
	private EmoticonDownLoadWrapper emoDownWrapper = null;
	private String emoticonId;
	/**
	 * Number of items in the pack, set just before the download starts; it scales the progress bar
	 * and marks which completion is the last.
	 */
	private int itemIndex = 0;

	// Adapter
	private EmoticonDetailGridAdapter emoAdapter;

	/**
	 * Four item slots, each null until assigned.
	 */
	public class EmoticonGridItem {
		public EmoticonItemInfo emo1 = null;
		public EmoticonItemInfo emo2 = null;
		public EmoticonItemInfo emo3 = null;
		public EmoticonItemInfo emo4 = null;
	}

	// Handler
	private final int HANDLE_EMOTICON_DETAIL = 401910;
	private final int HANDLE_EMOTICON_DOWN_LOAD = 401920;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_emoticon_download_detail);
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.emoticon_store),
				titleBtnClick);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press never reaches super, so the screen closes only through finish, and only
		// when isLock is false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isLock)
				finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 초기화
	 */
	private void init() {
		this.emoticonId = getIntent().getStringExtra(INTENT_EMO_ID);
		ivEmoticonPicture = (ILImageView) findViewById(R.id.iv_emoticon_download_detail_pic);
		tvEmoticonName = (TextView) findViewById(R.id.tv_emoticon_download_detail_name);
		btnEmoticonDown = (Button) findViewById(R.id.btn_emoticon_download_detail_download);
		llDownState = (LinearLayout) findViewById(R.id.ll_emoticon_download_detail_state);
		pbDownState = (ProgressBar) findViewById(R.id.pb_emoticon_download_detail);
		ivDownCancel = (ImageView) findViewById(R.id.iv_emoticon_download_detail_cancel);
		tvDownState = (TextView) findViewById(R.id.tv_emoticon_download_detail_progress);
		gvEmoticon = (GridView) findViewById(R.id.gv_emoticon_download_detail_list);
		
		btnEmoticonDown.setOnClickListener(this);
		ivDownCancel.setOnClickListener(this);

		// Session id saved under TALK; an empty string is sent when none is stored.
		String sessionId = getSharedPreferences("TALK",
				Context.MODE_PRIVATE).getString("SESSION_ID", "");
		String data = TalkMakePacket.make1910(sessionId, emoticonId,
				DeviceInfoUtil.getLanguage(this));
		// The parsed reply comes back to mHandler with what set to HANDLE_EMOTICON_DETAIL.
		HttpSendTask http1910 = new HttpSendTask(getProgressDialLog(),
				mHandler, HANDLE_EMOTICON_DETAIL, false, "POST", this, 2,
				talkSql);
		http1910.executeTask("http://api1.messenger.example:8080/message",
				"1910",
				"1910", data, sessionId);
	}

	/**
	 * Set Emoticon Items
	 * 
	 */
	private void setEmoticon() {
		llDownState.setVisibility(View.GONE);
		tvDownState.setVisibility(View.GONE);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The screen width is split into four equal cells for the grid.
		int displayWidth = display.getWidth();
		
		String savePath = FileIOUtil.getDefaultDiskCachePath(this, "emoticon");
		String downloadUrl = ImageUtil.getDownLoadURL(this, "6",
				emoticonId, "1");
		Bitmap bitmap = emoticonResource.emoticonImageLoader.addLoadData(downloadUrl, 0, emoticonId, ivEmoticonPicture, savePath, null, null);
		// When the loader returns no bitmap, the placeholder thumbnail is set on the view.
		if (bitmap == null) ivEmoticonPicture.setImageResource(R.drawable.cm_ico_image_thum);
		
		tvEmoticonName.setText(emoticonInfo.getEmoName());
		// Each cell is displayWidth/4 on both sides, for example 180 by 180 on a 720-pixel-wide
		// screen.
		emoAdapter = new EmoticonDetailGridAdapter(this,
				emoticonInfo.getEmoItems(), displayWidth/4,
				displayWidth/4,
				emoticonResource.emoticonImageLoader);
		
		gvEmoticon.setAdapter(emoAdapter);
	}

	/**
	 * TitleBar Button Listener
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				if (!isLock)
					finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Emoticon Download Listener
	 */
	private EmoticonDownLoadWrapper.EmoticonDownListener downListener = new EmoticonDownLoadWrapper.EmoticonDownListener() {
		public void onEmoDownProgress(String tabId, int index, int ing, int max) {
			// The UI changes are posted to a view, so they run on the UI thread whatever thread
			// calls the listener.
			llDownState.post(new Runnable() {
				public void run() {
					btnEmoticonDown.setVisibility(View.GONE);
					llDownState.setVisibility(View.VISIBLE);
					tvDownState.setVisibility(View.VISIBLE);
					
					// Each item counts for 100 units. With 8 items the max is 800; at item index 2
					// with 50 of 100 done, progress is 200 + 50 = 250 and the text shows 250/8 =
					// 31%.
					int tempMax = (itemIndex * 100); 
					int tempProgress = (index * 100) + calculateProgress(ing, max);
					// The max is set only on the first callback of the first item.
					if (ing == 0 && index == 0) pbDownState.setMax(tempMax);
					pbDownState.setProgress(tempProgress);
					tvDownState.setText((tempProgress/itemIndex) + "%");
				}
			});
		}

		public void onEmoDownFail(String tabId, int index) {
			llDownState.post(new Runnable() {
				public void run() {
					// A failure unlocks the screen, brings back the download button, clears the
					// progress and shows the network toast.
					isLock = false;
					btnEmoticonDown.setVisibility(View.VISIBLE);
					llDownState.setVisibility(View.GONE);
					tvDownState.setVisibility(View.GONE);
					
					pbDownState.setMax(0);
					pbDownState.setProgress(0);
					tvDownState.setText("0%");
					Toast.makeText(EmoticonDownLoadDetail.this,
							getString(R.string.cm_cmt_check_network),
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void onEmoDownComplete(String tabId, int index) {
			// The activity finishes only when the last item completes, that is when index equals
			// itemIndex - 1. With 8 items this is at index 7.
			if(itemIndex == index + 1){
				btnEmoticonDown.post(new Runnable() {
					public void run() {
						isLock = false;
						pbDownState.setMax(0);
						pbDownState.setProgress(0);
						tvDownState.setText("0%");
						finish();
						}
					});
			}
		}

		// This callback resets only the widgets; isLock was already cleared in the cancel click.
		public void onEmoDownCancel(String tabId, int index) {
			btnEmoticonDown.post(new Runnable() {
				public void run() {
					btnEmoticonDown.setVisibility(View.VISIBLE);
					llDownState.setVisibility(View.GONE);
					tvDownState.setVisibility(View.GONE);
					
					pbDownState.setMax(0);
					pbDownState.setProgress(0);
					tvDownState.setText("0%");
				}
			});
		}
	};

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case HANDLE_EMOTICON_DETAIL: // 401910
				Bundle b = (Bundle) msg.obj;
				// A missing bundle or body shows the network dialog, and pressing OK on it
				// finishes the activity.
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b
							.getString("MSG_BODY_DATA");
					emoticonInfo = new EmoticonTabInfo();
					emoticonInfo.parse(bodyData);
					// A retCode of 1 counts as success; any other code is appended in brackets to
					// the dialog message.
					if (emoticonInfo.retCode == 1L) {
						setEmoticon();
					} else {
						LayoutUtil
								.showDefaultDialog(
										EmoticonDownLoadDetail.this,
										getString(R.string.cm_cmt_check_network)
												+ "("
												+ emoticonInfo.retCode
												+ ")",
										getString(R.string.cm_ok_btn), null,
										false, onDefaultDialogListener, null);
					}
				} else {
					LayoutUtil.showDefaultDialog(EmoticonDownLoadDetail.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, false,
							onDefaultDialogListener, null);
				}
				break;
			case HANDLE_EMOTICON_DOWN_LOAD: // 401920
				Bundle down_b = (Bundle) msg.obj;
				if (down_b != null && down_b.containsKey("MSG_BODY_DATA")) {
					String bodyData = down_b.getString("MSG_BODY_DATA");
					TalkNewParseBase parse1920 = new TalkNewParseBase();
					parse1920.parse(bodyData);
					if (parse1920.retCode == 1L) {
						// The order comes from getLastOrderIndex and is set before the tab info is
						// committed to talkSql.
						emoticonInfo.setEmoOrder((talkSql.getExecuteEmoticon().getLastOrderIndex()));
						talkSql.getExecuteEmoticon().commintEmoticonTabInfo(true, emoticonInfo);
						OTOGlobalApplication application = (OTOGlobalApplication) getApplication();
						// The application's emoticon set is reset after the commit, and
						// emoticonResource.strMode is switched to the new tab id.
						application.resetEmoticons();
						emoticonResource.strMode = emoticonInfo.getTabId();
						
						// The screen locks before the download starts, so back presses are ignored
						// from the first progress callback onward.
						isLock = true;
						btnEmoticonDown.setVisibility(View.GONE);
						llDownState.setVisibility(View.VISIBLE);
						ivDownCancel.setOnClickListener(EmoticonDownLoadDetail.this);
						tvDownState.setVisibility(View.VISIBLE);
						
						List<EmoticonItemInfo> items = emoticonInfo.getEmoItems();
						if (items != null) {
							// itemIndex has to be set before the wrapper starts, because both the
							// progress math and the completion check read it.
							itemIndex = items.size();
							emoDownWrapper = new EmoticonDownLoadWrapper(EmoticonDownLoadDetail.this, emoticonInfo.getTabId(), items, downListener);
							emoDownWrapper.startEmoticonDownLoad();
						}
					} else {
						LayoutUtil
								.showDefaultDialog(
										EmoticonDownLoadDetail.this,
										getString(R.string.cm_cmt_check_network)
												+ "("
												+ parse1920.retCode
												+ ")",
										getString(R.string.cm_ok_btn), null,
										false, onDefaultDialogListener, null);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Dialog Click Listener
	 */
	private DialogDefault.OnDefaultDialogListener onDefaultDialogListener = new DialogDefault.OnDefaultDialogListener() {
		@Override
		public void onOk(Object obj) {
			finish();
		}

		@Override
		public void onCancel(Object obj, boolean isAutoCancel) {
		}
	};
	
	/**
	 * Button,Image Click Event
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_emoticon_download_detail_download:
			// The download request is sent only after request 1910 has produced emoticonInfo;
			// before that, a tap does nothing.
			if (emoticonInfo != null) {
				String sessionId = getSharedPreferences(
						"TALK", Context.MODE_PRIVATE).getString(
						"SESSION_ID", "");
				String data = TalkMakePacket.make1920(sessionId, emoticonId, "2");
				HttpSendTask http1920 = new HttpSendTask(getProgressDialLog(),
						mHandler, HANDLE_EMOTICON_DOWN_LOAD, false, "POST", this, 2, talkSql);
				http1920.executeTask("http://api1.messenger.example:8080/message",
						"1920",
						"1920", data, sessionId);
			}
			break;
		case R.id.iv_emoticon_download_detail_cancel:
			// The lock is cleared first, so back works again as soon as the download is cancelled.
			isLock = false;
			emoDownWrapper.cancelEmoticonDownLoad();
			break;
		}
	}
	
	/**
	 * 그리드 아이템들의 다운로드 진행율 계산
	 */
	private int calculateProgress(int ing, int max) {
		// Percent done of the current item, truncated by integer division. For example, 33 of 200
		// gives 3300/200 = 16.
		return (ing * 100) / max;
	}
	
}
