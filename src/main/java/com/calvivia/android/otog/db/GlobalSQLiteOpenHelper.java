/*
 * Creates the SQLite database file named by DB_NAME and, in one pass, the eight tables the
 * constants classes name. Each table's statement is appended to a shared StringBuffer, run with
 * execSQL, then cleared for the next one. Android calls onCreate when the file is first opened and
 * onUpgrade when the stored version is below DB_VERSION, and onUpgrade just reruns onCreate. No
 * statement refers to another table, so the order of the blocks carries no dependency.
 */
package com.calvivia.android.otog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GlobalSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "calvivia_global.db";
	
	/**
	 * The version is kept inside the database file. Raising it makes Android call onUpgrade on the
	 * next open. Setting it below the stored value makes the open fail with a downgrade error.
	 */
	private static final int DB_VERSION = 1;
	private static final int DB_0_0_1 = 1;
	
	/**
	 * The null factory gives queries the default cursor. Nothing is opened here: the file is
	 * created or upgraded only when a readable or writable database is first requested.
	 */
	public GlobalSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Every statement uses IF NOT EXISTS, so tables that already exist are skipped and only absent
	 * ones are created. This is what lets onUpgrade reuse the method.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One buffer serves all eight statements. Each later block begins with delete(0, length),
		// so its text does not follow on from the previous statement.
		StringBuffer sb = new StringBuffer();
		
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(ServiceCountryConstants.TABLE_NAME);
		sb.append("( ");
		// Each column but the last ends in ", ", so the first statement reads "CREATE TABLE IF NOT
		// EXISTS service_country( seq_id INTEGER PRIMARY KEY AUTOINCREMENT, ... use_yn TEXT  );".
		// A comma before ")" would be a syntax error. AUTOINCREMENT keeps seq_id from reusing ids
		// of deleted rows.
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", ServiceCountryConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", ServiceCountryConstants.COLUMN_SERVICE_NATIONAL_ID));
		sb.append(String.format("%s TEXT, ", ServiceCountryConstants.COLUMN_NATIONAL_UNIQUE_ID));
		sb.append(String.format("%s TEXT, ", ServiceCountryConstants.COLUMN_ACTIVE_CURRENCY_ID));
		sb.append(String.format("%s TEXT, ", ServiceCountryConstants.COLUMN_LANGUAGE_CODE));
		sb.append(String.format("%s TEXT ", ServiceCountryConstants.COLUMN_USE_YN));
		sb.append(" );");

		// execSQL throws SQLException if SQLite rejects the text, which leaves onCreate before the
		// later tables are built.
		db.execSQL(sb.toString());
		
		sb.delete(0, sb.length());
		
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(ServiceCountryModeConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", ServiceCountryModeConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", ServiceCountryModeConstants.COLUMN_SERVICE_NATIONAL_ID));
		sb.append(String.format("%s TEXT, ", ServiceCountryModeConstants.COLUMN_SERVICE_PRODUCT_ID));
		sb.append(String.format("%s TEXT, ", ServiceCountryModeConstants.COLUMN_CALL_CD));
		sb.append(String.format("%s TEXT, ", ServiceCountryModeConstants.COLUMN_ROUNDABOUT_WAY));
		sb.append(String.format("%s TEXT, ", ServiceCountryModeConstants.COLUMN_ROUNDABOUT_WAY_ROAMING));		
		sb.append(String.format("%s TEXT ", ServiceCountryModeConstants.COLUMN_USE_YN));
		
		sb.append(" );");

		db.execSQL(sb.toString());
		

		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(ExchangeConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", ExchangeConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", ExchangeConstants.COLUMN_EXCHANGE_ID));
		// The rate is declared TEXT, so SQLite keeps it as written and compares it as a string,
		// for example "10" sorting before "9".
		sb.append(String.format("%s TEXT, ", ExchangeConstants.COLUMN_EXCHANGE_RATE));
		sb.append(String.format("%s TEXT, ", ExchangeConstants.COLUMN_NATION_UNIQUE_ID));
		sb.append(String.format("%s TEXT, ", ExchangeConstants.COLUMN_EXCHANGE_SYMBOL));
		// A declared type of LONG contains none of SQLite's INT, TEXT, BLOB or REAL keywords, so
		// it gets numeric affinity and numeric text is stored as a number where possible.
		sb.append(String.format("%s LONG, ", ExchangeConstants.COLUMN_DECIMAL_PLACE));
		sb.append(String.format("%s TEXT ", ExchangeConstants.COLUMN_USE_YN));
		sb.append(" );");

		db.execSQL(sb.toString());

		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(RateConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", RateConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_SUB_CTR));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_LOC_CTR));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_PAY_ID));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_NATIONAL_UNIQUE_ID));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_SERVICE_PRODUCT_ID));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_LANDLINE_RATE));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_MOBILE_RATE));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_LANLINE_FREE_STATE));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_MOBILE_FREE_STATE));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_LANLINE_SUBSCRIPTION_STATE));
		sb.append(String.format("%s TEXT, ", RateConstants.COLUMN_MOBILE_SUBSCRIPTION_STATE));
		sb.append(String.format("%s TEXT ", RateConstants.COLUMN_USE_YN));		
		sb.append(" );");

		db.execSQL(sb.toString());
		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(PinConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", PinConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_PIN_NO));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_PAY_ID));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_PRO_ID));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_PRO_NM));
		sb.append(String.format("%s LONG, ", PinConstants.COLUMN_LIMB_SEC));
		sb.append(String.format("%s LONG, ", PinConstants.COLUMN_LIME_SEC));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_LIMB_AMT));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_LIME_AMT));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_START_DTM));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_END_DTM));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_RATE_PAY_ID));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_PIN_PAY_CD));
		sb.append(String.format("%s TEXT, ", PinConstants.COLUMN_PIN_ORDER));
		sb.append(String.format("%s TEXT ", PinConstants.COLUMN_ORDER_DTM));		
		sb.append(" );");
		db.execSQL(sb.toString());
		
		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(CallLogConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", CallLogConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", CallLogConstants.COLUMN_F_ID));
		sb.append(String.format("%s TEXT, ", CallLogConstants.COLUMN_NAME));
		sb.append(String.format("%s TEXT, ", CallLogConstants.COLUMN_UNIQUE_ID));
		sb.append(String.format("%s TEXT, ", CallLogConstants.COLUMN_PHONE_NUMBER));
		sb.append(String.format("%s INTEGER, ", CallLogConstants.COLUMN_CALLING_TYPE));
		sb.append(String.format("%s INTEGER, ", CallLogConstants.COLUMN_CALL_TYPE));
		sb.append(String.format("%s TEXT, ", CallLogConstants.COLUMN_DATE));
		sb.append(String.format("%s INTEGER, ", CallLogConstants.COLUMN_IS_GROUP));
		sb.append(String.format("%s LONG, ", CallLogConstants.COLUMN_NANO_TIME));
		sb.append(String.format("%s TEXT, ", CallLogConstants.COLUMN_TIME));
		sb.append(String.format("%s INTEGER, ", CallLogConstants.COLUMN_IS_VIRTUAL));
		// This is the only DEFAULT in these tables, and it fills read_check for any insert that
		// leaves it out.
		sb.append(String.format("%s INTEGER DEFAULT 1 ", CallLogConstants.COLUMN_READ_CHECK));		
		sb.append(" );");
		db.execSQL(sb.toString());
		
		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(SMSLogConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", SMSLogConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", SMSLogConstants.COLUMN_F_ID));
		sb.append(String.format("%s TEXT, ", SMSLogConstants.COLUMN_NAME));
		sb.append(String.format("%s TEXT, ", SMSLogConstants.COLUMN_UNIQUE_ID));
		sb.append(String.format("%s TEXT, ", SMSLogConstants.COLUMN_PHONE_NUMBER));
		// The SMS log reuses the call log's f_id, name, unique_id, phone_number, date and time
		// column names, but has no type or flag columns.
		sb.append(String.format("%s TEXT, ", SMSLogConstants.COLUMN_MSG_CONTENT));
		sb.append(String.format("%s TEXT, ", SMSLogConstants.COLUMN_DATE));
		sb.append(String.format("%s TEXT ", SMSLogConstants.COLUMN_TIME));
		sb.append(" );");
		db.execSQL(sb.toString());
		
		sb.delete(0, sb.length());
		sb.append("CREATE TABLE IF NOT EXISTS ");		
		sb.append(OTONumberConstants.TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", OTONumberConstants.COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", OTONumberConstants.COLUMN_USER_COUNTRY_CODE));
		sb.append(String.format("%s TEXT, ", OTONumberConstants.COLUMN_USER_PHONE));
		sb.append(String.format("%s TEXT, ", OTONumberConstants.COLUMN_START_DTM));
		sb.append(String.format("%s TEXT, ", OTONumberConstants.COLUMN_END_DTM));
		sb.append(String.format("%s TEXT, ", OTONumberConstants.COLUMN_USER_UNIQUE_C_CODE));
		sb.append(String.format("%s TEXT, ", OTONumberConstants.COLUMN_PAY_CHARGE_TYPE));
		sb.append(String.format("%s TEXT ", OTONumberConstants.COLUMN_RECEIVE_BLOCK_YN));
		sb.append(" );");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is dropped, so rows are kept. Tables added to onCreate appear on upgrade, but
		// new columns in an existing table do not, because IF NOT EXISTS skips that whole table.
		onCreate(db);
	}

}
