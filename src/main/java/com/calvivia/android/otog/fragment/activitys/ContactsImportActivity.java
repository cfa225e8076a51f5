/*
 * Lets the user type a serial number, keeps it formatted as dash-separated groups of four
 * characters, and submits it to the server to import friends. The TextWatcher enables the check
 * button only once 20 characters are entered. The click then builds a 1265 packet with the stored
 * session id and sends it through HttpSendTask. The reply reaches packetResultHandler, which on
 * success starts a contact sync through the bound service and closes the screen. The talk service
 * is bound in onResume and released in onPause, and the click does nothing while the service is
 * not connected.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

/**
 * 시리얼 번호 입력 화면
 */
public class ContactsImportActivity extends BaseFragmentActivity {

	private EditText etSerial;
	private ImageView ivSerial;
	private TextView tvError;

	private Button btnCheck;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_contacts_import);

		/* 타이틀 초기화 */
		LayoutUtil.setTileBar(
				this,
				R.layout.title_common,
				R.id.ll_cm_title_bar_left,
				true,
				-1,
				R.id.ll_cm_title_bar_right_1,
				false,
				-1,
				R.id.ll_cm_title_bar_right_2,
				false,
				-1,
				R.id.tv_cm_title_bar_title,
				getString(R.string.cm_friend_import),
				titleBtnClick);

		initLayout();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		bindTalkService();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (globalService != null)
		{
			unBindTalkService();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initLayout()
	{
		etSerial = (EditText) findViewById(R.id.et_edit_serial);
		ivSerial = (ImageView) findViewById(R.id.iv_edit_serial);
		btnCheck = (Button) findViewById(R.id.btn_serial_check);

		tvError = (TextView) findViewById(R.id.tv_serial_error);

		// The icon stays hidden until 20 characters are first reached; after that it stays visible
		// and switches between the match and mismatch images.
		ivSerial.setVisibility(View.INVISIBLE);

		tvError.setVisibility(View.GONE);

		// 하단 버튼
		ViewUtil.deactivateButtonBackGround(this, btnCheck, null);

		etSerial.addTextChangedListener(tWatcher);
	}

	private TextWatcher tWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Dashes are stripped first so the count covers only serial characters; anything
			// beyond 20 characters is cut off.
			String serial = s.toString().replaceAll("-", "");
			if (serial.length() >= 20)
			{
				serial = serial.substring(0, 20);
				ivSerial.setVisibility(View.VISIBLE);
				ivSerial.setImageResource(R.drawable.cm_ico_match);
				ViewUtil.activateButtonBackGround(ContactsImportActivity.this, btnCheck, null);
				// The click listener is attached only for a full serial and removed otherwise, so
				// the deactivated button ignores taps.
				btnCheck.setOnClickListener(onClickListener);
			}
			else
			{
				ivSerial.setImageResource(R.drawable.cm_ico_mismatch);
				ViewUtil.deactivateButtonBackGround(ContactsImportActivity.this, btnCheck, null);
				btnCheck.setOnClickListener(null);
			}

			String strs = "";
			// Re-inserts a dash before every fourth character; for example "ABCDEFG" becomes
			// "ABCD-EFG", and a full 20-character serial becomes five groups, 24 characters in
			// all.
			for (int i = 0; i < serial.length(); i += 4)
			{
				if (i != 0)
				{
					strs += "-";
				}
				int i1 = (i + 4 <= serial.length()) ? (i + 4) : serial.length();
				strs += serial.substring(i, i1);
			}
			// The watcher is detached around setText because setText would otherwise call
			// onTextChanged again and loop; the cursor is then moved to the end of the reformatted
			// text.
			etSerial.removeTextChangedListener(tWatcher);
			etSerial.setText(strs);
			etSerial.setSelection(strs.length());
			etSerial.addTextChangedListener(tWatcher);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/* -------------------------------------------------------------------------------------------------------- */
	/* 클릭 리스너 */
	/* -------------------------------------------------------------------------------------------------------- */

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_serial_check:
				// No request is sent while the service is unbound, since the success path calls
				// into globalService.
				if (globalService != null)
				{
					String serial = etSerial.getText().toString().replaceAll("-", "");

					if (serial.length() >= 20)
					{
						final DialogProgress dp = new DialogProgress(ContactsImportActivity.this);

						SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
						// A missing session id is sent as an empty string.
						String sessionId = spf.getString("SESSION_ID", "");
						String sendData = TalkMakePacket.make1265(sessionId, serial);

						// The 1265 given here matches the case value that packetResultHandler
						// switches on, and the progress dialog is handed to the task.
						HttpSendTask http1260 = new HttpSendTask(dp, packetResultHandler, 1265,
								false, "POST", ContactsImportActivity.this, 2, talkSql);
						http1260.executeTask("http://api1.service.example:8080/message", "1265",
								"1265", sendData, sessionId);
					}
				}
				break;
			}
		}
	};

	private View.OnClickListener titleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};

	/* -------------------------------------------------------------------------------------------------------- */
	/* 핸들러 */
	/* -------------------------------------------------------------------------------------------------------- */

	/**
	 * 연락처 가져오기 핸들러
	 */
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case 1265:
				Bundle b = (Bundle) message.obj;
				// A reply without a body, or one that fails to parse, shows the check-network
				// dialog.
				if (b.containsKey("MSG_BODY_DATA"))
				{
					String bodyData = b.getString("MSG_BODY_DATA");
					TalkNewParseBase parse = new TalkNewParseBase();
					if (parse.parse(bodyData))
					{
						// retCode 1 shows a toast, starts a contact sync with both flags true and
						// closes the screen; -502 and -503 call OTOGlobalService.startUserKill;
						// any other code shows the error text and leaves the input for another
						// try.
						if (parse.retCode == 1)
						{
							Toast.makeText(ContactsImportActivity.this, getString(R.string.friend_list_imported_msg), Toast.LENGTH_SHORT).show();

							tvError.setVisibility(View.GONE);

							globalService.contactProcess.startSyncContact(true, true);

							finish();
						}
						else if (parse.retCode == -502 || parse.retCode == -503)
						{
							OTOGlobalService.startUserKill(ContactsImportActivity.this);
						}
						else
						{
							tvError.setVisibility(View.VISIBLE);
						}

					}
					else
					{
						LayoutUtil.showDefaultDialog(
								ContactsImportActivity.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn),
								null,
								true,
								null,
								null);
					}
				}
				else
				{
					LayoutUtil.showDefaultDialog(
							ContactsImportActivity.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn),
							null,
							true,
							null,
							null);
				}
				break;
			}
		}
	};

}
