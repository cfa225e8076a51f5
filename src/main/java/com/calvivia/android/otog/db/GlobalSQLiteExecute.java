/*
 * Stores and reads the app's local SQLite tables: service countries, per-country call modes,
 * exchange rates, rate plans, pins, numbers, call logs and SMS logs. Each commit method maps its
 * objects to ContentValues through a private builder and writes inside one transaction on the
 * shared writeDB handle; only a successful pass reaches setTransactionSuccessful, so on any
 * exception endTransaction in finally rolls back every row changed in that call. Each read method
 * runs a query, copies the cursor's columns into fresh info objects and closes the cursor. Reads
 * and writes all go through the same handle, which the constructor opens and close() releases; no
 * method may be called after close().
 */
package com.calvivia.android.otog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.FastLogInfo;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.info.SMSLogInfo;
import com.calvivia.android.otog.info.ServiceCountry;
import com.calvivia.android.otog.info.ServiceCountryCallMode;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class GlobalSQLiteExecute {
	/**
	 * Kept so close() can release the helper after the database it opened.
	 */
	private GlobalSQLiteOpenHelper dbHelper;
	/**
	 * The single handle used by every method, reads included; it stays open from construction
	 * until close().
	 */
	private SQLiteDatabase writeDB;

	/**
	 * Opens the writable database at once, so the first query needs no lazy setup and a failure to
	 * open surfaces here rather than in a later call.
	 */
	public GlobalSQLiteExecute(Context context) {
		dbHelper = new GlobalSQLiteOpenHelper(context);
		writeDB = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the database first, then its helper, and nulls both fields, so a second call finds
	 * nulls and does nothing; any other method called afterwards dereferences a null writeDB and
	 * throws NullPointerException.
	 */
	public void close() {
		try {
			if (writeDB != null) {
				writeDB.close();
				writeDB = null;
			}

			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}

	/**
	 * Builds one service_country row; language_code is always written as a constant, never taken
	 * from the object, and the object's useYn goes straight into use_yn.
	 */
	private ContentValues getInsertServiceCountry(ServiceCountry serviceCountry) {

		ContentValues values = new ContentValues();
		values.put("active_currency_id", serviceCountry.accountId);
		values.put("language_code", "");
		values.put("national_unique_id", serviceCountry.nationUniqueId);
		values.put("service_national_id", serviceCountry.serviceNationId);
		values.put("use_yn", serviceCountry.useYn);

		return values;
	}

	/**
	 * Replaces the whole service_country table with the given rows. Each inner array is read by
	 * position: 0 service national id, 1 nation unique id, 2 account id, 4 use flag. A row shorter
	 * than five elements throws ArrayIndexOutOfBoundsException, which is logged and rolls back the
	 * delete as well, leaving the old table intact; the caller gets no signal because the method
	 * returns nothing.
	 */
	public void commitServiceCountry(String[][] serviceCountrys) {
		try {
			writeDB.beginTransaction();
			// Clearing every row before inserting means rows missing from the new array disappear;
			// the transaction keeps readers from seeing the table empty if an insert fails.
			writeDB.delete("service_country", null, null);

			ServiceCountry serviceCountry = null;
			ContentValues values = null;
			for (int i = 0; i < serviceCountrys.length; i++) {

				serviceCountry = new ServiceCountry();
				serviceCountry.serviceNationId = serviceCountrys[i][0];
				serviceCountry.nationUniqueId = serviceCountrys[i][1];
				serviceCountry.accountId = serviceCountrys[i][2];
				// Index 3 of each row is skipped on purpose by position, so the array must still
				// carry a value there for index 4 to line up.
				serviceCountry.useYn = serviceCountrys[i][4];

				values = getInsertServiceCountry(serviceCountry);
				writeDB.insert("service_country", null, values);
			}

			// Reached only when every insert ran without throwing; without it endTransaction below
			// would discard the delete and all inserts.
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Builds one service_country_mode row from all six fields of the call mode.
	 */
	private ContentValues getInsertServiceCountryCallMode(ServiceCountryCallMode serviceCountryCallMode) {

		ContentValues values = new ContentValues();
		values.put("service_national_id", serviceCountryCallMode.serviceNationId);
		values.put("service_product_id", serviceCountryCallMode.serviceProductId);
		values.put("call_cd", serviceCountryCallMode.callTypeCode);
		values.put("roundabout_way", serviceCountryCallMode.roundAboutNum);
		values.put("roundabout_way_roaming", serviceCountryCallMode.roundAboutRoamingNum);
		values.put("use_yn", serviceCountryCallMode.useYn);

		return values;
	}

	/**
	 * Full replacement of service_country_mode from positional arrays: 0 nation id, 1 product id,
	 * 2 call code, 3 roundabout number, 4 roaming roundabout number, 5 use flag. A row with fewer
	 * than six elements aborts the whole call and restores the previous table.
	 */
	public void commitServiceCountryCallMode(String[][] serviceCountryCallModes) {
		try {
			writeDB.beginTransaction();
			writeDB.delete("service_country_mode", null, null);

			ServiceCountryCallMode serviceCountry = null;
			ContentValues values = null;
			for (int i = 0; i < serviceCountryCallModes.length; i++) {

				serviceCountry = new ServiceCountryCallMode();
				serviceCountry.serviceNationId = serviceCountryCallModes[i][0];
				serviceCountry.serviceProductId = serviceCountryCallModes[i][1];
				serviceCountry.callTypeCode = serviceCountryCallModes[i][2];
				serviceCountry.roundAboutNum = serviceCountryCallModes[i][3];
				serviceCountry.roundAboutRoamingNum = serviceCountryCallModes[i][4];
				serviceCountry.useYn = serviceCountryCallModes[i][5];

				values = getInsertServiceCountryCallMode(serviceCountry);
				writeDB.insert("service_country_mode", null, values);
			}

			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * 서비스 상품 Call Mode 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitServiceCountryCallMode(List<ServiceCountryCallMode> list) {
		// Unlike the array overload this merges rather than replaces: rows for products not in the
		// list stay untouched. Returns true only when the transaction is marked successful; false
		// means nothing in this call was kept.
		try {
			writeDB.beginTransaction();
			// 서비스상품만큼 반복
			for (int i = 0; i < list.size(); i++) {
				ServiceCountryCallMode info = list.get(i);

				// Deleting by product id before each insert acts as an upsert. If the list holds
				// two entries with the same product id, the second delete removes the first
				// insert, so the later entry wins; e.g. entries A1 then A2 for product P leave
				// only A2.
				writeDB.delete("service_country_mode", String.format("%s = ?", "service_product_id"),
						new String[] { info.serviceProductId });

				ContentValues values = getInsertServiceCountryCallMode(info);
				writeDB.insert("service_country_mode", null, values);
			}
			writeDB.setTransactionSuccessful();

			// The finally block still runs after this return and commits through endTransaction.
			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * 국가별 콜모드를 조회한다.
	 * 
	 * @param serviceNationId
	 * @return
	 */
	public ArrayList<ServiceCountryCallMode> getServiceCountryCallMode(String serviceNationId) {
		// Returns the active call modes for one service nation, in whatever order SQLite yields
		// them; an unknown nation id gives an empty list, never null.
		ArrayList<ServiceCountryCallMode> callMode = new ArrayList<ServiceCountryCallMode>();

		String[] columns = new String[] { "service_product_id", "call_cd",
				"roundabout_way", "roundabout_way_roaming" };

		// Both filters are bound as arguments, so serviceNationId is matched as a value; only rows
		// flagged Y are returned.
		String queryFormat = String.format("%s = ? AND %s = ?", "use_yn", "service_national_id");
		String[] selectionArg = { "Y", serviceNationId };

		Cursor cur = writeDB.query("service_country_mode", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				null // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				ServiceCountryCallMode serviceCountryCallMode = new ServiceCountryCallMode();

				// Only the four selected columns are copied; serviceNationId and useYn stay at
				// their defaults in each returned object.
				serviceCountryCallMode.serviceProductId = cur
						.getString(cur.getColumnIndex("service_product_id"));
				serviceCountryCallMode.callTypeCode = cur.getString(cur.getColumnIndex("call_cd"));
				serviceCountryCallMode.roundAboutNum = cur.getString(cur.getColumnIndex("roundabout_way"));
				serviceCountryCallMode.roundAboutRoamingNum = cur.getString(cur
						.getColumnIndex("roundabout_way_roaming"));
				callMode.add(serviceCountryCallMode);
			}
			cur.close();
		}

		return callMode;
	}

	/**
	 * 국가링크 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitServiceCountry(List<ServiceCountry> list) {
		// Upserts countries keyed by service_national_id: each entry deletes its old row and
		// inserts the new one, so other countries remain and a duplicate id in the list leaves the
		// last entry. Returns false after rolling back if any step throws, including a null list.
		try {
			writeDB.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				ServiceCountry info = list.get(i);

				// Matching is on service_national_id only; a second row sharing the same nation
				// unique id under a different service id is not removed.
				writeDB.delete("service_country", String.format("%s = ?", "service_national_id"),
						new String[] { info.serviceNationId });

				ContentValues values = getInsertServiceCountry(info);
				writeDB.insert("service_country", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * 국가링크를 조회한다.
	 * 
	 * @return
	 */
	public List<ServiceCountry> getServiceCountry() {
		// Lists the active countries. Five columns are selected, but only account id, nation
		// unique id and service nation id are copied, so languageCode and useYn are not filled in
		// the returned objects.
		List<ServiceCountry> serviceCountryList = new ArrayList<ServiceCountry>();

		String[] columns = new String[] { "active_currency_id", "language_code",
				"national_unique_id", "service_national_id",
				"use_yn" };

		String queryFormat = String.format("%s = ?", "use_yn");
		String[] selectionArg = { "Y" };

		Cursor cur = writeDB.query("service_country", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				null // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				ServiceCountry serviceCountry = new ServiceCountry();

				serviceCountry.accountId = cur.getString(cur.getColumnIndex("active_currency_id"));
				serviceCountry.nationUniqueId = cur.getString(cur.getColumnIndex("national_unique_id"));
				serviceCountry.serviceNationId = cur.getString(cur.getColumnIndex("service_national_id"));
				serviceCountryList.add(serviceCountry);
			}
			cur.close();
		}

		return serviceCountryList;
	}

	/**
	 * Returns a lookup from nation unique id to service national id for active countries. If two
	 * rows share a nation unique id, the later row read overwrites the earlier. Hashtable rejects
	 * null keys and values, so a row with either column null throws NullPointerException out of
	 * this method.
	 */
	public Hashtable<String, String> getServiceCountryHash() {
		Hashtable<String, String> serviceCountryTable = new Hashtable<String, String>();

		String[] columns = new String[] { "active_currency_id", "language_code",
				"national_unique_id", "service_national_id",
				"use_yn" };

		String queryFormat = String.format("%s = ?", "use_yn");
		String[] selectionArg = { "Y" };

		Cursor cur = writeDB.query("service_country", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				null // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				ServiceCountry serviceCountry = new ServiceCountry();

				serviceCountry.nationUniqueId = cur.getString(cur.getColumnIndex("national_unique_id"));
				serviceCountry.serviceNationId = cur.getString(cur.getColumnIndex("service_national_id"));
				// Keyed by nation unique id, whereas commitServiceCountry(List) keys its deletes
				// by service national id.
				serviceCountryTable.put(serviceCountry.nationUniqueId, serviceCountry.serviceNationId);
			}
			cur.close();
		}

		// 도미니카, Porto Rico 의 경우에는 지역별로 국가코드가 다르게 사용되어 짐으로 DB에는 해당 코드값의 국가정보만 들어있다. ( ex. DOM )
		// DOM 이 있을 경우 DOMA, DOMB, DOMC는 국가정보가 동일하게 사용 되기 위해 구분될 수 있도록 설정한다.
		// PRI 이 있을 경우 PRIA, PRIB 는 국가정보가 동일하게 사용되기 위해 구분될 수 있도록 설정한다.
		if (serviceCountryTable.containsKey("DOM")) {
			// The aliases are added only when the base code was loaded.
			serviceCountryTable.put("DOMA", "DOM");
			// Each alias maps to the literal base code, not to the service id stored under it;
			// e.g. looking up DOMA yields DOM, which is itself a key of this table.
			serviceCountryTable.put("DOMB", "DOM");
			serviceCountryTable.put("DOMC", "DOM");
		}
		if (serviceCountryTable.containsKey("PRI")) {
			serviceCountryTable.put("PRIA", "PRI");
			serviceCountryTable.put("PRIB", "PRI");
		}

		return serviceCountryTable;
	}

	/**
	 * Builds one exchange row with all six fields of the Exchange.
	 */
	private ContentValues getInsertExchange(Exchange exchange) {

		ContentValues values = new ContentValues();
		values.put("exchange_id", exchange.exchangeId);
		values.put("exchange_rate", exchange.exchangeRate);
		values.put("nation_unique_id", exchange.nationUniqueId);
		values.put("exchange_symbol", exchange.exchangeSymbol);
		values.put("decimal_place", exchange.decimalPlace);
		values.put("use_yn", exchange.useYn);

		return values;
	}

	/**
	 * 환율정보 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitExchange(List<Exchange> list) {
		// Upserts exchange rows keyed by exchange_id, one delete and one insert per entry, so
		// rates absent from the list are kept and a repeated id leaves the last entry. Returns
		// false and rolls back everything on any exception.
		try {
			writeDB.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				Exchange info = list.get(i);

				writeDB.delete("exchange", String.format("%s = ?", "exchange_id"),
						new String[] { info.exchangeId });

				ContentValues values = getInsertExchange(info);
				writeDB.insert("exchange", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * 환율정보를 조회한다.
	 * 
	 * @return
	 */
	public ArrayList<Exchange> getExchangeList() {
		// Returns active exchange rows sorted ascending by exchange_id; useYn is filtered on but
		// not copied into the results.
		ArrayList<Exchange> exchanges = new ArrayList<Exchange>();

		String[] columns = new String[] { "exchange_id", "exchange_rate",
				"nation_unique_id", "exchange_symbol", "decimal_place" };

		String queryFormat = String.format("%s = ?", "use_yn");
		String[] selectionArg = { "Y" };
		Cursor cur = writeDB.query("exchange", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				"exchange_id" + " ASC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				Exchange exchange = new Exchange();

				exchange.exchangeId = cur.getString(cur.getColumnIndex("exchange_id"));
				exchange.exchangeRate = cur.getString(cur.getColumnIndex("exchange_rate"));
				exchange.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				exchange.exchangeSymbol = cur.getString(cur.getColumnIndex("exchange_symbol"));
				// decimal_place is read as a long, while exchange_rate stays a string exactly as
				// stored.
				exchange.decimalPlace = cur.getLong(cur.getColumnIndex("decimal_place"));

				exchanges.add(exchange);
			}
			cur.close();
		}

		return exchanges;
	}

	/**
	 * Looks up one active exchange by id and returns its first matching row, or null when no
	 * active row has that id.
	 */
	public Exchange getExchangeItem(String exchangeId) {

		String[] columns = new String[] { "exchange_id", "exchange_rate",
				"nation_unique_id", "exchange_symbol", "decimal_place" };

		String queryFormat = String.format("%s = ? AND %s = ?", "use_yn", "exchange_id");
		String[] selectionArg = { "Y", exchangeId };

		Cursor cur = writeDB.query("exchange", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				null // order by
				);
		
		cur.moveToFirst();
		Exchange exchange = null;
		// getCount() greater than zero is what tells a hit from a miss; the cursor was already
		// moved to its first row above.
		if (cur != null && cur.getCount() > 0) {
			exchange = new Exchange();

			exchange.exchangeId = cur.getString(cur.getColumnIndex("exchange_id"));
			exchange.exchangeRate = cur.getString(cur.getColumnIndex("exchange_rate"));
			exchange.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
			exchange.exchangeSymbol = cur.getString(cur.getColumnIndex("exchange_symbol"));
			exchange.decimalPlace = cur.getLong(cur.getColumnIndex("decimal_place"));
		}
		cur.close();
		return exchange;
	}

	/**
	 * Builds one rate row; the three key columns come from the arguments, not from RateInfo. Every
	 * value is trimmed, so any null argument or field throws NullPointerException, which
	 * commitRateInfo catches and turns into a rollback.
	 */
	private ContentValues getInsertRateInfo(String payId, String subCtr, String locCtr, RateInfo rateInfo) {

		ContentValues values = new ContentValues();

		values.put("landline_rate", rateInfo.landlineRate.trim());
		values.put("landline_free_state", rateInfo.landlineFreeState.trim());
		values.put("landline_subscription_state", rateInfo.landlineSubscriptionState.trim());
		values.put("loc_ctr", locCtr.trim());
		values.put("mobile_free_state", rateInfo.mobileFreeState.trim());
		values.put("mobile_rate", rateInfo.mobileRate.trim());
		values.put("mobile_subscription_state", rateInfo.mobileSubscriptionState.trim());
		values.put("pay_id", payId.trim());
		values.put("national_unique_id", rateInfo.nationUniqueId.trim());
		values.put("service_product_id", rateInfo.serviceProductId.trim());
		values.put("sub_ctr", subCtr.trim());
		values.put("use_yn", rateInfo.useYn.trim());

		return values;
	}

	/**
	 * 요금제 정보 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitRateInfo(String payId, String subCtr, String locCtr, List<RateInfo> list) {
		// Replaces all rate rows for one pay id, sub country and location triple: first deletes
		// that slice, then inserts the list. An empty list clears the slice and still returns
		// true; rows for other triples stay. Note the argument order payId, subCtr, locCtr differs
		// from getRateInfo.
		try {
			writeDB.beginTransaction();

			// Deleting the whole slice up front, rather than per entry, means rates dropped from
			// the new list do not linger.
			writeDB.delete("rate", String.format("%s = ? and %s = ? and %s = ?", "pay_id",
					"sub_ctr", "loc_ctr"), new String[] { payId, subCtr, locCtr });

			for (int i = 0; i < list.size(); i++) {
				RateInfo info = list.get(i);

				ContentValues values = getInsertRateInfo(payId, subCtr, locCtr, info);
				writeDB.insert("rate", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * 요금제 정보 테이블
	 * 
	 * @return
	 */
	public Hashtable<String, RateInfo> getRateInfo(String subCtr, String curLoc, String payId) {

		// Reads the active rates for one sub country, location and pay id, in that argument order,
		// keyed for lookup by product and nation.
		Hashtable<String, RateInfo> rates = new Hashtable<String, RateInfo>();

		String[] columns = new String[] { "national_unique_id", "service_product_id",
				"landline_rate", "landline_free_state", "landline_subscription_state",
				"mobile_rate", "mobile_free_state", "mobile_subscription_state" };

		String queryFormat = String.format("%s = ? AND %s = ? AND %s = ? AND %s = ?", "use_yn", "sub_ctr",
				"loc_ctr", "pay_id");
		String[] selectionArg = { "Y", subCtr, curLoc, payId };

		Cursor cur = writeDB.query("rate", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				null // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				RateInfo rate = new RateInfo();

				rate.nationUniqueId = cur.getString(cur.getColumnIndex("national_unique_id"));
				rate.serviceProductId = cur.getString(cur.getColumnIndex("service_product_id"));
				rate.landlineRate = cur.getString(cur.getColumnIndex("landline_rate"));
				rate.landlineFreeState = cur.getString(cur.getColumnIndex("landline_free_state"));
				rate.landlineSubscriptionState = cur.getString(cur.getColumnIndex("landline_subscription_state"));
				rate.mobileRate = cur.getString(cur.getColumnIndex("mobile_rate"));
				rate.mobileFreeState = cur.getString(cur.getColumnIndex("mobile_free_state"));
				rate.mobileSubscriptionState = cur.getString(cur.getColumnIndex("mobile_subscription_state"));

				// Key is product id followed directly by nation unique id with no separator; e.g.
				// product P1 and nation KOR give P1KOR. A later row with the same key replaces the
				// earlier one.
				String key = String.format("%s%s", cur.getString(cur.getColumnIndex("service_product_id")), cur.getString(cur
						.getColumnIndex("national_unique_id")));
				rates.put(key, rate);
			}
			cur.close();
		}

		return rates;
	}

	/**
	 * Builds one pin row; remainBasicCredit and remainExtraCredit go into the *_amount columns and
	 * order into pin_order.
	 */
	private ContentValues getInsertPinInfo(PinInfo pinInfo) {

		ContentValues values = new ContentValues();

		values.put("pin_no", pinInfo.pinNo);
		values.put("pay_id", pinInfo.payId);
		values.put("pro_id", pinInfo.proId);
		values.put("pro_nm", pinInfo.proNm);
		values.put("remain_basic_sec", pinInfo.remainBasicSec);
		values.put("remain_extra_sec", pinInfo.remainExtraSec);
		values.put("remain_basic_amount", pinInfo.remainBasicCredit);
		values.put("remain_extra_amount", pinInfo.remainExtraCredit);
		values.put("start_dtm", pinInfo.startDtm);
		values.put("end_dtm", pinInfo.endDtm);
		values.put("rate_pay_id", pinInfo.ratePayId);
		values.put("pin_pay_cd", pinInfo.pinPayCd);
		values.put("pin_order", pinInfo.order);
		values.put("order_dtm", pinInfo.orderDtm);

		return values;
	}

	/**
	 * 텔스타Pin정보 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitPinInfo(List<PinInfo> list) {

		// A null or empty list returns false before any transaction, so the stored pins are left
		// as they were instead of being cleared.
		if (list == null || 0 == list.size()) return false;

		try {
			writeDB.beginTransaction();
			// Full replacement: every existing pin is removed, then the list is inserted, all in
			// one transaction.
			writeDB.delete("pin", null, null); // 무조건 싹 지우고 다시 저장

			for (int i = 0; i < list.size(); i++) {
				PinInfo info = list.get(i);

				ContentValues values = getInsertPinInfo(info);
				writeDB.insert("pin", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Returns every stored pin, newest order_dtm first; the sort is on the stored value, so it
	 * follows text order if order_dtm is text.
	 */
	public ArrayList<PinInfo> getPinInfo() {
		ArrayList<PinInfo> pins = new ArrayList<PinInfo>();

		String[] columns = new String[] { "pin_no", "pay_id", "pro_id",
				"pro_nm", "remain_basic_sec", "remain_extra_sec",
				"remain_basic_amount", "remain_extra_amount", "start_dtm",
				"end_dtm", "rate_pay_id", "pin_pay_cd",
				"pin_order", "order_dtm" };

		Cursor cur = writeDB.query("pin", columns, // select column
				null, // where
				null, // where value
				null, // group by
				null, // having
				"order_dtm" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				PinInfo pinInfo = new PinInfo();

				pinInfo.pinNo = cur.getString(cur.getColumnIndex("pin_no"));
				pinInfo.payId = cur.getString(cur.getColumnIndex("pay_id"));
				pinInfo.proId = cur.getString(cur.getColumnIndex("pro_id"));
				pinInfo.proNm = cur.getString(cur.getColumnIndex("pro_nm"));
				pinInfo.remainBasicSec = cur.getInt(cur.getColumnIndex("remain_basic_sec"));
				pinInfo.remainExtraSec = cur.getInt(cur.getColumnIndex("remain_extra_sec"));
				pinInfo.remainBasicCredit = cur.getString(cur.getColumnIndex("remain_basic_amount"));
				pinInfo.remainExtraCredit = cur.getString(cur.getColumnIndex("remain_extra_amount"));
				pinInfo.startDtm = cur.getString(cur.getColumnIndex("start_dtm"));
				pinInfo.endDtm = cur.getString(cur.getColumnIndex("end_dtm"));
				pinInfo.ratePayId = cur.getString(cur.getColumnIndex("rate_pay_id"));
				pinInfo.pinPayCd = cur.getString(cur.getColumnIndex("pin_pay_cd"));
				pinInfo.order = cur.getString(cur.getColumnIndex("pin_order"));
				pinInfo.orderDtm = cur.getString(cur.getColumnIndex("order_dtm"));
				pins.add(pinInfo);
			}
			cur.close();
		}

		return pins;
	}

	/**
	 * Same columns as getPinInfo but indexed by pin number with no ordering. A repeated pin number
	 * keeps the last row read, and a null pin_no makes Hashtable.put throw NullPointerException.
	 */
	public Hashtable<String, PinInfo> getPinTable() {
		Hashtable<String, PinInfo> pins = new Hashtable<String, PinInfo>();

		String[] columns = new String[] { "pin_no", "pay_id", "pro_id",
				"pro_nm", "remain_basic_sec", "remain_extra_sec",
				"remain_basic_amount", "remain_extra_amount", "start_dtm",
				"end_dtm", "rate_pay_id", "pin_pay_cd",
				"pin_order", "order_dtm" };

		Cursor cur = writeDB.query("pin", columns, // select column
				null, // where
				null, // where value
				null, // group by
				null, // having
				null // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				PinInfo pinInfo = new PinInfo();

				pinInfo.pinNo = cur.getString(cur.getColumnIndex("pin_no"));
				pinInfo.payId = cur.getString(cur.getColumnIndex("pay_id"));
				pinInfo.proId = cur.getString(cur.getColumnIndex("pro_id"));
				pinInfo.proNm = cur.getString(cur.getColumnIndex("pro_nm"));
				pinInfo.remainBasicSec = cur.getInt(cur.getColumnIndex("remain_basic_sec"));
				pinInfo.remainExtraSec = cur.getInt(cur.getColumnIndex("remain_extra_sec"));
				pinInfo.remainBasicCredit = cur.getString(cur.getColumnIndex("remain_basic_amount"));
				pinInfo.remainExtraCredit = cur.getString(cur.getColumnIndex("remain_extra_amount"));
				pinInfo.startDtm = cur.getString(cur.getColumnIndex("start_dtm"));
				pinInfo.endDtm = cur.getString(cur.getColumnIndex("end_dtm"));
				pinInfo.ratePayId = cur.getString(cur.getColumnIndex("rate_pay_id"));
				pinInfo.pinPayCd = cur.getString(cur.getColumnIndex("pin_pay_cd"));
				pinInfo.order = cur.getString(cur.getColumnIndex("pin_order"));
				pinInfo.orderDtm = cur.getString(cur.getColumnIndex("order_dtm"));
				pins.put(pinInfo.pinNo, pinInfo);
			}
			cur.close();
		}

		return pins;
	}

	/**
	 * Builds one oto_number row from all seven fields of the number info.
	 */
	private ContentValues getInsertOTONumberInfo(OTONumberInfo numberInfo) {

		ContentValues values = new ContentValues();

		values.put("user_country_code", numberInfo.userCountryCd);
		values.put("user_phone", numberInfo.userPhone);
		values.put("start_dtm", numberInfo.startDtm);
		values.put("end_dtm", numberInfo.endDtm);
		values.put("user_unique_country_cd", numberInfo.userUniqueCountryCd);
		values.put("pay_charge_type", numberInfo.payChargeType);
		values.put("receive_block_yn", numberInfo.receiveBlockYn);

		return values;
	}

	/**
	 * 수신차단기능을 업데이트 한다.
	 * 
	 * @param block
	 */
	public void updateOTONumberBlock(String block) {
		// Sets receive_block_yn on every row of oto_number, since no where clause is given; on
		// failure the change is rolled back and only logged.
		try {
			writeDB.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("receive_block_yn", block);
			writeDB.update("oto_number", values, null, null);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * OTO 넘버 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitOTONumberInfo(ArrayList<OTONumberInfo> list) {

		// A null list returns false untouched, but an empty list clears the table and returns
		// true, which differs from commitPinInfo.
		if (list == null) return false;

		try {
			writeDB.beginTransaction();
			writeDB.delete("oto_number", null, null);

			for (int i = 0; i < list.size(); i++) {
				OTONumberInfo info = list.get(i);

				ContentValues values = getInsertOTONumberInfo(info);
				writeDB.insert("oto_number", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * OTO 넘버를 조회한다.
	 * 
	 * @return
	 */
	public ArrayList<OTONumberInfo> getOTONumberInfo() {
		// Returns every stored number, latest start_dtm first.
		ArrayList<OTONumberInfo> numbers = new ArrayList<OTONumberInfo>();

		String[] columns = new String[] { "user_country_code", "user_phone",
				"start_dtm", "end_dtm", "user_unique_country_cd",
				"pay_charge_type", "receive_block_yn" };

		Cursor cur = writeDB.query("oto_number", columns, // select column
				null, // where
				null, // where value
				null, // group by
				null, // having
				"start_dtm" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				OTONumberInfo number = new OTONumberInfo();

				number.userCountryCd = cur.getString(cur.getColumnIndex("user_country_code"));
				number.userPhone = cur.getString(cur.getColumnIndex("user_phone"));
				number.startDtm = cur.getString(cur.getColumnIndex("start_dtm"));
				number.endDtm = cur.getString(cur.getColumnIndex("end_dtm"));
				number.userUniqueCountryCd = cur.getString(cur.getColumnIndex("user_unique_country_cd"));
				number.payChargeType = cur.getString(cur.getColumnIndex("pay_charge_type"));
				number.receiveBlockYn = cur.getString(cur.getColumnIndex("receive_block_yn"));
				numbers.add(number);
			}
			cur.close();
		}

		return numbers;
	}

	/**
	 * OTO Number 가 사용가능상태인지 체크한다.
	 * 
	 * @param strNumber
	 * @return
	 */
	public boolean isAvailableOTONumber(String strNumber) {

		// Finds the first oto_number row whose user_phone equals the argument and returns that
		// row's isAvailable() result; returns false when no row matches.
		String[] columns = new String[] { "user_country_code", "user_phone",
				"start_dtm", "end_dtm", "user_unique_country_cd",
				"pay_charge_type", "receive_block_yn" };

		String queryFormat = String.format("%s = ?", "user_phone");
		// Appending an empty string turns a null argument into the text null rather than passing a
		// null bind value.
		String[] selectionArg = { strNumber + "" };

		Cursor cur = writeDB.query("oto_number", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				null);

		if (cur != null) {
			if (cur.moveToNext()) {
				OTONumberInfo number = new OTONumberInfo();

				number.userCountryCd = cur.getString(cur.getColumnIndex("user_country_code"));
				number.userPhone = cur.getString(cur.getColumnIndex("user_phone"));
				number.startDtm = cur.getString(cur.getColumnIndex("start_dtm"));
				number.endDtm = cur.getString(cur.getColumnIndex("end_dtm"));
				number.userUniqueCountryCd = cur.getString(cur.getColumnIndex("user_unique_country_cd"));
				number.payChargeType = cur.getString(cur.getColumnIndex("pay_charge_type"));
				number.receiveBlockYn = cur.getString(cur.getColumnIndex("receive_block_yn"));

				cur.close();
				// The cursor is closed before returning because this early return skips the close
				// below.
				return number.isAvailable();
			}
			cur.close();
		}

		return false;
	}

	/**
	 * Maps a call log entry to call_log columns; seq_id is not set here, so the table supplies it.
	 * Overloads share this name with the public reader and the SMS builder; the argument type
	 * picks which one runs.
	 */
	private ContentValues getCallLogInfo(CallLogInfo callLog) {

		ContentValues values = new ContentValues();

		values.put("f_id", callLog.fId);
		values.put("name", callLog.userName);
		values.put("unique_id", callLog.nationUniqueId);
		values.put("phone_number", callLog.phoneNumber);
		values.put("calling_type", callLog.callingType);
		values.put("call_type", callLog.callType);
		values.put("date", callLog.date);
		values.put("time", callLog.time);
		values.put("is_group", callLog.isGroup);
		values.put("nano_time", callLog.nanoTime);
		values.put("is_virtual", callLog.isVirtual);
		values.put("read_check", callLog.isReadCheck);

		return values;
	}

	/**
	 * Marks every unread call log row (read_check 0) as read in one update.
	 */
	public void clearUnreadCallLog() {
		writeDB.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("read_check", 1);

			writeDB.update("call_log", values, String.format("%s = ?", "read_check"), new String[] { "0" });
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Counts call log rows whose read_check is 0. COUNT always yields exactly one row, so reading
	 * column 0 of the first row is enough; the result is 0 when nothing is unread.
	 */
	public int getUnreadCallLogCount() {
		int count = 0;

		Cursor cur = writeDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s", "seq_id", "call_log",
				"read_check", "0"), null);

		if (cur != null) {
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}

		return count;
	}

	/**
	 * Call Log 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitCallLogInfo(List<CallLogInfo> list) {
		// Appends each entry as a new row with no duplicate check. A null list throws inside the
		// try, so the method logs, rolls back and returns false.
		try {
			writeDB.beginTransaction();

			for (int i = 0; i < list.size(); i++) {
				CallLogInfo info = list.get(i);

				ContentValues values = getCallLogInfo(info);
				writeDB.insert("call_log", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Inserts a single entry in its own transaction; returns false if the insert throws.
	 */
	public boolean commitCallLogInfo(CallLogInfo info) {
		try {
			writeDB.beginTransaction();

			ContentValues values = getCallLogInfo(info);
			writeDB.insert("call_log", null, values);
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Returns all call log rows newest first by seq_id, then prunes the table. When relationMap is
	 * given, entries whose f_id maps to a relation marked as in the address book (getIsInAddress()
	 * == 1) show that relation's nation id and display number instead of the stored ones.
	 */
	public ArrayList<CallLogInfo> getCallLogInfo(RelationMap relationMap) {
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();

		String[] columns = new String[] { "seq_id", "f_id", "name",
				"unique_id", "phone_number", "calling_type",
				"call_type", "date", "time",
				"is_group", "nano_time", "is_virtual" };

		Cursor cur = writeDB.query("call_log", columns, // select column
				null, // where
				null, // where value
				null, // group by
				null, // having
				"seq_id" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				CallLogInfo callLog = new CallLogInfo();

				callLog.seqId = cur.getInt(cur.getColumnIndex("seq_id"));
				callLog.fId = cur.getString(cur.getColumnIndex("f_id"));
				callLog.userName = cur.getString(cur.getColumnIndex("name"));
				callLog.nationUniqueId = cur.getString(cur.getColumnIndex("unique_id"));
				callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
				callLog.callingType = cur.getInt(cur.getColumnIndex("calling_type"));
				callLog.callType = cur.getInt(cur.getColumnIndex("call_type"));
				callLog.date = cur.getString(cur.getColumnIndex("date"));
				callLog.time = cur.getString(cur.getColumnIndex("time"));
				callLog.isGroup = cur.getInt(cur.getColumnIndex("is_group"));
				callLog.nanoTime = cur.getLong(cur.getColumnIndex("nano_time"));
				callLog.isVirtual = cur.getInt(cur.getColumnIndex("is_virtual"));

				// Entries with an empty f_id, or when relationMap is null, keep the values read
				// from the table.
				if (!TextUtils.isEmpty(callLog.fId) && relationMap != null) {
					FRelationInfo fInfo = relationMap.getFRelationInfo(callLog.fId);

					if (fInfo != null && fInfo.getIsInAddress() == 1) {
						callLog.nationUniqueId = fInfo.getNationUniqueId();
						callLog.phoneNumber = fInfo.getDisplayPhoneNumber();
					}
				}

				callLogs.add(callLog);
			}
			cur.close();
		}

		// 최근 100건만 남기고 오래된 로그는 삭제한다.
		if (callLogs.size() > 100) {
			// With rows in seq_id descending order, index 99 is the 100th newest; deleting smaller
			// seq_ids keeps exactly 100. E.g. 105 rows with seq_id 1 to 105: index 99 holds 6, so
			// rows 1 to 5 go. The returned list still contains those deleted rows because pruning
			// runs after it was built.
			CallLogInfo callLogInfo = callLogs.get(99);
			writeDB.delete("call_log", "seq_id" + "<" + callLogInfo.seqId, null);
		}

		return callLogs;
	}

	/**
	 * CallingType 으로 부터 데이터를 조회한다.
	 * 
	 * @param callingType
	 * @return
	 */
	public ArrayList<CallLogInfo> getCallLogInfoFromCallingType(int callingType) {
		// Returns call log rows with the given calling_type, newest first; no relation override or
		// pruning is applied here.
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();

		String[] columns = new String[] { "seq_id", "f_id", "name",
				"unique_id", "phone_number", "calling_type",
				"call_type", "date", "time",
				"is_group", "nano_time", "is_virtual" };

		String queryFormat = String.format("%s = ?", "calling_type");
		String[] selectionArg = { callingType + "" };
		Cursor cur = writeDB.query("call_log", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				"seq_id" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				CallLogInfo callLog = new CallLogInfo();

				callLog.seqId = cur.getInt(cur.getColumnIndex("seq_id"));
				callLog.fId = cur.getString(cur.getColumnIndex("f_id"));
				callLog.userName = cur.getString(cur.getColumnIndex("name"));
				callLog.nationUniqueId = cur.getString(cur.getColumnIndex("unique_id"));
				callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
				callLog.callingType = cur.getInt(cur.getColumnIndex("calling_type"));
				callLog.callType = cur.getInt(cur.getColumnIndex("call_type"));
				callLog.date = cur.getString(cur.getColumnIndex("date"));
				callLog.time = cur.getString(cur.getColumnIndex("time"));
				callLog.isGroup = cur.getInt(cur.getColumnIndex("is_group"));
				callLog.nanoTime = cur.getLong(cur.getColumnIndex("nano_time"));
				callLog.isVirtual = cur.getInt(cur.getColumnIndex("is_virtual"));

				callLogs.add(callLog);
			}
			cur.close();
		}

		return callLogs;
	}

	/**
	 * Call Type 으로 데이터를 조회한다.
	 * 
	 * @param callType
	 * @return
	 */
	public ArrayList<CallLogInfo> getCallLogInfoFromCallType(int callType) {
		// Returns call log rows with the given call_type, newest first.
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();

		String[] columns = new String[] { "seq_id", "f_id", "name",
				"unique_id", "phone_number", "calling_type",
				"call_type", "date", "time",
				"is_group", "nano_time", "is_virtual" };

		String queryFormat = String.format("%s = ?", "call_type");
		String[] selectionArg = { callType + "" };
		Cursor cur = writeDB.query("call_log", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				"seq_id" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				CallLogInfo callLog = new CallLogInfo();

				callLog.seqId = cur.getInt(cur.getColumnIndex("seq_id"));
				callLog.fId = cur.getString(cur.getColumnIndex("f_id"));
				callLog.userName = cur.getString(cur.getColumnIndex("name"));
				callLog.nationUniqueId = cur.getString(cur.getColumnIndex("unique_id"));
				callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
				callLog.callingType = cur.getInt(cur.getColumnIndex("calling_type"));
				callLog.callType = cur.getInt(cur.getColumnIndex("call_type"));
				callLog.date = cur.getString(cur.getColumnIndex("date"));
				callLog.time = cur.getString(cur.getColumnIndex("time"));
				callLog.isGroup = cur.getInt(cur.getColumnIndex("is_group"));
				callLog.nanoTime = cur.getLong(cur.getColumnIndex("nano_time"));
				callLog.isVirtual = cur.getInt(cur.getColumnIndex("is_virtual"));

				callLogs.add(callLog);
			}
			cur.close();
		}

		return callLogs;
	}

	/**
	 * Call Type으로 부터 데이터를 조회한다.
	 * 
	 * @param callType
	 * @param subCallType
	 * @return
	 */
	public ArrayList<CallLogInfo> getCallLogInfoFromCallType(int callType, int subCallType) {
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();

		String[] columns = new String[] { "seq_id", "f_id", "name",
				"unique_id", "phone_number", "calling_type",
				"call_type", "date", "time",
				"is_group", "nano_time", "is_virtual" };

		// Both placeholders test call_type, so rows matching either value are returned; passing
		// the same value twice gives the same rows as the one-argument overload.
		String queryFormat = String.format("%s = ? or %s = ?", "call_type", "call_type");
		String[] selectionArg = { callType + "", subCallType + "" };
		Cursor cur = writeDB.query("call_log", columns, // select column
				queryFormat, // where
				selectionArg, // where value
				null, // group by
				null, // having
				"seq_id" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				CallLogInfo callLog = new CallLogInfo();

				callLog.seqId = cur.getInt(cur.getColumnIndex("seq_id"));
				callLog.fId = cur.getString(cur.getColumnIndex("f_id"));
				callLog.userName = cur.getString(cur.getColumnIndex("name"));
				callLog.nationUniqueId = cur.getString(cur.getColumnIndex("unique_id"));
				callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
				callLog.callingType = cur.getInt(cur.getColumnIndex("calling_type"));
				callLog.callType = cur.getInt(cur.getColumnIndex("call_type"));
				callLog.date = cur.getString(cur.getColumnIndex("date"));
				callLog.time = cur.getString(cur.getColumnIndex("time"));
				callLog.isGroup = cur.getInt(cur.getColumnIndex("is_group"));
				callLog.nanoTime = cur.getLong(cur.getColumnIndex("nano_time"));
				callLog.isVirtual = cur.getInt(cur.getColumnIndex("is_virtual"));

				callLogs.add(callLog);
			}
			cur.close();
		}

		return callLogs;
	}

	/**
	 * Collects call log peers not yet saved as contacts. DISTINCT over f_id, name, nation id and
	 * number collapses repeat calls to one entry each, listed by seq_id descending. When
	 * contactsMap is null nothing is returned.
	 */
	public ArrayList<FastLogInfo> getFastCallLogItems(HashMap<String, ContactInfo> contactsMap) {

		ArrayList<FastLogInfo> fastLogs = new ArrayList<FastLogInfo>();

		Cursor cur = writeDB.rawQuery(String.format("SELECT DISTINCT %s,%s,%s,%s FROM %s ORDER BY %s DESC", "f_id",
				"name", "unique_id", "phone_number",
				"call_log", "seq_id"), null);

		if (cur != null) {
			while (cur.moveToNext()) {
				FastLogInfo fastLog = new FastLogInfo();
				fastLog.fId = cur.getString(cur.getColumnIndex("f_id"));
				fastLog.strName = cur.getString(cur.getColumnIndex("name"));
				fastLog.uniqueId = cur.getString(cur.getColumnIndex("unique_id"));
				fastLog.strNumber = cur.getString(cur.getColumnIndex("phone_number"));

				// The contact map key uses the number after StringUtil.zeroLeftTrim, so the lookup
				// must match however contactsMap builds its keys.
				String syncPhoneNum = StringUtil.zeroLeftTrim(fastLog.strNumber);

				// Keeps an entry only if its number is non-empty, its stored name equals the
				// number, and contactsMap has no key of the form uniqueId_number; e.g. nation id X
				// and trimmed number 123 are looked up as X_123.
				if (!TextUtils.isEmpty(fastLog.strNumber) && fastLog.strNumber.equals(fastLog.strName) && contactsMap != null
						&& !contactsMap.containsKey(String.format("%s_%s", fastLog.uniqueId, syncPhoneNum))) {
					fastLogs.add(fastLog);
				}
			}
			cur.close();
		}

		return fastLogs;
	}

	/**
	 * Maps an SMS entry to sms_log columns; seq_id is left for the table to assign.
	 */
	private ContentValues getCallLogInfo(SMSLogInfo callLog) {

		ContentValues values = new ContentValues();

		values.put("f_id", callLog.fId);
		values.put("name", callLog.userName);
		values.put("unique_id", callLog.nationUniqueId);
		values.put("phone_number", callLog.phoneNumber);
		values.put("msg_content", callLog.msgContent);
		values.put("date", callLog.date);
		values.put("time", callLog.time);

		return values;
	}

	/**
	 * SMS Log 저장
	 * 
	 * @param list
	 * @return
	 */
	public boolean commitSMSLogInfo(List<SMSLogInfo> list) {
		// Appends each SMS entry as a new row in one transaction; a null list or a failing insert
		// rolls back and returns false.
		try {
			writeDB.beginTransaction();

			for (int i = 0; i < list.size(); i++) {
				SMSLogInfo info = list.get(i);

				ContentValues values = getCallLogInfo(info);

				writeDB.insert("sms_log", null, values);
			}
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Inserts one SMS entry in its own transaction; returns false if it throws.
	 */
	public boolean commitSMSLogInfo(SMSLogInfo info) {
		try {
			writeDB.beginTransaction();

			ContentValues values = getCallLogInfo(info);
			writeDB.insert("sms_log", null, values);
			writeDB.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Returns all stored SMS rows, newest seq_id first, with no filtering or pruning.
	 */
	public ArrayList<SMSLogInfo> getSMSLogInfo() {
		ArrayList<SMSLogInfo> smsLogs = new ArrayList<SMSLogInfo>();

		String[] columns = new String[] { "seq_id", "f_id", "name",
				"unique_id", "phone_number", "msg_content",
				"date", "time" };

		Cursor cur = writeDB.query("sms_log", columns, // select column
				null, // where
				null, // where value
				null, // group by
				null, // having
				"seq_id" + " DESC" // order by
				);

		if (cur != null) {
			while (cur.moveToNext()) {
				SMSLogInfo callLog = new SMSLogInfo();

				callLog.seqId = cur.getInt(cur.getColumnIndex("seq_id"));
				callLog.fId = cur.getString(cur.getColumnIndex("f_id"));
				callLog.userName = cur.getString(cur.getColumnIndex("name"));
				callLog.nationUniqueId = cur.getString(cur.getColumnIndex("unique_id"));
				callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
				callLog.msgContent = cur.getString(cur.getColumnIndex("msg_content"));
				callLog.date = cur.getString(cur.getColumnIndex("date"));
				callLog.time = cur.getString(cur.getColumnIndex("time"));

				smsLogs.add(callLog);
			}
			cur.close();
		}

		return smsLogs;
	}

	/**
	 * sms log 삭제
	 * 
	 * @param seq_id
	 */
	public void deleteSmsLog(int seq_id) {
		// The int is concatenated into the where clause, e.g. seq_id=5; an id with no row deletes
		// nothing. This runs outside a transaction.
		writeDB.delete("sms_log", "seq_id" + "=" + seq_id, null);
	}

	/**
	 * call log 삭제
	 * 
	 * @param seq_id
	 */
	public void deleteCallLog(int seq_id) {
		// Deletes one call log row by seq_id the same way; a missing id is a no-op.
		writeDB.delete("call_log", "seq_id" + "=" + seq_id, null);
	}

	/**
	 * 전체 데이터를 삭제한다.
	 */
	public void removeAllData() {
		// Clears pins, call logs, numbers and SMS logs together; country, call mode, exchange and
		// rate tables are kept. Any failure rolls all four deletes back and is only logged.
		try {
			writeDB.beginTransaction();
			writeDB.delete("pin", null, null);
			writeDB.delete("call_log", null, null);
			writeDB.delete("oto_number", null, null);
			writeDB.delete("sms_log", null, null);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * 로밍데이터를 삭제한다.
	 */
	public void removeRoamingData() {
		// Despite covering more than one kind of data by name, only call_log is emptied here;
		// every other table keeps its rows.
		try {
			writeDB.beginTransaction();
			writeDB.delete("call_log", null, null);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
}
