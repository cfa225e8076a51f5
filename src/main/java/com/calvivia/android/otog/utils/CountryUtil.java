package com.calvivia.android.otog.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.define.DefineServiceCountry;
import com.calvivia.android.otog.info.CountryItem;

/**
 * The table of countries, read from assets/countries.csv (unique id, ISO2, dial code, name,
 * capital, time zone). Unique ids are ISO3, plus DOMA/DOMB/DOMC, PRIA/PRIB, USAA, USAH and ISRP for
 * the areas that have a dial code of their own.
 */
public class CountryUtil {

	private static final String TAG = "CountryUtil";
	public static final String COUNTRY_FILE = "countries.csv";

	// International call prefixes that are not "00" (countries of the +1 plan use "011").
	private static final String[][] INTERNATIONAL_PREFIX = { { "KOR", "00700", "001", "002", "005", "006", "008" },
			{ "JPN", "010" }, { "AUS", "0011" } };

	// ISO2 -> dial code of the last table loaded, for the static getNationalId.
	private static Hashtable<String, String> nationCodeTable = new Hashtable<String, String>();

	public Hashtable<String, CountryItem> countryISOTable = new Hashtable<String, CountryItem>();
	public Hashtable<String, CountryItem> countryIdTable = new Hashtable<String, CountryItem>();
	public ArrayList<CountryItem> countryItems = new ArrayList<CountryItem>();

	private Context mContext;
	private GlobalSQLiteExecute globalSql;
	// Rows in file order: of rows sharing a dial code, the first is the one a bare number gets.
	private ArrayList<CountryItem> codeItems = new ArrayList<CountryItem>();
	private Hashtable<String, Integer> flagTable = new Hashtable<String, Integer>();
	private Hashtable<String, String> serviceCountryTable = null;

	public CountryUtil(Context context) {
		this(context, null);
	}

