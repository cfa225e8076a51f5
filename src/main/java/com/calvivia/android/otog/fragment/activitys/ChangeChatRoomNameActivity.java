/*
 * Runs a screen for renaming a chat room. The field is prefilled from the hint extra, and a length
 * counter is bound to it. A text watcher enables the next button only while the trimmed text is
 * non-empty. Next writes the new name to the database for receiverId and returns it with
 * RESULT_OK, while the title-bar left button just finishes.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

public class ChangeChatRoomNameActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * The receiver id selects the room to rename, the hint prefills the field, and the result key
     * carries the new name back.
     */
    public static final String INTENT_RECEIVER_ID = "INTENT_RECEIVER_ID";
    
    public static final String INTENT_CHANGE_ROOM_NAME_HINT = "INTENT_CHANGE_ROOM_NAME_HINT";
    public static final String INTENT_RESULT_CHANGE_ROOM_NAME = "INTENT_RESULT_CHANGE_ROOM_NAME";
    
    private TextView tvNameLen = null;
    private DrawLengthEditText etName = null;
    
    private Button btnNext = null;
    
    private String receiverId = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.activity_change_chatroom_name);
        
        LayoutUtil.setTileBar(ChangeChatRoomNameActivity.this, R.layout.title_common, 
                R.id.ll_cm_title_bar_left, true, -1, 
                R.id.ll_cm_title_bar_right_1, false, -1,
                R.id.ll_cm_title_bar_right_2, false, -1,
                R.id.tv_cm_title_bar_title, getString(R.string.chat_edit_name), this);
        
        // Null if the extra is missing; it is passed to the database update as it is.
        receiverId = getIntent().getStringExtra(INTENT_RECEIVER_ID);
        
        initLayout();
        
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
    
    @Override
    public void onClick(View v) {
        
        // The activity listens to both the title bar and the next button, so both ids are handled
        // here.
        switch ( v.getId() ) {
            case R.id.btn_change_chatroom_next :
            {
                // If the update throws, the error is dropped and the typed name is still returned.
                try {
                    // room type 2 is the group conversation type
                    talkSql.getExecuteChatRoom().updateChatRoomName(true, receiverId, 2, etName.getText().toString());
                } catch ( Exception e ) {
                    
                }                
                
                Intent resultIntent = new Intent();
                // Returns the text untrimmed, though the button rule checks the trimmed length.
                resultIntent.putExtra(INTENT_RESULT_CHANGE_ROOM_NAME, etName.getText().toString());
                
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            }
            case R.id.ll_cm_title_bar_left :
                finish();
                break;
            default :
                break;
        }
        
        
    }
    
    
    private void initLayout() {
        tvNameLen = (TextView) findViewById(R.id.tv_change_chatroom_name_len);
        etName = (DrawLengthEditText) findViewById(R.id.et_change_chatroom_name);
        btnNext = (Button) findViewById(R.id.btn_change_chatroom_next);
        
        // Binds the counter view with a limit of 20, a "/" separator and a color.
        etName.setDrawTextView(tvNameLen, 20, "/", getResources().getColor(R.color.color_023));
        String hint = getIntent().getStringExtra(INTENT_CHANGE_ROOM_NAME_HINT); 
        // A missing or empty hint becomes "", so the field starts empty and the button starts
        // disabled.
        if ( TextUtils.isEmpty(hint) ) {
            hint = "";
        }
        
        etName.setText(hint);
        
        // Added after setText, so the prefill does not fire it.
        etName.addTextChangedListener(etWatcher);
        
        // The initial button state follows the prefilled text, using the same rule as the watcher.
        btnNext.setOnClickListener(ChangeChatRoomNameActivity.this);
        etWatcher.onTextChanged(etName.getText(), 0, 0, 0);
    }
    
    private TextWatcher etWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            // Reads etName rather than s. Whitespace-only text such as "  " counts as empty: the
            // button is greyed and its listener removed, so taps do nothing.
            if ( etName.getText().toString().trim().length() > 0 ) {
                ViewUtil.activateButtonBackGround(ChangeChatRoomNameActivity.this, btnNext, null);
                btnNext.setOnClickListener(ChangeChatRoomNameActivity.this);
            } else {
                ViewUtil.deactivateButtonBackGround(ChangeChatRoomNameActivity.this, btnNext, null);
                btnNext.setOnClickListener(null);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
