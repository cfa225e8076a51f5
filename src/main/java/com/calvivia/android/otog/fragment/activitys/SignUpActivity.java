/*
 * Collects an ID and a password typed twice, and shows match or mismatch icons and length counters
 * while the user types. When Done is pressed, the same rules are checked again before a sign-up
 * request is sent. doSignUp builds a 1025 packet from the stored session ID, the typed ID and
 * password and a value from DeviceInfoUtil.getRooting, then hands it to HttpSendTask, which
 * reports back through packetResultHandler under what 1025. The handler parses the reply. On
 * success it stores the ID in lowercase and finishes with RESULT_OK, either at once or after OK is
 * pressed in the free-event dialog. authId is set in doSignUp and read in the handler, so a reply
 * is only handled correctly after doSignUp has run.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1025;

public class SignUpActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Upper bound used by the Done checks. The text watchers use the literal 16 and the test
     * length > 5 && length < 17, which gives the same 6..16 range.
     */
    public static final int MAX_PASS_WORD_LENGTH = 16;
    /**
     * Holds the ID text captured when the request is sent, and is read back by packetResultHandler
     * on success. It stays null until doSignUp runs.
     */
    private String authId = null;

    private LinearLayout llId;
    private EditText etId;
    private ImageView ivIdMatch;

    private LinearLayout llPassWord;
    private EditText etPassWord;
    private ImageView ivPassWordMatch;
    private TextView tvPassWordLength;

    private LinearLayout llConfirmPw;
    private EditText etConfirmPw;
    private ImageView ivConfirmPwMatch;
    private TextView tvConfirmPw;

    private Button btnCancel, btnDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_sign_up);

        // Enables only the left (back) slot of the title bar and hides both right slots. Title-bar
        // clicks are routed to this activity's onClick.
        LayoutUtil.setTileBar(SignUpActivity.this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.cm_signup), this);

        // Must come after setContentView, because init looks up every view by ID in the inflated
        // layout.
        init();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_cm_title_bar_left:
                finish();
                break;

            case R.id.btn_common_bottom_left: {
                finish();
            }
            break;

            case R.id.btn_common_bottom_right: {

                // The checks run in order, and the first failure shows one dialog and returns. For
                // example, ID "abc" fails the length test and shows id_not_correct. A valid ID
                // with password "12345" shows password_not_match. Password "123456" with confirm
                // "123457" passes both length tests but fails the equality test.
                if (etId.getText().toString().length() == 0) {
                    LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.id_entry_msg), getString(R.string.cm_ok_btn), null, false, null, null);
                    return;
                } else if(etId.getText().toString().length() < 6 || !StringUtil.checkParameter(103, etId.getText().toString())) {
                    LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.id_not_correct), getString(R.string.cm_ok_btn), null, false, null, null);
                    return;
                } else if (etPassWord.getText().toString().length() < 6 || etPassWord.getText().toString().length() > MAX_PASS_WORD_LENGTH) {
                    LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.password_not_match), getString(R.string.cm_ok_btn), null, false, null, null);
                    return;
                } else if (etConfirmPw.getText().toString().length() < 6 || etConfirmPw.getText().toString().length() > MAX_PASS_WORD_LENGTH) {
                    LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.password_re_enter), getString(R.string.cm_ok_btn), null, false, null, null);
                    return;
                } else if (!etConfirmPw.getText().toString().equals(etPassWord.getText().toString())) {
                    LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.password_not_match), getString(R.string.cm_ok_btn), null, false, null, null);
                    return;
                }

                // Reached only when all five checks pass.
                doSignUp();
            }
            break;

        }
    }

    private void doSignUp() {

        // The same "TALK" preferences file that packetResultHandler later writes AUTH_ID and I_S_E
        // into.
        SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);

        authId = etId.getText().toString();
        // Falls back to an empty string when no session has been stored. The value goes both into
        // the packet and into executeTask.
        String sessionId = spf.getString("SESSION_ID", "");

        String data = TalkMakePacket.make1025(sessionId, authId, etPassWord.getText().toString(), DeviceInfoUtil.getRooting(SignUpActivity.this));
        // The progress dialog and packetResultHandler are passed in, so the reply arrives as a
        // Message whose what is 1025 and is handled by the case below.
        HttpSendTask http1025 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1025, false, "POST",
                SignUpActivity.this, 2, talkSql);
        http1025.executeTask("http://api1.app.example:8080/message", "1025", "1025", data, sessionId);

    }

    /**
     * Binds every view, then wires the click, text and focus listeners. Finally it hides the icons
     * and sets the counters, so the screen starts in the empty-input state.
     */
    private void init() {

        llId = (LinearLayout) findViewById(R.id.ll_sign_up_id);
        etId = (EditText) findViewById(R.id.et_sign_up_id);
        ivIdMatch = (ImageView) findViewById(R.id.iv_sign_up_id);

        llPassWord = (LinearLayout) findViewById(R.id.ll_sign_up_pass_word);
        etPassWord = (EditText) findViewById(R.id.et_sign_up_pass_word);
        ivPassWordMatch = (ImageView) findViewById(R.id.iv_sign_up_pass_word);
        tvPassWordLength = (TextView) findViewById(R.id.tv_sign_up_pass_word_length);

        llConfirmPw = (LinearLayout) findViewById(R.id.ll_sign_up_confirm_pass_word);
        etConfirmPw = (EditText) findViewById(R.id.et_sign_up_confirm_pass_word);
        ivConfirmPwMatch = (ImageView) findViewById(R.id.iv_sign_up_confirm_pass_word);
        tvConfirmPw = (TextView) findViewById(R.id.tv_sign_up_confirm_pass_word_length);

        btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
        btnDone = (Button) findViewById(R.id.btn_common_bottom_right);

        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        etId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                {
                    // Empty text hides the icon. 1 to 5 characters, or text that fails
                    // checkParameter, shows the mismatch icon. For example, six characters that
                    // pass the check show the match icon.
                    if (etId.getText().toString().length() > 0) {
                        ivIdMatch.setVisibility(View.VISIBLE);
                        if ((etId.getText().toString().length() > 5) && StringUtil.checkParameter(103, etId.getText().toString())) {
                            ivIdMatch.setImageResource(R.drawable.cm_ico_match);
                        } else {
                            ivIdMatch.setImageResource(R.drawable.cm_ico_mismatch);
                        }
                    } else {
                        ivIdMatch.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                {

                    // Redraws the counter as "n/16", with n wrapped in a font color through
                    // Html.fromHtml. It is redrawn on every change, including deletes.
                    tvPassWordLength.setText(Html.fromHtml("<font color=\"#858d98\">" + etPassWord.getText().toString().length() + "</font>/16"));
                    if (etPassWord.getText().toString().length() > 0) {
                        ivPassWordMatch.setVisibility(View.VISIBLE);
                        // Valid when the length is 6 to 16. For example, 17 characters shows the
                        // mismatch icon.
                        if ((etPassWord.getText().toString().length() > 5) && (etPassWord.getText().toString().length() < 17)) {
                            ivPassWordMatch.setImageResource(R.drawable.cm_ico_match);
                        } else {
                            ivPassWordMatch.setImageResource(R.drawable.cm_ico_mismatch);
                        }

                        // Editing the password also re-evaluates the confirm icon, so it stays
                        // correct when the first field changes after the second. This only happens
                        // while the confirm field has text, because otherwise its icon is hidden.
                        if (etConfirmPw.getText().toString().length() > 0) {
                            // Requires equal text and a valid password length. Two equal
                            // 3-character entries therefore still show mismatch.
                            if (etConfirmPw.getText().toString().equals(etPassWord.getText().toString()) && (etPassWord.getText().toString().length() > 5) && (etPassWord.getText().toString().length() < 17)) {
                                ivConfirmPwMatch.setImageResource(R.drawable.cm_ico_match);
                            } else {
                                ivConfirmPwMatch.setImageResource(R.drawable.cm_ico_mismatch);
                            }
                        }

                    } else {
                        ivPassWordMatch.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmPw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                {

                    // Same counter format as the password field, fed by the confirm field's
                    // length.
                    tvConfirmPw.setText(Html.fromHtml("<font color=\"#858d98\">" + etConfirmPw.getText().toString().length() + "</font>/16"));
                    if (etConfirmPw.getText().toString().length() > 0) {
                        ivConfirmPwMatch.setVisibility(View.VISIBLE);
                        // Only the password's length is tested, because equal text implies the
                        // confirm field has the same length.
                        if (etConfirmPw.getText().toString().equals(etPassWord.getText().toString()) && (etPassWord.getText().toString().length() > 5)
                                && (etPassWord.getText().toString().length() < 17)) {
                            ivConfirmPwMatch.setImageResource(R.drawable.cm_ico_match);
                        } else {
                            ivConfirmPwMatch.setImageResource(R.drawable.cm_ico_mismatch);
                        }
                    } else {
                        ivConfirmPwMatch.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A focused field gets the blue outline and an unfocused one the gray outline. Padding is
        // set again after every background swap, with the same values in both branches (10dp
        // sides, 5dp top, 0 bottom), so the field does not shift when focus moves.
        etId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llId.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
                    llId.setPadding(ViewUtil.changedDpToPx(SignUpActivity.this, 10), ViewUtil.changedDpToPx(SignUpActivity.this, 5), ViewUtil.changedDpToPx(SignUpActivity.this, 10), 0);
                } else {
                    llId.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
                    llId.setPadding(ViewUtil.changedDpToPx(SignUpActivity.this, 10), ViewUtil.changedDpToPx(SignUpActivity.this, 5), ViewUtil.changedDpToPx(SignUpActivity.this, 10),
                            0);
                }
            }
        });

        etPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llPassWord.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
                    llPassWord.setPadding(ViewUtil.changedDpToPx(SignUpActivity.this, 10), ViewUtil.changedDpToPx(SignUpActivity.this, 5), ViewUtil.changedDpToPx(SignUpActivity.this, 10), 0);
                } else {
                    llPassWord.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
                    llPassWord.setPadding(ViewUtil.changedDpToPx(SignUpActivity.this, 10), ViewUtil.changedDpToPx(SignUpActivity.this, 5), ViewUtil.changedDpToPx(SignUpActivity.this, 10), 0);
                }
            }
        });

        etConfirmPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llConfirmPw.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
                    llConfirmPw.setPadding(ViewUtil.changedDpToPx(SignUpActivity.this, 10), ViewUtil.changedDpToPx(SignUpActivity.this, 5), ViewUtil.changedDpToPx(SignUpActivity.this, 10), 0);
                } else {
                    llConfirmPw.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
                    llConfirmPw.setPadding(ViewUtil.changedDpToPx(SignUpActivity.this, 10), ViewUtil.changedDpToPx(SignUpActivity.this, 5), ViewUtil.changedDpToPx(SignUpActivity.this, 10), 0);
                }
            }
        });

        // Icons stay hidden until the user types into the matching field.
        ivIdMatch.setVisibility(View.INVISIBLE);
        ivPassWordMatch.setVisibility(View.INVISIBLE);
        ivConfirmPwMatch.setVisibility(View.INVISIBLE);

        // Counters are set to the current lengths, which read "0/16" on a fresh screen, before any
        // text watcher has fired.
        tvPassWordLength.setText(Html.fromHtml("<font color=\"#858d98\">" + etPassWord.getText().toString().length() + "</font>/16"));
        tvConfirmPw.setText(Html.fromHtml("<font color=\"#858d98\">" + etConfirmPw.getText().toString().length() + "</font>/16"));

        btnCancel.setText(getString(R.string.cm_cancel_btn));
        btnDone.setText(getString(R.string.cm_done_btn));

    }

    /**
     * Created during field initialization, so it is bound to the activity's thread and delivers
     * HttpSendTask results there.
     */
    @SuppressLint("HandlerLeak")
    private Handler packetResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1025:

                    Bundle bundle = (Bundle) msg.obj;
                    // A missing bundle or a bundle without MSG_BODY_DATA shows the network-check
                    // dialog, as does a body that fails to parse.
                    if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                        String bodyData = bundle.getString("MSG_BODY_DATA");

                        TalkNewParse1025 parse = new TalkNewParse1025();

                        if (parse.parse(bodyData.trim())) {
                            // retCode 1 means success. Any other value falls through to the error
                            // branches below.
                            if (parse.retCode == 1) {
                                SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
                                spf.edit().putString("AUTH_ID", authId.toLowerCase()).commit(); // authId를 저장한다.

                                // I_S_E is reset to an empty string on every successful sign-up.
                                spf.edit().putString("I_S_E", "").commit();

                                // is_e 값이 1 이면 free event dialog show
                                if (parse.ise.equals("1")) {
                                    // With the event flag set, finishing waits for
                                    // onFreeEventListener.onOk. Cancelling the dialog leaves the
                                    // activity open.
                                    LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.event_3min_free_content), getString(R.string.cm_ok_btn), null, false,
                                            onFreeEventListener, null);
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }

                            } else if (parse.retCode == -505) {

                                    // The codes -505, -506 and -524 each map to a specific message
                                    // shown through processError.
                                    String errorMsg = getString(R.string.signup_p_already_created_id_msg);
                                    processError(errorMsg);
                                } else if (parse.retCode == -506) {
                                    String errorMsg = getString(R.string.password_enter_error);
                                    processError(errorMsg);
                                } else if (parse.retCode == -524) {
                                    String errorMsg = getString(R.string.id_enter_error);
                                    processError(errorMsg);
                                } else {
                                    // Any other code goes to processErrorRet together with the
                                    // request number 1025.
                                    processErrorRet(parse.retCode, 1025);
                                }
                        } else {
                            LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                    } else {

                        LayoutUtil.showDefaultDialog(SignUpActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);

                    }
                    break;
            }
        }
    };
    /**
     * Completes a successful sign-up after the free-event dialog: OK returns RESULT_OK and closes
     * the screen, and cancel does nothing.
     */
    DialogDefault.OnDefaultDialogListener onFreeEventListener = new DialogDefault.OnDefaultDialogListener() {

        @Override
        public void onOk(Object key) {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onCancel(Object key, boolean outSideTouch) {

        }
    };

}
