/*
 * Names the service_country table and its columns for the helper's CREATE TABLE. seq_id is the
 * autoincrement key and the rest, use_yn included, are TEXT.
 */
package com.calvivia.android.otog.db;

public class ServiceCountryConstants {
	public static final String TABLE_NAME = "service_country";
	public static final String COLUMN_SEQ = "seq_id";
	public static final String COLUMN_SERVICE_NATIONAL_ID = "service_national_id";
	public static final String COLUMN_NATIONAL_UNIQUE_ID = "national_unique_id";
	public static final String COLUMN_ACTIVE_CURRENCY_ID = "active_currency_id";
	public static final String COLUMN_LANGUAGE_CODE = "language_code";
	public static final String COLUMN_USE_YN = "use_yn";
}
