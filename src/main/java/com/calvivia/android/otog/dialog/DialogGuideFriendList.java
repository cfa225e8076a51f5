/*
 * Fills DialogGuide with the dialog_guide_friend_list layout; its close button or a tap on its
 * body dismisses the overlay.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;

import com.calvivia.android.otog.R;

public class DialogGuideFriendList extends DialogGuide {

	public DialogGuideFriendList(Context context) {
		super(context, R.layout.dialog_guide_friend_list, R.id.btn_guide_friend_list_close, R.id.rl_guide_friend_list_body);
	}
}
