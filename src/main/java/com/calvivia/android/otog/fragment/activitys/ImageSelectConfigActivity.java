/*
 * Shows the picked image paths in a swipeable pager so the user can delete some and pick a sending
 * quality, then copies the rest into the chat room folder and returns them. A caller starts it
 * with startImageSelConfigActivityForResult, which puts the list and folder into the intent;
 * onCreate reads them back and builds the pager and the quality popup. The OK button starts
 * fileCopyThread on a worker thread, which fills outItems and then sends message 800037 to
 * handler. The handler returns outItems with RESULT_OK. isCopyRun blocks the back key during the
 * copy, and the quality index is kept in the "TALK" preferences.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ImageConfigPagerAdapter;
import com.calvivia.android.otog.dialog.ImageConfigPopUpView;
import com.calvivia.android.otog.dialog.StringListPopUpView;
import com.calvivia.android.otog.info.ImageSelectInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.ovpopup.OVPopUp;
import com.calvivia.android.otog.utils.view.ImageViewZoom;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectConfigActivity extends BaseFragmentActivity implements View.OnClickListener{

	public final static String INTENT_SELECT_ITEMS = "INTENT_SELECT_ITEMS";
	public final static String INTENT_FROM_CHAT_ROOM_PATH = "INTENT_FROM_CHAT_ROOM_PATH";
	
	public static final int ACTIVITY_RESULT_CONFIG_IMAGE = 2002;
	
	private String chatRoomPath = "";
	
	private ArrayList<String> imagePathItems = null;
	
	private ImageConfigPagerAdapter configAdapter = null;
	
	private ImageView ivBack = null;
	
	private TextView tvPosition = null;
	private Button btnOk = null;
	private ViewPager vpImage = null;
	private ImageView ivDelete = null;
	private LinearLayout llSelectQuality = null;
	private TextView tvQuality = null;
	
	private OVPopUp selImageQualityMenu = null;
	private ImageConfigPopUpView icpopView = null;
	
	/**
	 * Parallel to SELECT_SCALE_SIZE: the label at index i describes the size at index i, and both
	 * are read with selecctPhotoScale.
	 */
	private final int[] SELECT_SCALE_TYPE = new int[]{R.string.chat_image_sending_res_nomal, R.string.chat_image_sending_res_high, R.string.chat_image_sending_res_original};
	
	/**
	 * Passed as the size argument to ImageUtil.getIamgeOriginal; index 0 gives 960, and the third
	 * label pairs with -1.
	 */
	private final int[] SELECT_SCALE_SIZE = new int[]{960, 1280, -1};

	/**
	 * Index into both arrays above, so it must stay within 0..2; it is loaded from preferences
	 * with a default of 0 and changed only by the popup callback.
	 */
	int selecctPhotoScale = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_select_config);
		
		processIntent();
		initView();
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
	}
	
	
	/**
	 * The caller gets the outcome in onActivityResult with request code 2002; the list comes back
	 * under the extra key "SELECT_ITEMS", not INTENT_SELECT_ITEMS.
	 */
	public static void startImageSelConfigActivityForResult(Activity activity, ArrayList<String> imageList, String chatRoomPath){
		Intent intent = new Intent(activity, ImageSelectConfigActivity.class);
		
		intent.putExtra(INTENT_SELECT_ITEMS, imageList);
		intent.putExtra(INTENT_FROM_CHAT_ROOM_PATH, chatRoomPath);
		
		activity.startActivityForResult(intent, ACTIVITY_RESULT_CONFIG_IMAGE);
	}
	
	private void processIntent(){
		imagePathItems = getIntent().getStringArrayListExtra(INTENT_SELECT_ITEMS);
		chatRoomPath = getIntent().getStringExtra(INTENT_FROM_CHAT_ROOM_PATH);
	}
	
	private void initView(){
		vpImage = (ViewPager) findViewById(R.id.vp_is_config);
		ivBack = (ImageView) findViewById(R.id.iv_is_title_bar_left_icon);
		tvPosition = (TextView) findViewById(R.id.tv_is_position);
		btnOk = (Button) findViewById(R.id.btn_is_config_ok);
		ivDelete = (ImageView) findViewById(R.id.iv_is_bottom_bar_left_icon);
		llSelectQuality = (LinearLayout) findViewById(R.id.ll_is_bottom_bar_right);
		tvQuality = (TextView) findViewById(R.id.tv_is_quality);
		
		ivBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		
		configAdapter = new ImageConfigPagerAdapter(this, bigImageLoader, imagePathItems);
		
		configAdapter.setOnScrollLockListener(onScrollLockListener);
		vpImage.setAdapter(configAdapter);
		vpImage.setOnPageChangeListener(onPageChangeListener);
		
		// The pager opens on its first page, so the counter starts at 1, e.g. "1 / 4" for four
		// paths.
		String positionText = String.format("1 / %s", imagePathItems.size());
		
		tvPosition.setText(positionText);
		
		final ArrayList<String> qualityList = new ArrayList<String>();
		
		int longLengthIndex = 0;
		
		// Show the longest label first so the quality area is laid out wide enough
		for(int i = 0; i < SELECT_SCALE_TYPE.length; i++){
			qualityList.add(getString(SELECT_SCALE_TYPE[i]));
			
			// The strict comparison keeps the earlier label on a tie; label lengths 6, 4 and 8
			// leave longLengthIndex at 2.
			if(qualityList.get(longLengthIndex).length() < qualityList.get(i).length()){
				longLengthIndex = i;
			}
		}
		
		tvQuality.setText(qualityList.get(longLengthIndex));
		
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		
		selecctPhotoScale = spf.getInt("SELECT_PHOTH_SCALE", 0);

		// Posting defers this until the bar has been laid out, so getWidth() returns a measured
		// width; the popup is that width plus 50dp wide and 146dp high.
		llSelectQuality.post(new Runnable() {
			
			@Override
			public void run() {
				icpopView = new ImageConfigPopUpView(ImageSelectConfigActivity.this);
				icpopView.setListener(popupListener);
				icpopView.setListData(qualityList, selecctPhotoScale);
				
				int sizeH = ViewUtil.changedDpToPx(ImageSelectConfigActivity.this, 146);
				
				int paddingW = ViewUtil.changedDpToPx(ImageSelectConfigActivity.this, 50);
				
				selImageQualityMenu = new OVPopUp(ImageSelectConfigActivity.this,
						llSelectQuality, icpopView, 
						llSelectQuality.getWidth() + paddingW, sizeH, getWindow());

				selImageQualityMenu.setDirectionOption(800101);
				selImageQualityMenu.setPopUpAnimation(R.style.dialog_faid);
				
				selImageQualityMenu.setFullView();
				
				// Replaces the temporary longest label with the label of the saved quality.
				tvQuality.setText(getString(SELECT_SCALE_TYPE[selecctPhotoScale]));
			}
		});
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default back handling, so the screen is
		// not closed while files are being copied.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCopyRun){
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_is_title_bar_left_icon:
			finish();
		break;
		case R.id.btn_is_config_ok:
			// The flag is set before the worker starts, so back presses are blocked for the whole
			// copy; the handler clears it.
			isCopyRun = true;
			
			getProgressDialLog().show();
			new Thread(fileCopyThread).start();
		break;
		case R.id.iv_is_bottom_bar_left_icon:
			
			if(vpImage != null && imagePathItems != null && imagePathItems.size() > 0){
				int curPosition = vpImage.getCurrentItem();
				
				// Removes from the same list object the adapter was built on, so the adapter is
				// rebuilt below to match.
				imagePathItems.remove(curPosition);
				
				if(imagePathItems.size() > 0){
					
					configAdapter = new ImageConfigPagerAdapter(this, bigImageLoader, imagePathItems);
					configAdapter.setOnScrollLockListener(onScrollLockListener);
					vpImage.setAdapter(configAdapter);
					vpImage.setOnPageChangeListener(onPageChangeListener);					
					
					vpImage.setCurrentItem(curPosition);
					
					// When the last page was deleted, the counter steps back; with three images
					// and the third one deleted, the text reads "2 / 2".
					if(curPosition + 1 > imagePathItems.size()){
						curPosition--;
					}
					
					String positionText = String.format("%s / %s", curPosition + 1, imagePathItems.size());
					
					tvPosition.setText(positionText);
					
				}
				else {
					// Deleting the only remaining image closes the screen without setting a
					// result.
					finish();
				}
			}
			
			
		break;
		default:
		break;
		}
	}
	
	
	//선택된 아이템 리스너 객채
	private StringListPopUpView.ItemClickReturnLintener popupListener = new StringListPopUpView.ItemClickReturnLintener() {

		@Override
		public void onItemClick(String itemString, int mode) {
			// The popup reports the chosen row as mode, which then indexes SELECT_SCALE_TYPE and
			// SELECT_SCALE_SIZE.
			selecctPhotoScale = mode;
			selImageQualityMenu.popupClose();
			
			tvQuality.setText(getString(SELECT_SCALE_TYPE[selecctPhotoScale]));
			
			icpopView.setMode(selecctPhotoScale);
			
			SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
			// commit writes the choice synchronously, so the next launch reads it in initView.
			spf.edit().putInt("SELECT_PHOTH_SCALE", selecctPhotoScale).commit();
		}
	};
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// ViewPager positions are zero-based, so position 0 shows "1 / n".
			String positionText = String.format("%s / %s", position + 1, imagePathItems.size());
			tvPosition.setText(positionText);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	
	private ImageViewZoom.OnImageUsedEventListener onScrollLockListener = new ImageViewZoom.OnImageUsedEventListener() {

		@Override
		public void setScrollLock(ImageView iv, boolean isLock) {
			// The flag is inverted: isLock true lets the pager intercept touches again, and false
			// keeps it from stealing the zoomed image's gestures.
			vpImage.requestDisallowInterceptTouchEvent(!isLock);
		}

		@Override
		public void onImageClick(ImageView iv) {
			
		}
	}; 
	
	/**
	 * Filled on the worker thread and read on the main thread only after the completion message
	 * arrives.
	 */
	ArrayList<ImageSelectInfo> outItems = new ArrayList<ImageSelectInfo>();
	
	private boolean isCopyRun = false;
	
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread, where
	 * UI work and finish are allowed.
	 */
	private  Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 800037 :
				isCopyRun = false;
				getProgressDialLog().dismiss();
				
				Intent result = new Intent();
				
				result.putParcelableArrayListExtra("SELECT_ITEMS", outItems);
				
				setResult(RESULT_OK, result);
				finish();
				
			break;
			default:
			break;
			}
		}
	};
	
	private Runnable fileCopyThread = new Runnable() {
		
		@Override
		public void run() {
			
			for(int i = 0; i < imagePathItems.size(); i++){
				
				// Builds folder + separator + current millis + loop index; with folder "/r",
				// millis 1000 and i = 2 this gives "/r/10002".
				String outPath = String.format("%s%s%s%s", chatRoomPath, File.separator, System.currentTimeMillis(), i);
				
				// The output size comes from the quality the user chose; handler and activity are
				// passed along to the utility.
				ImageUtil.getIamgeOriginal(imagePathItems.get(i), outPath, SELECT_SCALE_SIZE[selecctPhotoScale], handler, ImageSelectConfigActivity.this);
				
				ImageSelectInfo imageSelectInfo = new ImageSelectInfo();
				imageSelectInfo.setOriPath(outPath);
				// The thumbnail sits next to the copy, e.g. "/r/10002_thumb".
				imageSelectInfo.setThumbPath(String.format("%s_thumb", outPath));
				
				// The thumbnail is made at 400 by 400 from outPath, the file the previous call
				// writes, not from the source path.
				ImageUtil.getIamgeThumbNail(outPath, imageSelectInfo.getThumbPath(), handler, ImageSelectConfigActivity.this, 400, 400, imageSelectInfo);
				outItems.add(imageSelectInfo);
			}
			// Sent once, after every remaining path has been processed; the handler then returns
			// outItems.
			handler.sendEmptyMessage(800037);
		}
	};
}
