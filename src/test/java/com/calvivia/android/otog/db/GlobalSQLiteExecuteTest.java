/*
 * Commits two call-log entries to the app database and reads them back, checking the count, the
 * order and that fields survive the round trip.
 */
package com.calvivia.android.otog.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calvivia.android.otog.info.CallLogInfo;

@RunWith(RobolectricTestRunner.class)
public class GlobalSQLiteExecuteTest {

	@Test
	public void callLogIsStoredAndReadBackNewestFirst() {
		GlobalSQLiteExecute execute = new GlobalSQLiteExecute(RuntimeEnvironment.getApplication());

		CallLogInfo first = new CallLogInfo();
		first.phoneNumber = "01012345678";
		first.nationUniqueId = "KOR";
		first.callType = CallLogInfo.CALL_TYPE_VOICE;
		CallLogInfo second = new CallLogInfo();
		second.phoneNumber = "2025550123";
		second.nationUniqueId = "USA";
		second.callType = CallLogInfo.CALL_TYPE_DATA;
		execute.commitCallLogInfo(first);
		execute.commitCallLogInfo(second);

		// With a null argument every entry is read, here both.
		ArrayList<CallLogInfo> logs = execute.getCallLogInfo(null);
		assertEquals(2, logs.size());
		// The entry committed second comes first, so the list runs newest first.
		assertEquals("2025550123", logs.get(0).phoneNumber);
		assertEquals(CallLogInfo.CALL_TYPE_DATA, logs.get(0).callType);
		// Index 1 holds the first commit, told apart by its nation id.
		assertEquals("KOR", logs.get(1).nationUniqueId);
	}
}
