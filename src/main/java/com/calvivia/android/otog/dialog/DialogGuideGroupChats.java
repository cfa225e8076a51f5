/*
 * Fills DialogGuide with the dialog_guide_group_chats layout; its close button or a tap on its
 * body dismisses the overlay.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;

import com.calvivia.android.otog.R;

public class DialogGuideGroupChats extends DialogGuide {

	public DialogGuideGroupChats(Context context) {
		super(context, R.layout.dialog_guide_group_chats, R.id.btn_guide_group_chats_close, R.id.rl_guide_group_chats_body);
	}
}
