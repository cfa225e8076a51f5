/*
 * Shows a form where the user types a new password twice and sends it to the server together with
 * the current password, which arrives in the "NOW_PASS_WORD" intent extra. Text watchers keep a
 * length counter and a match icon up to date for each field as the user types. The Done button
 * repeats the length, format and equality checks, then sendChangePassWord posts a request tagged
 * 1040, and the reply comes back to mHandler. A positive return code shows a toast and closes the
 * screen; other codes end the session, show a mapped error dialog, or go to processErrorRet.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

public class ChangePassWordActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private TextView tvChangePwLen, tvConfirmPwLen;
	private EditText etChangePw, etConfirmPw;
	private ImageView ivChangePw, ivConfirmPw;
	private Button btnBottomLeft, btnBottomRight;
	private LinearLayout llChangePw, llConfirmPw;

	/**
	 * Current password taken from the intent extra and sent alongside the new one; getStringExtra
	 * yields null if the extra is absent.
	 */
	private String nowPassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_change_password);

		// Only the left title area is enabled and routed to titleClick; both right areas are
		// passed false.
		LayoutUtil.setTileBar(ChangePassWordActivity.this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.change_password_title_change_password), titleClick);

		nowPassWord = getIntent().getStringExtra("NOW_PASS_WORD");

		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The left title area closes the screen without sending anything, just like the Cancel button.
	 */
	private View.OnClickListener titleClick = new View.OnClickListener()
	{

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

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_common_bottom_left:
				finish();
				break;
			case R.id.btn_common_bottom_right:
				// Accepts 6 to 16 characters inclusive, so 5 characters shows password_enter_error
				// while 16 goes on to the format check. Checks run in the order length, format,
				// match, so only the first failing rule's dialog appears.
				if (etChangePw.getText().toString().length() >= 6 && etChangePw.getText().toString().length() <= 16)
				{
					if (StringUtil.checkParameter(104, etChangePw.getText().toString()))
					{
						// The confirmation must equal the new password exactly, character for
						// character.
						if (etConfirmPw.getText().toString().equals(etChangePw.getText().toString()))
						{
							sendChangePassWord();
						}
						else
						{
							LayoutUtil.showDefaultDialog(ChangePassWordActivity.this,
									getString(R.string.password_not_match), getString(R.string.cm_ok_btn), null,
									false, null, null);
						}
					}
					else
					{
						LayoutUtil.showDefaultDialog(ChangePassWordActivity.this,
								getString(R.string.signup_cmt_password_form_msg), getString(R.string.cm_ok_btn), null,
								false, null, null);
					}
				}
				else
				{
					LayoutUtil.showDefaultDialog(ChangePassWordActivity.this, getString(R.string.password_enter_error),
							getString(R.string.cm_ok_btn), null, false, null, null);
				}

				break;
		}
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs on the UI thread
	 * and may touch views and dialogs. Only what == 1040, the code given to HttpSendTask in
	 * sendChangePassWord, is handled; other messages are ignored.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 1040:
				{
					Bundle b = (Bundle) msg.obj;
					// A missing bundle or body key is reported with the same network dialog as a
					// failed parse.
					if (b != null && b.containsKey("MSG_BODY_DATA"))
					{
						String bodyData = b.getString("MSG_BODY_DATA");

						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData.trim()) == true)
						{
							// Return code routing: 3 is a success; -506 is below -500 and goes to
							// processError; -100 and 0 both fall through to processErrorRet with
							// request code 1040.
							if (parse.retCode > 0)
							{
								Toast.makeText(ChangePassWordActivity.this,
										getString(R.string.mpage_p_changed_pw), Toast.LENGTH_SHORT).show();
								finish();
							}
							else
							{
								// session or certificate no longer valid: end the user's session
								if (parse.retCode == -503L || parse.retCode == -502L)
								{
									OTOGlobalService.startUserKill(ChangePassWordActivity.this);
								}
								else if (parse.retCode < -500L)
								{
									processError(parse.retCode);
								}
								else
								{
									processErrorRet(parse.retCode, 1040);
								}
							}
						}
						else
						{
							LayoutUtil.showDefaultDialog(ChangePassWordActivity.this,
									getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null,
									true, null, null);
						}

					}
					else
					{
						LayoutUtil.showDefaultDialog(ChangePassWordActivity.this,
								getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true,
								null, null);
					}

					break;
				}
			}
		}

	};

	private void sendChangePassWord()
	{
		// Handed to HttpSendTask rather than shown here.
		DialogProgress dp = new DialogProgress(ChangePassWordActivity.this);

		// Both ids come from the private "TALK" preferences and default to empty strings when not
		// stored.
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String authId = spf.getString("AUTH_ID", "");
		String sessionId = spf.getString("SESSION_ID", "");

		String data = TalkMakePacket.make1040(sessionId, authId, nowPassWord, etChangePw.getText().toString());

		// Passing 1040 here is what makes the reply arrive under case 1040 in mHandler.
		HttpSendTask http1040 = new HttpSendTask(dp, mHandler, 1040, false, "POST",
				ChangePassWordActivity.this, 2, talkSql);
		http1040.executeTask("http://api1.talk-service.example:8080/message", "1040",
				"1040", data, sessionId);
	}

	private void initView()
	{

		tvChangePwLen = (TextView) findViewById(R.id.tv_change_pass_word_length);
		llChangePw = (LinearLayout) findViewById(R.id.ll_change_pass_word);
		etChangePw = (EditText) findViewById(R.id.et_change_pass_word);
		ivChangePw = (ImageView) findViewById(R.id.iv_change_pass_word);
		tvConfirmPwLen = (TextView) findViewById(R.id.tv_change_confirm_pass_word_length);
		llConfirmPw = (LinearLayout) findViewById(R.id.ll_change_confirm_pass_word);
		etConfirmPw = (EditText) findViewById(R.id.et_change_confirm_pass_word);
		ivConfirmPw = (ImageView) findViewById(R.id.iv_change_confirm_pass_word);
		btnBottomLeft = (Button) findViewById(R.id.btn_common_bottom_left);
		btnBottomRight = (Button) findViewById(R.id.btn_common_bottom_right);

		btnBottomLeft.setOnClickListener(this);
		btnBottomRight.setOnClickListener(this);
		// One transformation instance masks both fields; the private IME option asks the keyboard
		// to start in English input mode.
		PasswordTransformationMethod passMethod = new PasswordTransformationMethod();
		etChangePw.setTransformationMethod(passMethod);
		etChangePw.setPrivateImeOptions("defaultInputmode=english;");
		etConfirmPw.setTransformationMethod(passMethod);
		etConfirmPw.setPrivateImeOptions("defaultInputmode=english;");

		// Fires on every edit of the new password. It updates the counter (for example "7/16") and
		// shows the icon once the field is non-empty. It also re-evaluates the confirmation icon,
		// because editing this field can break a match the confirm field showed earlier.
		etChangePw.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				tvChangePwLen.setText(Html.fromHtml("<font color=\"#858d98\">"
						+ etChangePw.getText().toString().length() + "</font>/16"));
				if (etChangePw.getText().toString().length() > 0)
				{
					ivChangePw.setVisibility(View.VISIBLE);
					// Same 6 to 16 range and format check as onClick, so the icon predicts whether
					// Done would pass the first two checks.
					if (etChangePw.getText().toString().length() > 5 && etChangePw.getText().toString().length() < 17 && StringUtil.checkParameter(104, etChangePw.getText().toString()))
					{
						ivChangePw.setImageResource(R.drawable.cm_ico_match);
					}
					else
					{
						ivChangePw.setImageResource(R.drawable.cm_ico_mismatch);
					}

					if (etConfirmPw.getText().toString().length() > 0)
					{
						// The confirmation icon only requires equality and a valid length, not the
						// format check; this matches the confirm field's own watcher.
						if (etConfirmPw.getText().toString().equals(etChangePw.getText().toString())
								&& etChangePw.getText().toString().length() > 5
								&& etChangePw.getText().toString().length() < 17)
						{
							ivConfirmPw.setImageResource(R.drawable.cm_ico_match);
						}
						else
						{
							ivConfirmPw.setImageResource(R.drawable.cm_ico_mismatch);
						}
					}
				}
				else
				{
					ivChangePw.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Updates only the confirm counter and icon; changes here never alter the new-password
		// icon.
		etConfirmPw.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				tvConfirmPwLen.setText(Html.fromHtml("<font color=\"#858d98\">"
						+ etConfirmPw.getText().toString().length() + "</font>/16"));
				if (etConfirmPw.getText().toString().length() > 0)
				{
					ivConfirmPw.setVisibility(View.VISIBLE);
					if (etConfirmPw.getText().toString().equals(etChangePw.getText().toString())
							&& etChangePw.getText().toString().length() > 5
							&& etChangePw.getText().toString().length() < 17)
					{
						ivConfirmPw.setImageResource(R.drawable.cm_ico_match);
					}
					else
					{
						ivConfirmPw.setImageResource(R.drawable.cm_ico_mismatch);
					}
				}
				else
				{
					ivConfirmPw.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Focus switches the field's border between blue and gray strokes. Padding is reapplied
		// after each background change because setting a background can replace the view's
		// padding.
		etChangePw.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					llChangePw.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
					// 10dp left and right, 5dp top, no bottom padding; this is the same in both
					// focus states.
					llChangePw.setPadding(ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 5),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10), 0);
				}
				else
				{
					llChangePw.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
					llChangePw.setPadding(ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 5),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10), 0);
				}
			}
		});

		etConfirmPw.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					llConfirmPw.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
					llConfirmPw.setPadding(ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 5),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10), 0);
				}
				else
				{
					llConfirmPw.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
					llConfirmPw.setPadding(ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 5),
							ViewUtil.changedDpToPx(ChangePassWordActivity.this, 10), 0);
				}
			}
		});

		// Icons stay hidden until the user types; the counters start at the fields' current
		// lengths, normally "0/16".
		ivChangePw.setVisibility(View.INVISIBLE);
		ivConfirmPw.setVisibility(View.INVISIBLE);

		tvChangePwLen.setText(Html.fromHtml("<font color=\"#858d98\">" + etChangePw.getText().toString().length()
				+ "</font>/16"));
		tvConfirmPwLen.setText(Html.fromHtml("<font color=\"#858d98\">" + etConfirmPw.getText().toString().length()
				+ "</font>/16"));

		// The left button finishes the activity and the right button runs validation, both through
		// onClick.
		btnBottomLeft.setText(getString(R.string.cm_cancel_btn));
		btnBottomRight.setText(getString(R.string.cm_done_btn));
	}

	/**
	 * Maps specific codes below -500 to messages: -506 and -518 both show the wrong-password text,
	 * and -519 shows the permission failure text. Any other code reaching here shows the dialog
	 * with an empty message.
	 */
	private void processError(long result)
	{
		String errorMessage = "";

		if (result == -506L)
		{
			errorMessage = getString(R.string.membership_leave_p_password_wrong_msg);
		}
		else if (result == -507L)
		{
			errorMessage = getString(R.string.find_password_p_no_id);
		}
		else if (result == -518L)
		{
			errorMessage = getString(R.string.membership_leave_p_password_wrong_msg);
		}
		else if (result == -519L)
		{
			errorMessage = getString(R.string.exception_fail_permission);
		}
		LayoutUtil.showDefaultDialog(ChangePassWordActivity.this, errorMessage, getString(R.string.cm_ok_btn), null,
				false, null, null);
	}
}
