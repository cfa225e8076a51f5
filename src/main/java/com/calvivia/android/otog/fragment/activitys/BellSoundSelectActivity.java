/*
 * Lets the user pick a doorbell sound from a fixed list, plays a preview of each sound tapped, and
 * saves the choice only after the server accepts it. Tapping a row updates selectedSound and the
 * adapter's highlight, then swaps the single MediaPlayer for the chosen clip. The OK button sends
 * the choice as a request with code 1110, and mHandler gets the reply under the same code. A
 * positive return code writes BELL_RING to the "TALK" preferences, which setAdapter reads back as
 * the starting selection next time.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.SoundSelectAdapter;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;

/**
 * Preview playback and the stored choice share the bellRingAudio and selectedSound fields, so both
 * are only touched from UI callbacks and the main-thread handler.
 */
public class BellSoundSelectActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * 출력 
	 */
	public static final String RESULT_SELECT_SOUND = "RESULT_SELECT_SOUND";
	
	/**
	 * View 
	 */
	private ListView lvList;
	private Button btnCancel;
	private Button btnOk;
	
	/**
	 * 초인종 음성
	 */
	private MediaPlayer bellRingAudio = null;
	
	/**
	 * Created on the UI thread, so runnables posted by bellRingStop run on the main looper after
	 * the current callback returns.
	 */
	private Handler handler = new Handler();
	private ArrayList<String> arrSoundList;
	private SoundSelectAdapter soundAdapter;
	
	/**
	 * 선택된 초인종 음성
	 */
	private String selectedSound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView; initLayout must also run
		// before setAdapter, which needs lvList and arrSoundList.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sound_select);		
		LayoutUtil.setTileBar(BellSoundSelectActivity.this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.ring_setting),titleBtnClick);
		initLayout();
		setAdapter();
	}
	
	private View.OnClickListener titleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
	
			default:
				break;
			}
		}
	};	
	
	@Override
	public void onPause(){
		super.onPause();	
		// Stops any preview so sound does not keep playing once the screen is hidden.
		bellRingStop();
	}
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> a, View v, int positon, long id) {
			// The position indexes arrSoundList directly, so list order in initLayout must match
			// the adapter rows.
			selectedSound = arrSoundList.get(positon);
			soundAdapter.setSelectSound(selectedSound);
			try {
				// The previous player is stopped and released before a new one is created, so at
				// most one preview plays and its native resources are freed.
				if(bellRingAudio != null){
					if(bellRingAudio.isPlaying()){
						bellRingAudio.stop();
					}
					bellRingAudio.release();
					bellRingAudio = null;
				}
				// Each name maps to one raw clip by exact string match, and these literals must
				// stay identical to the entries added in initLayout.
				if(selectedSound.equals("Panorama")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_1_30s);
				} else if(selectedSound.equals("Arirang")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_2_24s);
				} else if(selectedSound.equals("OTO theme")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_3_19s);
				} else if(selectedSound.equals("OTO morming")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_4_4s);
				} else if(selectedSound.equals("Cyber race")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_5_17s);
				} else if(selectedSound.equals("Digital Kung fu")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_6_9s);
				} else if(selectedSound.equals("OTO spy")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_7_19s);
				} else if(selectedSound.equals("Spring")){
					bellRingAudio = MediaPlayer.create(BellSoundSelectActivity.this, R.raw.bell_8_34s);
				}
				bellRingAudio.setLooping(false);
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			}
			// Checked again because the create calls may not have assigned a player; start runs
			// outside the try, after any exception has been logged.
			if(bellRingAudio != null){
				bellRingAudio.start();
			}
		}
	};

	private void initLayout(){
		lvList = (ListView) findViewById(R.id.lv_sound_select);
		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
		btnOk = (Button) findViewById(R.id.btn_common_bottom_right);
		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnOk.setText(getString(R.string.cm_ok_btn));
		
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
				
		// 리스트에 들어갈 사운드 이름
		arrSoundList = new ArrayList<String>();
		arrSoundList.add("Panorama");
		arrSoundList.add("Arirang");
		arrSoundList.add("OTO theme");
		arrSoundList.add("OTO morming");
		arrSoundList.add("Cyber race");
		arrSoundList.add("Digital Kung fu");
		arrSoundList.add("OTO spy");
		arrSoundList.add("Spring");
	}
	private void setAdapter(){
		SharedPreferences spf = getSharedPreferences("TALK", 0);
		
		soundAdapter = new SoundSelectAdapter(BellSoundSelectActivity.this,arrSoundList);
		// 저장된 음성, 없으면 "Panorama"
		selectedSound = spf.getString("BELL_RING", "Panorama");
		soundAdapter.setSelectSound(selectedSound);
		lvList.setAdapter(soundAdapter);
		lvList.setOnItemClickListener(onItemClick);
	}
	
	/**
	 * 소리 중지 핸들러
	 */
	private void bellRingStop(){
		// The release runs on a later main-thread turn rather than inside onPause, and it clears
		// the field so the next tap starts fresh.
		handler.post(new Runnable() {			
			@Override
			public void run() {
				if(bellRingAudio != null){
					if(bellRingAudio.isPlaying()){
						bellRingAudio.stop();
					}
					bellRingAudio.release();
					bellRingAudio = null;
				}	
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_bottom_left:
			finish();
			break;
		case R.id.btn_common_bottom_right:
			// 초인종 음성 등록  
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			// The request is only built when a non-blank session id and a push token exist;
			// otherwise the tap does nothing and the screen stays open.
			if(!"".equals(spf.getString("SESSION_ID", "").trim()) && !TextUtils.isEmpty(spf.getString("PUSH_TOKEN", ""))){
				String sessionId = spf.getString("SESSION_ID", ""); 
				String data = TalkMakePacket
						.make1110(sessionId,spf.getString("PUSH_TOKEN", ""), null, selectedSound, null, null,spf.getString("PUSH_TYPE", "MKT0001"));	
				
				// The 1110 passed here is the message code that mHandler switches on to find this
				// reply.
				HttpSendTask task = new HttpSendTask(getProgressDialLog(),mHandler,1110, false, "POST",this,2, talkSql);
				task.executeTask("http://api1.service.example:8080/message", "1110", "1110", data, sessionId); 
			}
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1110:
				Bundle b = (Bundle) msg.obj;
				// The reply arrives as a Bundle in msg.obj; a missing Bundle or body key is
				// treated the same as a network failure.
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");
					TalkNewParseBase parse = new TalkNewParseBase();
					if (parse.parse(bodyData
							.trim())) {
						if (parse.retCode > 0) {
							// SharedPreferences 저장
							SharedPreferences spf = getSharedPreferences("TALK", 0);
							// The preference changes only after a confirmed reply, so on any
							// failure the stored sound stays at its old value.
							spf.edit().putString("BELL_RING", selectedSound).commit();
							finish();
						}
						else 
						{
							// Appends the return code to the message, so a reply with code 0 shows
							// "(0)" after the network text.
							LayoutUtil
							.showDefaultDialog(
									BellSoundSelectActivity.this,
									getString(
											R.string.cm_cmt_check_network)
											+ "("
											+ parse.retCode + ")",
									getString(R.string.cm_ok_btn),
									null, true, null, null);
						}
					} 
					else 
					{
						Toast.makeText(
								BellSoundSelectActivity.this,
								getString(R.string.cm_cmt_check_network),
								Toast.LENGTH_SHORT).show();
					}
				} 
				else
				{
					Toast.makeText(BellSoundSelectActivity.this,
							getString(R.string.cm_cmt_check_network),
							Toast.LENGTH_SHORT).show();
				}
				break;								
			}
		}
	};	
	
}
