/*
 * Opens a full-screen activity that shows one text passed in the intent. Emoticon codes are drawn
 * as images when the spannable builder yields a result, and the text is shown plain otherwise; the
 * left title-bar button closes it.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;

/**
 * Shows a long text message in full (extra INTENT_ORI_TEXT_MSG), emoticons drawn; the text can be
 * selected and copied.
 */
public class ChatMessageViewAll extends BaseFragmentActivity {

	public static final String INTENT_ORI_TEXT_MSG = "INTENT_ORI_TEXT_MSG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this line has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat_message_view_all);
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.cm_view_all), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.ll_cm_title_bar_left) finish();
					}
				});

		String msg = getIntent().getStringExtra(INTENT_ORI_TEXT_MSG);
		// A missing extra becomes an empty string, so the spannable builder and setText never get
		// null.
		if (msg == null) msg = "";
		TextView tvMsg = (TextView) findViewById(R.id.tv_chat_message_view_all);
		// A null span means no emoticon span was built, and the raw text is shown as it arrived.
		Spannable span = StringUtil.getImoticonSpannable(this, msg, emoticonResource, -1, false);
		if (span != null) tvMsg.setText(span);
		else tvMsg.setText(msg);
	}
}
