/*
 * Left-sliding dialog that passes a layout id of -1 to its base class and ignores its other
 * constructor arguments.
 */
package com.calvivia.android.otog.dialog.left;

import android.content.Context;
import android.view.Window;

import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;

public class CommonLeftSlideDialog extends BaseLeftSlideDialog {
	
	public CommonLeftSlideDialog (Context context, TalkSQLiteExecute talkSql, Window parentWindow) {
		super(context, -1);
	}
	
	public void refreshList() {
	}
	
}
