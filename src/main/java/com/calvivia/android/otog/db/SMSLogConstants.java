/*
 * Names the sms_log table and its columns for the helper's CREATE TABLE. Apart from seq_id, every
 * column, the message text included, is TEXT.
 */
package com.calvivia.android.otog.db;

public class SMSLogConstants {
	public static final String TABLE_NAME = "sms_log";
	public static final String COLUMN_SEQ = "seq_id";
	public static final String COLUMN_MSG_CONTENT = "msg_content";
	public static final String COLUMN_F_ID = "f_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_UNIQUE_ID = "unique_id";
	public static final String COLUMN_PHONE_NUMBER = "phone_number";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_TIME = "time";
}
