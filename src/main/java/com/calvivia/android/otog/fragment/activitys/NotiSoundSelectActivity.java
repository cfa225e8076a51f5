/*
 * Lets the user pick a notification sound from eight fixed names, plays a preview on each tap, and
 * then either hands the choice back or saves it through the server. The item listener keeps
 * selectedSound and the adapter's highlight in step. bellRingAudio holds at most one preview
 * player, which is released before a new one is made and again on pause. With EXTRA_IS_RESULT set,
 * OK returns the name in RESULT_SELECT_SOUND. Otherwise OK sends a 1110 request, and mHandler
 * writes NOTI_SOUND to the TALK preferences and closes the screen when the reply arrives.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class NotiSoundSelectActivity extends BaseFragmentActivity implements OnClickListener {
	private Button btnCancel, btnOk;
	private ListView lvList;
	private ArrayList<String> arrSoundList;
	/**
	 * Name of the chosen sound; it starts as the saved NOTI_SOUND value and is what both the OK
	 * result and the 1110 request send.
	 */
	private String selectedSound;
	private SoundSelectAdapter soundAdapter;
	/**
	 * At most one preview player exists at a time; it is stopped and released before being
	 * replaced or on pause, so its native resources are freed.
	 */
	private MediaPlayer bellRingAudio = null;
	/**
	 * Read from the starting intent; true means the caller wants the chosen name back instead of a
	 * server update.
	 */
	private boolean isResult = false;
	public static final String EXTRA_IS_RESULT = "EXTRA_IS_RESULT";
	public static final String RESULT_SELECT_SOUND = "RESULT_SELECT_SOUND";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 타이틀 바 연동에 필요
		setContentView(R.layout.activity_sound_select);
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.noti_sound),titleBtnClick);
		isResult = getIntent().getBooleanExtra(EXTRA_IS_RESULT, false);
		initLayout();
		setAdapter();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Stops any preview so that no sound keeps playing once the screen leaves the foreground.
		bellRingStop();
	}
	
	/**
	 * 타이틀바 title button 들이 눌러졌을경우 이벤트 처리
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};
	private void initLayout(){
		lvList = (ListView)findViewById(R.id.lv_sound_select);
		btnCancel = (Button)findViewById(R.id.btn_common_bottom_left);
		btnOk = (Button)findViewById(R.id.btn_common_bottom_right);
		
		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnOk.setText(getString(R.string.cm_ok_btn));
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		// These strings are both the names shown and the keys matched in onItemClick and saved as
		// NOTI_SOUND, so renaming one here needs the same change there.
		arrSoundList = new ArrayList<String>();
		arrSoundList.add("Voice_basic");
		arrSoundList.add("Voice_oto~oto");
		arrSoundList.add("Voice_baby machine gun");
		arrSoundList.add("Voice_Korean woman");
		arrSoundList.add("Summer bell");
		arrSoundList.add("Moonlight");
		arrSoundList.add("Glass");
		arrSoundList.add("Digital");
	}
	
	private void setAdapter(){
		SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
		soundAdapter = new SoundSelectAdapter(NotiSoundSelectActivity.this, arrSoundList);
		// When nothing is saved yet, "Voice_basic", the first entry, is shown as selected.
		selectedSound = spf.getString("NOTI_SOUND","Voice_basic");
		soundAdapter.setSelectSound(selectedSound);
		lvList.setAdapter(soundAdapter);
		lvList.setOnItemClickListener(onItemClick);
	}
	
	private OnItemClickListener onItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int positon,long id) {
			// positon indexes arrSoundList directly, since the adapter was built over that same
			// list.
			selectedSound = arrSoundList.get(positon);
			soundAdapter.setSelectSound(selectedSound);
			try{
				// Releasing the previous preview first keeps playback from overlapping when rows
				// are tapped quickly.
				if(bellRingAudio != null){
					bellRingAudio.stop();
					bellRingAudio.release();
					bellRingAudio = null;	
				}
				// Each name maps to a raw resource in list order, from the first name with msg_1
				// through the eighth with msg_8.
				if(selectedSound.equals("Voice_basic")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_1);	
				}else if(selectedSound.equals("Voice_oto~oto")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_2);
				}else if(selectedSound.equals("Voice_baby machine gun")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_3);
				}else if(selectedSound.equals("Voice_Korean woman")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_4);
				}else if(selectedSound.equals("Summer bell")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_5);
				}else if(selectedSound.equals("Moonlight")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_6);
				}else if(selectedSound.equals("Glass")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_7);
				}else if(selectedSound.equals("Digital")){
					bellRingAudio = MediaPlayer.create(NotiSoundSelectActivity.this, R.raw.msg_8);
				}
				bellRingAudio.setLooping(false);
			}catch (Exception e){
				Log.e("OV_GLOBAL", e.toString(), e);
			}
			// MediaPlayer.create returns null when the resource cannot be prepared, so playback
			// starts only when a player exists.
			if(bellRingAudio != null){
				bellRingAudio.start();
			}
		}
	};
	
	
	private Handler handler = new Handler();
	
	private void bellRingStop(){
		// The release is posted to the handler's queue, which belongs to the main thread that
		// built this activity, so it runs after onPause returns.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(bellRingAudio!=null){
					bellRingAudio.stop();
					bellRingAudio.release();
					bellRingAudio = null;
				}
			}
		});
	}

	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Reply to the request sent from onClick; HttpSendTask was given mHandler and 1110, so
			// its result arrives in this case.
			case 1110:
				
				Bundle b = (Bundle)msg.obj;
				// A missing bundle or body means there is no usable reply; the user is told to
				// check the network, and the screen stays open with nothing saved.
				if(b==null || !b.containsKey("MSG_BODY_DATA")){
					Toast.makeText(NotiSoundSelectActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
					return;
				}
				String bodyData = b.getString("MSG_BODY_DATA");
				TalkNewParseBase parse = new TalkNewParseBase();
				SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = spf.edit();
				// The new sound is only staged here; it is written by the commit below.
				edit.putString("NOTI_SOUND", selectedSound);
				
				// If the body parses and retCode is zero or negative, the method returns before
				// the commit, so the old NOTI_SOUND is kept. If parsing fails, the choice is
				// committed anyway.
				if(parse.parse(bodyData.trim())){
					long retCode = parse.retCode;
					if(retCode <= 0){
						Toast.makeText(NotiSoundSelectActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				edit.commit();
				finish();
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_bottom_left:
			finish();
			break;
		case R.id.btn_common_bottom_right:
			//다른곳에서 콜한경우 
			if(isResult){
				Intent result = new Intent();
				result.putExtra(RESULT_SELECT_SOUND,selectedSound);
				setResult(RESULT_OK,result);
				finish();
			}else{
				SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
				// The request is sent only when a non-blank session id and a push token are both
				// stored; otherwise tapping OK does nothing and the screen stays open.
				if(!"".equals(spf.getString("SESSION_ID","").trim()) && !TextUtils.isEmpty(spf.getString("PUSH_TOKEN", ""))){
					
					
					String sessionId = spf.getString("SESSION_ID","");
					String PUSH_TOKEN = spf.getString("PUSH_TOKEN","");
					
					String notiSound = selectedSound;
					// These three packet fields are left null, so the request carries only the
					// sound choice along with the session, token and push type.
					String ctmBgImgUrl = null;
					String ctmEndInfo = null;
					String useEnginFlag = null;
					// PUSH_TYPE falls back to "MKT0001" when none has been stored.
					String useEnginType = spf.getString("PUSH_TYPE","MKT0001");
					
					String data = TalkMakePacket.make1110(sessionId, PUSH_TOKEN, notiSound, ctmBgImgUrl, ctmEndInfo, useEnginFlag, useEnginType);
					
					HttpSendTask task = new HttpSendTask(getProgressDialLog(), mHandler, 1110, false, "POST",this,2,talkSql);
					
					String link = "http://api1.talkservice.example:8080/message";
					// The request runs asynchronously; saving and closing happen later in mHandler
					// when the reply arrives.
					task.executeTask(link, "1110", "1110", data,sessionId);
				}
			}
			break;
		}
	}
}
