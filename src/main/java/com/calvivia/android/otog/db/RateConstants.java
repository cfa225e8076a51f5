/*
 * Names the rate table and its columns for the helper's CREATE TABLE, where everything except
 * seq_id is TEXT, the two rates included.
 */
package com.calvivia.android.otog.db;

public class RateConstants {
	public static final String TABLE_NAME = "rate";
	public static final String COLUMN_SEQ = "seq_id";
	public static final String COLUMN_SUB_CTR = "sub_ctr";
	public static final String COLUMN_LOC_CTR = "loc_ctr";
	public static final String COLUMN_PAY_ID = "pay_id";
	/**
	 * These two column names also appear in service_country and service_country_mode.
	 */
	public static final String COLUMN_NATIONAL_UNIQUE_ID = "national_unique_id";
	public static final String COLUMN_SERVICE_PRODUCT_ID = "service_product_id";
	public static final String COLUMN_LANDLINE_RATE = "landline_rate";
	public static final String COLUMN_MOBILE_RATE = "mobile_rate";
	/**
	 * The LANLINE constants hold column names beginning landline_, like landline_rate above.
	 */
	public static final String COLUMN_LANLINE_FREE_STATE = "landline_free_state";
	public static final String COLUMN_MOBILE_FREE_STATE = "mobile_free_state";
	public static final String COLUMN_LANLINE_SUBSCRIPTION_STATE = "landline_subscription_state";
	public static final String COLUMN_MOBILE_SUBSCRIPTION_STATE = "mobile_subscription_state";
	public static final String COLUMN_USE_YN = "use_yn";
}
