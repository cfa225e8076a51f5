package com.calvivia.android.otog.utils.prefix;

import android.text.TextUtils;

import com.calvivia.android.otog.info.PFPrefixInfo;
import com.calvivia.android.otog.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Free-prefix check for rates whose free state is "P" (free only for free-prefix numbers): the
 * toll-free ranges of each country's numbering plan, as PFPrefixInfo (prefix of the national number
 * without the trunk 0, billing type F = free, calling type L = land line / M = mobile).
 */
public class PFPrefixUtil {

	public static final int PREFIX_FREE = 0;
	public static final int PREFIX_CHARGE = 1;
	public static final int PREFIX_NONE = -1;

	public static final String BILLING_FREE = "F";
	public static final String CALLING_LAND = "L";
	public static final String CALLING_MOBILE = "M";

	private HashMap<String, ArrayList<PFPrefixInfo>> prefixMap = new HashMap<String, ArrayList<PFPrefixInfo>>();

	public PFPrefixUtil() {
		String[] nanp = { "800", "833", "844", "855", "866", "877", "888" };
		add("USA", nanp);
		add("CAN", nanp);
		add("KOR", new String[] { "80" });
		add("JPN", new String[] { "120", "800" });
		add("GBR", new String[] { "800", "808" });
		add("DEU", new String[] { "800" });
		add("FRA", new String[] { "800", "805" });
		add("AUS", new String[] { "1800" });
		add("CHN", new String[] { "800" });
	}

	private void add(String uniqueId, String[] prefixes) {
		ArrayList<PFPrefixInfo> list = new ArrayList<PFPrefixInfo>();
		for (String prefix : prefixes) {
			list.add(new PFPrefixInfo(prefix, BILLING_FREE, CALLING_LAND));
		}
		prefixMap.put(uniqueId, list);
	}

	/**
	 * 0 when the national number starts with a free prefix of its kind (isMobile: mobile, else
	 * land line), 1 when it is charged, -1 without a number or country.
	 */
	public int getPreFixInfo(String uniqueId, String code, String number, boolean isMobile) {
		if (TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(number)) {
			return PREFIX_NONE;
		}

		// USAA/USAH are areas of USA
		String key = uniqueId.length() > 3 ? uniqueId.substring(0, 3) : uniqueId;
		ArrayList<PFPrefixInfo> list = prefixMap.get(key);
		if (list == null) {
			return PREFIX_CHARGE;
		}

		String searchKey = StringUtil.zeroLeftTrim(StringUtil.convertToNumber(number));
		String callingType = isMobile ? CALLING_MOBILE : CALLING_LAND;
		for (PFPrefixInfo info : list) {
			if (info.strCallingType.equals(callingType) && searchKey.startsWith(info.strNumber)) {
				return BILLING_FREE.equals(info.strBillingType) ? PREFIX_FREE : PREFIX_CHARGE;
			}
		}
		return PREFIX_CHARGE;
	}
}
