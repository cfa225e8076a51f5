/*
 * Names the oto_number table and its columns for the helper's CREATE TABLE. Every column besides
 * seq_id is TEXT, including the start and end date-times and receive_block_yn.
 */
package com.calvivia.android.otog.db;

public class OTONumberConstants {
	public static final String TABLE_NAME = "oto_number";
	public static final String COLUMN_SEQ = "seq_id";
	public static final String COLUMN_USER_COUNTRY_CODE= "user_country_code";
	public static final String COLUMN_USER_PHONE = "user_phone";
	public static final String COLUMN_START_DTM = "start_dtm";	
	public static final String COLUMN_END_DTM = "end_dtm";
	public static final String COLUMN_USER_UNIQUE_C_CODE = "user_unique_country_cd";
	public static final String COLUMN_PAY_CHARGE_TYPE = "pay_charge_type";
	public static final String COLUMN_RECEIVE_BLOCK_YN = "receive_block_yn";
}
