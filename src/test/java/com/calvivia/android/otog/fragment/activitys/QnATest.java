/*
 * Drives the question board from More through QNAListActivity to QNAListDetailActivity, filling
 * the ask form's four fields and submitting. The list and the detail get their content after the
 * screen opens, so listWhenFilled and the title loop poll with short settles. The second test
 * covers the form's own check: a three-letter body raises the content error dialog and leaves the
 * form and its text in place.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;

/** A question is asked from More -> QnA, posted to the board server, listed and read back in detail. */
@RunWith(RobolectricTestRunner.class)
public class QnATest {

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls at most 100 settles until the adapter holds more than its footer rows. On timeout it
	 * returns the list anyway, and the caller's assertions fail.
	 */
	private static ListView listWhenFilled(AppHost host, Activity a) {
		ListView lv = a.findViewById(R.id.lv_qna_board);
		for (int i = 0; i < 100 && (lv.getAdapter() == null || lv.getAdapter().getCount() == lv.getFooterViewsCount()); i++) {
			host.settle(50);
		}
		return lv;
	}

	@Test
	public void askedQuestionIsListedAndReadBack() {
		AppHost host = new AppHost();
		Activity more = host.start(new Intent(host.app, MoreActivity.class));
		more.findViewById(R.id.ll_more_qna).performClick();
		// follow returns whichever activity the click started, so its type is asserted rather than
		// assumed.
		Activity qna = host.follow(3000);
		assertTrue(qna instanceof QNAListActivity);

		qna.findViewById(R.id.btn_qna_ask_q).performClick();
		fill(qna, R.id.et_qna_ask_qs_title, "Calls drop");
		fill(qna, R.id.et_qna_ask_qs_name, "Mina");
		fill(qna, R.id.et_qna_ask_qs_phone_number, "01012345678");
		fill(qna, R.id.et_qna_ask_qs_my_comment, "My calls drop after a minute.");
		qna.findViewById(R.id.btn_qna_ask_qs_submit).performClick();

		// Posted, the screen turns to "my questions" and lists it from the server.
		ListView lv = listWhenFilled(host, qna);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// An emptied title field shows the form was reset after the post.
		assertEquals("", ((EditText) qna.findViewById(R.id.et_qna_ask_qs_title)).getText().toString());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		Activity detail = host.follow(3000);
		assertTrue(detail instanceof QNAListDetailActivity);
		TextView title = detail.findViewById(R.id.tv_qna_detail_question_title);
		// The detail fills in after the activity starts, so the title is polled the same way until
		// it has text.
		for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
			host.settle(50);
		}
		assertEquals("Calls drop", title.getText().toString());
		assertEquals("My calls drop after a minute.", ((TextView) detail.findViewById(R.id.tv_qna_detail_question_content)).getText().toString());
	}

	@Test
	public void incompleteQuestionIsRefusedBeforeAnyPost() {
		AppHost host = new AppHost();
		// Starts QNAListActivity directly, with its move-tab extra set to 1, instead of going
		// through More.
		Activity qna = host.start(new Intent(host.app, QNAListActivity.class).putExtra(QNAListActivity.INTENT_MOVE_TAB, 1));
		qna.findViewById(R.id.btn_qna_ask_q).performClick();
		fill(qna, R.id.et_qna_ask_qs_title, "Too short");
		fill(qna, R.id.et_qna_ask_qs_name, "Mina");
		fill(qna, R.id.et_qna_ask_qs_phone_number, "01012345678");
		fill(qna, R.id.et_qna_ask_qs_my_comment, "abc");
		qna.findViewById(R.id.btn_qna_ask_qs_submit).performClick();
		// The settle lets any request or dialog happen before the checks.
		host.settle(300);

		assertNotNull(ShadowDialog.getLatestDialog());
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals(qna.getString(R.string.qna_p_err_contents_contents), msg.getText().toString());
		// Still on the form, title kept: nothing was posted.
		assertEquals(View.VISIBLE, qna.findViewById(R.id.ll_qna_ask_qs_body).getVisibility());
		assertEquals("Too short", ((EditText) qna.findViewById(R.id.et_qna_ask_qs_title)).getText().toString());
	}
}
