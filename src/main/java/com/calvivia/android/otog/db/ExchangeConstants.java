/*
 * Names the exchange table and its columns for the helper's CREATE TABLE statement, which declares
 * the rate as TEXT and decimal_place as LONG.
 */
package com.calvivia.android.otog.db;

public class ExchangeConstants {
	public static final String TABLE_NAME = "exchange";
	public static final String COLUMN_SEQ = "seq_id";
	public static final String COLUMN_EXCHANGE_ID = "exchange_id";
	public static final String COLUMN_EXCHANGE_RATE = "exchange_rate";
	public static final String COLUMN_NATION_UNIQUE_ID = "nation_unique_id";
	public static final String COLUMN_EXCHANGE_SYMBOL = "exchange_symbol";
	public static final String COLUMN_DECIMAL_PLACE = "decimal_place";
	public static final String COLUMN_USE_YN = "use_yn";
}