	public CountryUtil(Context context, GlobalSQLiteExecute globalSql) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.globalSql = globalSql;
		reSetInfo();
	}

	public void clearInfo() {
		countryISOTable.clear();
		countryIdTable.clear();
		countryItems.clear();
		codeItems.clear();
		flagTable.clear();
		serviceCountryTable = null;
	}

	public void reSetInfo() {
		clearInfo();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(COUNTRY_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = splitLine(line);
				if (f.length < 6) {
					continue;
				}
				CountryItem item = new CountryItem(f[0], f[1], f[2], f[3], f[4], f[5]);
				codeItems.add(item);
				countryIdTable.put(item.strUniqueId, item);
				if (!countryISOTable.containsKey(item.strISOCountryCode)) {
					countryISOTable.put(item.strISOCountryCode, item);
					nationCodeTable.put(item.strISOCountryCode, item.strCountryCode);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		ArrayList<String> ids = new ArrayList<String>();
		for (CountryItem item : codeItems) {
			ids.add(item.strUniqueId);
		}
		countryItems.addAll(getSelectedCountryInfo(ids, true));
	}

	// Comma separated; a field in double quotes may hold commas.
	private static String[] splitLine(String line) {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				fields.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		fields.add(sb.toString());
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * By unique id, then by ISO2, then by ISO3 (for "DOM" the first of DOMA, DOMB, DOMC).
	 */
	public CountryItem getCountry(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		if (countryIdTable.containsKey(id)) {
			return countryIdTable.get(id);
		}
		if (countryISOTable.containsKey(id)) {
			return countryISOTable.get(id);
		}
		if (id.length() == 3) {
			for (CountryItem item : codeItems) {
				if (item.strUniqueId.startsWith(id)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * The country whose dial code is the longest leading part of number ("821012345678" -> KOR).
	 */
	public CountryItem getCountryFromCountryCode(String number) {
		return getCountryFromCountryCode(null, number, false);
	}

	/**
	 * As above, but of countries with the same dial code the one of uniqueId is kept (CAN stays CAN
	 * for "1604...").
	 */
	public CountryItem getCountryFromCountryCode(String uniqueId, String number) {
		return getCountryFromCountryCode(uniqueId, number, false);
	}

	/**
	 * As above, among the service countries only (GLOBAL database, else DefineServiceCountry).
	 */
	public CountryItem getCountryFromCountryCodeInsideServiceCountry(String number) {
		return getCountryFromCountryCode(null, number, true);
	}

	private CountryItem getCountryFromCountryCode(String uniqueId, String number, boolean isServiceOnly) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		Hashtable<String, String> service = isServiceOnly ? getServiceCountryTable() : null;
		CountryItem found = null;
		for (CountryItem item : codeItems) {
			if (TextUtils.isEmpty(item.strCountryCode) || !number.startsWith(item.strCountryCode)) {
				continue;
			}
			if (service != null && !service.containsKey(item.strUniqueId)) {
				continue;
			}
			if (found == null || item.strCountryCode.length() > found.strCountryCode.length()
					|| (item.strCountryCode.length() == found.strCountryCode.length() && item.strUniqueId.equals(uniqueId))) {
				found = item;
			}
		}
		return found;
	}

	// national_unique_id -> service_national_id of the countries in service.
	private Hashtable<String, String> getServiceCountryTable() {
		if (serviceCountryTable != null) {
			return serviceCountryTable;
		}
		Hashtable<String, String> table = null;
		if (globalSql != null) {
			table = globalSql.getServiceCountryHash();
		}
		if (table == null || table.isEmpty()) {
			table = new Hashtable<String, String>();
			for (String[] row : DefineServiceCountry.SERVICE_COUNTRY) {
				if ("Y".equals(row[4])) {
					table.put(row[1], row[0]);
				}
			}
			if (table.containsKey("DOM")) {
				table.put("DOMA", "DOM");
				table.put("DOMB", "DOM");
				table.put("DOMC", "DOM");
			}
			if (table.containsKey("PRI")) {
				table.put("PRIA", "PRI");
				table.put("PRIB", "PRI");
			}
		} else {
			serviceCountryTable = table;
		}
		return table;
	}

	/**
	 * Drawable id of the flag of a unique id (flag_<iso3>), flag_blank for anything else.
	 */
	public int getFlag(String uniqueId) {
		if (TextUtils.isEmpty(uniqueId) || !countryIdTable.containsKey(uniqueId)) {
			return R.drawable.flag_blank;
		}
		if (!flagTable.containsKey(uniqueId)) {
			String name = "flag_" + uniqueId.substring(0, 3).toLowerCase();
			int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
			flagTable.put(uniqueId, id == 0 ? R.drawable.flag_blank : id);
		}
		return flagTable.get(uniqueId);
	}

	/**
	 * Dial code of an ISO2 country code ("KR" -> "82"), "" when unknown.
	 */
	public static String getNationalId(String isoCode) {
		if (isoCode == null || !nationCodeTable.containsKey(isoCode)) {
			return "";
		}
		return nationCodeTable.get(isoCode);
	}

	/**
	 * The countries of ids (an ISO3 id such as "DOM" gives all its areas). isSort: by name, with a
	 * header row before each initial.
	 */
	public ArrayList<CountryItem> getSelectedCountryInfo(ArrayList<String> ids, boolean isSort) {
		ArrayList<CountryItem> items = new ArrayList<CountryItem>();
		for (String id : ids) {
			if (countryIdTable.containsKey(id)) {
				items.add(countryIdTable.get(id));
			} else if (id != null && id.length() == 3) {
				for (CountryItem item : codeItems) {
					if (item.strUniqueId.startsWith(id)) {
						items.add(item);
					}
				}
			}
		}
		if (!isSort) {
			return items;
		}

		Collections.sort(items);
		ArrayList<CountryItem> result = new ArrayList<CountryItem>();
		String chosung = null;
		for (CountryItem item : items) {
			String strChosung = TextUtils.isEmpty(item.strCountryName) ? ""
					: StringUtil.convertToChosung(item.strCountryName.substring(0, 1)).toUpperCase();
			item.chosung = strChosung;
			if (chosung == null || !chosung.equals(strChosung)) {
				CountryItem tag = new CountryItem();
				tag.iType = CountryItem.TYPE_TAG;
				tag.strCountryName = strChosung;
				tag.chosung = strChosung;
				result.add(tag);
				chosung = strChosung;
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * Splits off an international prefix: "+82 10..." or "00 82 10..." give "8210..."; a national
	 * number comes back as it is. uniqueId is the country the number is dialled from.
	 */
	public String analysisPhoneNumber(String uniqueId, String number) {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		if (number.startsWith("+")) {
			return number.substring(1);
		}
		for (String prefix : getInternationalPrefix(uniqueId)) {
			if (number.startsWith(prefix) && number.length() > prefix.length()) {
				String rest = number.substring(prefix.length());
				if (getCountryFromCountryCode(rest) != null) {
					return rest;
				}
			}
		}
		return number;
	}

	private String[] getInternationalPrefix(String uniqueId) {
		CountryItem item = getCountry(uniqueId);
		if (item == null) {
			return new String[] { "00" };
		}
		for (String[] row : INTERNATIONAL_PREFIX) {
			if (row[0].equals(item.strUniqueId)) {
				String[] prefixes = new String[row.length - 1];
				System.arraycopy(row, 1, prefixes, 0, prefixes.length);
				return prefixes;
			}
		}
		if (item.strCountryCode.startsWith("1")) {
			return new String[] { "011" };
		}
		return new String[] { "00" };
	}

	/**
	 * Shows the flag and the name of a unique id (blank flag and no name when unknown).
	 */
	public static void setCountryInfo(CountryUtil cUtil, String uniqueId, ImageView ivFlag, TextView tvName) {
		CountryItem item = cUtil.countryIdTable.get(uniqueId == null ? "" : uniqueId);
		if (ivFlag != null) {
			ivFlag.setImageResource(cUtil.getFlag(uniqueId));
		}
		if (tvName != null) {
			tvName.setText(item == null ? "" : item.strCountryName);
		}
	}
}
