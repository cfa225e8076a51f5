/*
 * Sorts a phone number into land line (L), mobile (M) or undecided (LM) by matching its leading
 * digits against per-country prefix tables. The constructor fills one shared HashMap from every
 * country class's getPrefixInfo; getPrefix only reads that map afterwards, so lookups made before
 * init has finished see only the tables already added. getPrefix first maps a few territory IDs
 * onto the table of another ID. It then removes the dialling code from the number and trims the
 * rest with StringUtil.zeroLeftTrim. Finally it tries the longest prefix that can fit, then
 * shorter ones, stopping at the first hit.
 */
package com.calvivia.android.otog.utils.prefix;

import android.text.TextUtils;

import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.prefix.country.PrefixABW;
import com.calvivia.android.otog.utils.prefix.country.PrefixAFG;
import com.calvivia.android.otog.utils.prefix.country.PrefixAGO;
import com.calvivia.android.otog.utils.prefix.country.PrefixAIA;
import com.calvivia.android.otog.utils.prefix.country.PrefixALB;
import com.calvivia.android.otog.utils.prefix.country.PrefixAND;
import com.calvivia.android.otog.utils.prefix.country.PrefixARE;
import com.calvivia.android.otog.utils.prefix.country.PrefixARG;
import com.calvivia.android.otog.utils.prefix.country.PrefixARM;
import com.calvivia.android.otog.utils.prefix.country.PrefixATG;
import com.calvivia.android.otog.utils.prefix.country.PrefixAUS;
import com.calvivia.android.otog.utils.prefix.country.PrefixAUT;
import com.calvivia.android.otog.utils.prefix.country.PrefixAZE;
import com.calvivia.android.otog.utils.prefix.country.PrefixBDI;
import com.calvivia.android.otog.utils.prefix.country.PrefixBEL;
import com.calvivia.android.otog.utils.prefix.country.PrefixBEN;
import com.calvivia.android.otog.utils.prefix.country.PrefixBES;
import com.calvivia.android.otog.utils.prefix.country.PrefixBFA;
import com.calvivia.android.otog.utils.prefix.country.PrefixBGD;
import com.calvivia.android.otog.utils.prefix.country.PrefixBGR;
import com.calvivia.android.otog.utils.prefix.country.PrefixBHR;
import com.calvivia.android.otog.utils.prefix.country.PrefixBHS;
import com.calvivia.android.otog.utils.prefix.country.PrefixBIH;
import com.calvivia.android.otog.utils.prefix.country.PrefixBLR;
import com.calvivia.android.otog.utils.prefix.country.PrefixBLZ;
import com.calvivia.android.otog.utils.prefix.country.PrefixBMU;
import com.calvivia.android.otog.utils.prefix.country.PrefixBOL;
import com.calvivia.android.otog.utils.prefix.country.PrefixBRA;
import com.calvivia.android.otog.utils.prefix.country.PrefixBRB;
import com.calvivia.android.otog.utils.prefix.country.PrefixBRN;
import com.calvivia.android.otog.utils.prefix.country.PrefixBTN;
import com.calvivia.android.otog.utils.prefix.country.PrefixBWA;
import com.calvivia.android.otog.utils.prefix.country.PrefixCAF;
import com.calvivia.android.otog.utils.prefix.country.PrefixCHE;
import com.calvivia.android.otog.utils.prefix.country.PrefixCHL;
import com.calvivia.android.otog.utils.prefix.country.PrefixCHN;
import com.calvivia.android.otog.utils.prefix.country.PrefixCIV;
import com.calvivia.android.otog.utils.prefix.country.PrefixCMR;
import com.calvivia.android.otog.utils.prefix.country.PrefixCOD;
import com.calvivia.android.otog.utils.prefix.country.PrefixCOG;
import com.calvivia.android.otog.utils.prefix.country.PrefixCOL;
import com.calvivia.android.otog.utils.prefix.country.PrefixCOM;
import com.calvivia.android.otog.utils.prefix.country.PrefixCPV;
import com.calvivia.android.otog.utils.prefix.country.PrefixCRI;
import com.calvivia.android.otog.utils.prefix.country.PrefixCUB;
import com.calvivia.android.otog.utils.prefix.country.PrefixCYM;
import com.calvivia.android.otog.utils.prefix.country.PrefixCYP;
import com.calvivia.android.otog.utils.prefix.country.PrefixCZE;
import com.calvivia.android.otog.utils.prefix.country.PrefixDEU;
import com.calvivia.android.otog.utils.prefix.country.PrefixDGA;
import com.calvivia.android.otog.utils.prefix.country.PrefixDJI;
import com.calvivia.android.otog.utils.prefix.country.PrefixDMA;
import com.calvivia.android.otog.utils.prefix.country.PrefixDNK;
import com.calvivia.android.otog.utils.prefix.country.PrefixDOMA;
import com.calvivia.android.otog.utils.prefix.country.PrefixDOMB;
import com.calvivia.android.otog.utils.prefix.country.PrefixDOMC;
import com.calvivia.android.otog.utils.prefix.country.PrefixDZA;
import com.calvivia.android.otog.utils.prefix.country.PrefixECU;
import com.calvivia.android.otog.utils.prefix.country.PrefixEGY;
import com.calvivia.android.otog.utils.prefix.country.PrefixERI;
import com.calvivia.android.otog.utils.prefix.country.PrefixESP;
import com.calvivia.android.otog.utils.prefix.country.PrefixEST;
import com.calvivia.android.otog.utils.prefix.country.PrefixETH;
import com.calvivia.android.otog.utils.prefix.country.PrefixFIN;
import com.calvivia.android.otog.utils.prefix.country.PrefixFJI;
import com.calvivia.android.otog.utils.prefix.country.PrefixFLK;
import com.calvivia.android.otog.utils.prefix.country.PrefixFRA;
import com.calvivia.android.otog.utils.prefix.country.PrefixFRO;
import com.calvivia.android.otog.utils.prefix.country.PrefixFSM;
import com.calvivia.android.otog.utils.prefix.country.PrefixGAB;
import com.calvivia.android.otog.utils.prefix.country.PrefixGBR;
import com.calvivia.android.otog.utils.prefix.country.PrefixGEO;
import com.calvivia.android.otog.utils.prefix.country.PrefixGGY;
import com.calvivia.android.otog.utils.prefix.country.PrefixGHA;
import com.calvivia.android.otog.utils.prefix.country.PrefixGIB;
import com.calvivia.android.otog.utils.prefix.country.PrefixGIN;
import com.calvivia.android.otog.utils.prefix.country.PrefixGLP;
import com.calvivia.android.otog.utils.prefix.country.PrefixGMB;
import com.calvivia.android.otog.utils.prefix.country.PrefixGNB;
import com.calvivia.android.otog.utils.prefix.country.PrefixGNQ;
import com.calvivia.android.otog.utils.prefix.country.PrefixGRC;
import com.calvivia.android.otog.utils.prefix.country.PrefixGRD;
import com.calvivia.android.otog.utils.prefix.country.PrefixGRL;
import com.calvivia.android.otog.utils.prefix.country.PrefixGTM;
import com.calvivia.android.otog.utils.prefix.country.PrefixGUF;
import com.calvivia.android.otog.utils.prefix.country.PrefixGUY;
import com.calvivia.android.otog.utils.prefix.country.PrefixHKG;
import com.calvivia.android.otog.utils.prefix.country.PrefixHND;
import com.calvivia.android.otog.utils.prefix.country.PrefixHRV;
import com.calvivia.android.otog.utils.prefix.country.PrefixHTI;
import com.calvivia.android.otog.utils.prefix.country.PrefixHUN;
import com.calvivia.android.otog.utils.prefix.country.PrefixIDN;
import com.calvivia.android.otog.utils.prefix.country.PrefixIND;
import com.calvivia.android.otog.utils.prefix.country.PrefixIRL;
import com.calvivia.android.otog.utils.prefix.country.PrefixIRN;
import com.calvivia.android.otog.utils.prefix.country.PrefixIRQ;
import com.calvivia.android.otog.utils.prefix.country.PrefixISL;
import com.calvivia.android.otog.utils.prefix.country.PrefixISR;
import com.calvivia.android.otog.utils.prefix.country.PrefixISRP;
import com.calvivia.android.otog.utils.prefix.country.PrefixITA;
import com.calvivia.android.otog.utils.prefix.country.PrefixJAM;
import com.calvivia.android.otog.utils.prefix.country.PrefixJEY;
import com.calvivia.android.otog.utils.prefix.country.PrefixJOR;
import com.calvivia.android.otog.utils.prefix.country.PrefixJPN;
import com.calvivia.android.otog.utils.prefix.country.PrefixKAZ;
import com.calvivia.android.otog.utils.prefix.country.PrefixKEN;
import com.calvivia.android.otog.utils.prefix.country.PrefixKGZ;
import com.calvivia.android.otog.utils.prefix.country.PrefixKHM;
import com.calvivia.android.otog.utils.prefix.country.PrefixKIR;
import com.calvivia.android.otog.utils.prefix.country.PrefixKNA;
import com.calvivia.android.otog.utils.prefix.country.PrefixKOR;
import com.calvivia.android.otog.utils.prefix.country.PrefixKWT;
import com.calvivia.android.otog.utils.prefix.country.PrefixLAO;
import com.calvivia.android.otog.utils.prefix.country.PrefixLBN;
import com.calvivia.android.otog.utils.prefix.country.PrefixLBR;
import com.calvivia.android.otog.utils.prefix.country.PrefixLBY;
import com.calvivia.android.otog.utils.prefix.country.PrefixLCA;
import com.calvivia.android.otog.utils.prefix.country.PrefixLIE;
import com.calvivia.android.otog.utils.prefix.country.PrefixLKA;
import com.calvivia.android.otog.utils.prefix.country.PrefixLSO;
import com.calvivia.android.otog.utils.prefix.country.PrefixLTU;
import com.calvivia.android.otog.utils.prefix.country.PrefixLUX;
import com.calvivia.android.otog.utils.prefix.country.PrefixLVA;
import com.calvivia.android.otog.utils.prefix.country.PrefixMAC;
import com.calvivia.android.otog.utils.prefix.country.PrefixMAR;
import com.calvivia.android.otog.utils.prefix.country.PrefixMCO;
import com.calvivia.android.otog.utils.prefix.country.PrefixMDA;
import com.calvivia.android.otog.utils.prefix.country.PrefixMDG;
import com.calvivia.android.otog.utils.prefix.country.PrefixMDV;
import com.calvivia.android.otog.utils.prefix.country.PrefixMEX;
import com.calvivia.android.otog.utils.prefix.country.PrefixMHL;
import com.calvivia.android.otog.utils.prefix.country.PrefixMKD;
import com.calvivia.android.otog.utils.prefix.country.PrefixMLI;
import com.calvivia.android.otog.utils.prefix.country.PrefixMLT;
import com.calvivia.android.otog.utils.prefix.country.PrefixMMR;
import com.calvivia.android.otog.utils.prefix.country.PrefixMNE;
import com.calvivia.android.otog.utils.prefix.country.PrefixMNG;
import com.calvivia.android.otog.utils.prefix.country.PrefixMNP;
import com.calvivia.android.otog.utils.prefix.country.PrefixMOZ;
import com.calvivia.android.otog.utils.prefix.country.PrefixMRT;
import com.calvivia.android.otog.utils.prefix.country.PrefixMSR;
import com.calvivia.android.otog.utils.prefix.country.PrefixMTQ;
import com.calvivia.android.otog.utils.prefix.country.PrefixMUS;
import com.calvivia.android.otog.utils.prefix.country.PrefixMWI;
import com.calvivia.android.otog.utils.prefix.country.PrefixMYS;
import com.calvivia.android.otog.utils.prefix.country.PrefixMYT;
import com.calvivia.android.otog.utils.prefix.country.PrefixNAM;
import com.calvivia.android.otog.utils.prefix.country.PrefixNCL;
import com.calvivia.android.otog.utils.prefix.country.PrefixNER;
import com.calvivia.android.otog.utils.prefix.country.PrefixNFK;
import com.calvivia.android.otog.utils.prefix.country.PrefixNGA;
import com.calvivia.android.otog.utils.prefix.country.PrefixNIC;
import com.calvivia.android.otog.utils.prefix.country.PrefixNLD;
import com.calvivia.android.otog.utils.prefix.country.PrefixNOR;
import com.calvivia.android.otog.utils.prefix.country.PrefixNPL;
import com.calvivia.android.otog.utils.prefix.country.PrefixNRU;
import com.calvivia.android.otog.utils.prefix.country.PrefixNZL;
import com.calvivia.android.otog.utils.prefix.country.PrefixOMN;
import com.calvivia.android.otog.utils.prefix.country.PrefixPAK;
import com.calvivia.android.otog.utils.prefix.country.PrefixPAN;
import com.calvivia.android.otog.utils.prefix.country.PrefixPER;
import com.calvivia.android.otog.utils.prefix.country.PrefixPHL;
import com.calvivia.android.otog.utils.prefix.country.PrefixPLW;
import com.calvivia.android.otog.utils.prefix.country.PrefixPNG;
import com.calvivia.android.otog.utils.prefix.country.PrefixPOL;
import com.calvivia.android.otog.utils.prefix.country.PrefixPRT;
import com.calvivia.android.otog.utils.prefix.country.PrefixPRY;
import com.calvivia.android.otog.utils.prefix.country.PrefixPSE;
import com.calvivia.android.otog.utils.prefix.country.PrefixPYF;
import com.calvivia.android.otog.utils.prefix.country.PrefixQAT;
import com.calvivia.android.otog.utils.prefix.country.PrefixREU;
import com.calvivia.android.otog.utils.prefix.country.PrefixROU;
import com.calvivia.android.otog.utils.prefix.country.PrefixRUS;
import com.calvivia.android.otog.utils.prefix.country.PrefixRWA;
import com.calvivia.android.otog.utils.prefix.country.PrefixSAU;
import com.calvivia.android.otog.utils.prefix.country.PrefixSDN;
import com.calvivia.android.otog.utils.prefix.country.PrefixSEN;
import com.calvivia.android.otog.utils.prefix.country.PrefixSGP;
import com.calvivia.android.otog.utils.prefix.country.PrefixSLB;
import com.calvivia.android.otog.utils.prefix.country.PrefixSLE;
import com.calvivia.android.otog.utils.prefix.country.PrefixSLV;
import com.calvivia.android.otog.utils.prefix.country.PrefixSMR;
import com.calvivia.android.otog.utils.prefix.country.PrefixSOM;
import com.calvivia.android.otog.utils.prefix.country.PrefixSPM;
import com.calvivia.android.otog.utils.prefix.country.PrefixSRB;
import com.calvivia.android.otog.utils.prefix.country.PrefixSSD;
import com.calvivia.android.otog.utils.prefix.country.PrefixSUR;
import com.calvivia.android.otog.utils.prefix.country.PrefixSVK;
import com.calvivia.android.otog.utils.prefix.country.PrefixSVN;
import com.calvivia.android.otog.utils.prefix.country.PrefixSWE;
import com.calvivia.android.otog.utils.prefix.country.PrefixSWZ;
import com.calvivia.android.otog.utils.prefix.country.PrefixSXM;
import com.calvivia.android.otog.utils.prefix.country.PrefixSYC;
import com.calvivia.android.otog.utils.prefix.country.PrefixSYR;
import com.calvivia.android.otog.utils.prefix.country.PrefixTCA;
import com.calvivia.android.otog.utils.prefix.country.PrefixTCD;
import com.calvivia.android.otog.utils.prefix.country.PrefixTGO;
import com.calvivia.android.otog.utils.prefix.country.PrefixTHA;
import com.calvivia.android.otog.utils.prefix.country.PrefixTJK;
import com.calvivia.android.otog.utils.prefix.country.PrefixTKM;
import com.calvivia.android.otog.utils.prefix.country.PrefixTLS;
import com.calvivia.android.otog.utils.prefix.country.PrefixTON;
import com.calvivia.android.otog.utils.prefix.country.PrefixTTO;
import com.calvivia.android.otog.utils.prefix.country.PrefixTUN;
import com.calvivia.android.otog.utils.prefix.country.PrefixTUR;
import com.calvivia.android.otog.utils.prefix.country.PrefixTWN;
import com.calvivia.android.otog.utils.prefix.country.PrefixTZA;
import com.calvivia.android.otog.utils.prefix.country.PrefixUGA;
import com.calvivia.android.otog.utils.prefix.country.PrefixUKR;
import com.calvivia.android.otog.utils.prefix.country.PrefixURY;
import com.calvivia.android.otog.utils.prefix.country.PrefixUZB;
import com.calvivia.android.otog.utils.prefix.country.PrefixVCT;
import com.calvivia.android.otog.utils.prefix.country.PrefixVEN;
import com.calvivia.android.otog.utils.prefix.country.PrefixVGB;
import com.calvivia.android.otog.utils.prefix.country.PrefixVNM;
import com.calvivia.android.otog.utils.prefix.country.PrefixVUT;
import com.calvivia.android.otog.utils.prefix.country.PrefixWSM;
import com.calvivia.android.otog.utils.prefix.country.PrefixYEM;
import com.calvivia.android.otog.utils.prefix.country.PrefixZAF;
import com.calvivia.android.otog.utils.prefix.country.PrefixZMB;
import com.calvivia.android.otog.utils.prefix.country.PrefixZWE;

import java.util.HashMap;

/**
 * Holds one table of country prefix data per instance; building it runs every country
 * registration, so reusing one instance avoids paying that cost again for each lookup.
 */
public class PrefixUtil {

	/**
	 * Keyed by country ID strings such as "KOR" or "GLP"; getPrefix reads each value's prefixSet
	 * and maxPrefixIdLength, and only IDs put here by the calls in init can yield L or M.
	 */
	private HashMap<String, PrefixInfo> prefixMap = new HashMap<String, PrefixInfo>();

	/**
	 * Returned when a table exists for the country but no prefix matched, and also for the KOR
	 * short-number rule.
	 */
	public static final String PREFIX_LAND = "L";
	/**
	 * Returned as soon as any leading substring of the trimmed number is found in the country's
	 * prefixSet.
	 */
	public static final String PREFIX_MOBILE = "M";
	/**
	 * Returned when the number equals the dialling code or when no table is registered for the
	 * resolved key, so callers cannot tell those two cases apart from the result alone.
	 */
	public static final String PREFIX_MOBLE_LAN = "LM";

	/**
	 * Builds the table eagerly, so a new instance is ready for getPrefix as soon as construction
	 * returns.
	 */
	public PrefixUtil() {
		// The start time is taken before init so the printed figure covers the whole table build.
		long start = System.currentTimeMillis();
		init();
		// Prints the build time in milliseconds to standard output on every construction.
		System.out.println(System.currentTimeMillis() - start);
	}

	/**
	 * Builds one instance so that init runs and its timing is printed; the instance is then
	 * discarded.
	 */
	public static void main(String[] args) {
		new PrefixUtil();
	}

	/**
	 * Takes a country ID, the country's dialling code and a number, and returns null, "LM", "M" or
	 * "L". Example with a made-up table: code "99", number "99912345", table with
	 * maxPrefixIdLength 4 holding "91". Stripping gives "912345" (if zeroLeftTrim leaves it as
	 * is), length 6, so x is 4. The tries are "9123" and "912", which miss, then "91", which hits,
	 * so the result is "M". If none of the prefixes matched, the result would be "L".
	 */
	public String getPrefix(String uniqueId, String code, String number) {

		// Null or empty for any of the three arguments gives null rather than one of the three
		// type codes, so callers must handle a fourth outcome.
		if (TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(code) || TextUtils.isEmpty(number)) {
			return null;
		}

		// Stays null only until one of the branches below sets it; every path that reaches the
		// final return has set it to L or LM, and M is returned directly.
		String prefix = null;
		// A number that is nothing but the dialling code, for example code "44" and number "44",
		// is marked LM without any table lookup; uniqueId must still be non-empty to get this far.
		if (code.equals(number)) {
			prefix = PREFIX_MOBLE_LAN;
		} else {
			// The key picks the prefix table, while uniqueId itself is still used below for the
			// KOR rule, so remapping changes only which table is searched.
			String key = uniqueId;

			// territories that use another country's prefix table
			if (uniqueId.equals("ATF")) {
				// From here on the lookup uses the REU table, so an ATF number is judged by that
				// table's prefixes and maxPrefixIdLength.
				key = "REU";
			} else if (uniqueId.equals("BLM")) {
				key = "GLP";
			} else if (uniqueId.equals("IMN")) {
				key = "GBR";
			} else if (uniqueId.equals("MAF")) {
				key = "GLP";
			} else if (uniqueId.equals("IOT")) {
				key = "DGA";
			} else if (uniqueId.equals("ESH")) {
				key = "MAR";
			} else if (uniqueId.equals("CXR")) {
				// If no table is registered under the remapped key, containsKey below fails and
				// the result is LM.
				key = "CCK";
			} else if (uniqueId.equals("CUW")) {
				key = "BES";
			}

			// The containsKey check routes IDs with no registered table to the LM branch instead
			// of reading a null PrefixInfo.
			if (prefixMap.containsKey(key)) {
				PrefixInfo prefixInfo = prefixMap.get(key);

				// The dialling code is removed only when it is a literal leading match. For
				// example, code "82" with number "821012345" gives "1012345", while number
				// "01012345" is left whole.
				String searchKey = number;
				if (searchKey.startsWith(code)) {
					searchKey = searchKey.substring(code.length(), searchKey.length());
				}

				// All later checks, including the KOR rule and the substring tries, use this
				// trimmed key rather than the raw number.
				searchKey = StringUtil.zeroLeftTrim(searchKey);
				// If the key ends up empty, its length is 0. Then x is 0, the loop below never
				// runs, and the result is L.
				int searchKeyLength = searchKey.length();

				// short Korean numbers starting with 1 count as land lines
				if (uniqueId.equals("KOR") && searchKeyLength <= 8
						&& searchKey.startsWith("1")) {
					// Example: uniqueId "KOR" with trimmed key "15881234", which is 8 digits and
					// starts with 1, gives L without consulting the table. A 10-digit key starting
					// with 1 goes to prefix matching instead.
					prefix = PREFIX_LAND;
				} else {

					// x is the smaller of the table's longest prefix length and the key length, so
					// substring(0, i) stays within the key. For example, maxPrefixIdLength 5 with
					// key "123" gives x = 3.
					int x = prefixInfo.maxPrefixIdLength > searchKeyLength ? searchKeyLength :
							prefixInfo.maxPrefixIdLength;

					// longest matching mobile prefix first
					for (int i = x; i > 0; i--) {
						// i counts down from x, which is never more than searchKeyLength, so each
						// prefix length tried fits within the key.
						if (searchKeyLength >= i) {
							// Each i tests the first i digits as an exact member of prefixSet.
							// Because longer lengths are tried first, a longer listed prefix is
							// found before a shorter one that is also listed.
							if (prefixInfo.prefixSet.contains(searchKey.substring(0, i))) {
								// Returns straight away, skipping the assignment to prefix,
								// because one hit is enough to classify the number as mobile.
								return PREFIX_MOBILE;
							}
						}
					}
					// Reached only when every length from x down to 1 missed, so a country with a
					// table but no match is always treated as land.
					prefix = PREFIX_LAND;
				}
			} else {
				// Any key with no registered table, whether an unlisted ID or a remap target that
				// was never added, falls here.
				prefix = PREFIX_MOBLE_LAN;
			}
		}

		return prefix;
	}

	/**
	 * Each country class receives the same map and fills in its own data; getPrefix can only
	 * resolve the keys that these calls place in it. Calling init again runs every registration
	 * into the map a second time. If two registrations use the same key, the later call wins only
	 * if it overwrites the entry, so the order of calls matters in that case.
	 */
	public void init() {

		PrefixFSM.getPrefixInfo(prefixMap);
		PrefixJAM.getPrefixInfo(prefixMap);
		PrefixTLS.getPrefixInfo(prefixMap);
		PrefixBTN.getPrefixInfo(prefixMap);
		PrefixROU.getPrefixInfo(prefixMap);
		PrefixDJI.getPrefixInfo(prefixMap);
		PrefixKGZ.getPrefixInfo(prefixMap);
		PrefixMOZ.getPrefixInfo(prefixMap);
		PrefixNOR.getPrefixInfo(prefixMap);
		PrefixSYR.getPrefixInfo(prefixMap);
		PrefixJPN.getPrefixInfo(prefixMap);
		PrefixUZB.getPrefixInfo(prefixMap);
		PrefixFRO.getPrefixInfo(prefixMap);
		PrefixIND.getPrefixInfo(prefixMap);
		PrefixSYC.getPrefixInfo(prefixMap);
		PrefixARE.getPrefixInfo(prefixMap);
		PrefixMNP.getPrefixInfo(prefixMap);
		PrefixARG.getPrefixInfo(prefixMap);
		PrefixARM.getPrefixInfo(prefixMap);
		PrefixMNG.getPrefixInfo(prefixMap);
		PrefixMNE.getPrefixInfo(prefixMap);
		PrefixSXM.getPrefixInfo(prefixMap);
		PrefixGEO.getPrefixInfo(prefixMap);
		PrefixTJK.getPrefixInfo(prefixMap);
		PrefixKEN.getPrefixInfo(prefixMap);
		PrefixGUY.getPrefixInfo(prefixMap);
		PrefixLIE.getPrefixInfo(prefixMap);
		PrefixBDI.getPrefixInfo(prefixMap);
		PrefixPYF.getPrefixInfo(prefixMap);
		PrefixDMA.getPrefixInfo(prefixMap);
		PrefixSAU.getPrefixInfo(prefixMap);
		PrefixMMR.getPrefixInfo(prefixMap);
		PrefixATG.getPrefixInfo(prefixMap);
		PrefixTKM.getPrefixInfo(prefixMap);
		PrefixABW.getPrefixInfo(prefixMap);
		PrefixMLI.getPrefixInfo(prefixMap);
		PrefixBES.getPrefixInfo(prefixMap);
		PrefixNPL.getPrefixInfo(prefixMap);
		PrefixGTM.getPrefixInfo(prefixMap);
		PrefixBFA.getPrefixInfo(prefixMap);
		PrefixCUB.getPrefixInfo(prefixMap);
		PrefixGUF.getPrefixInfo(prefixMap);
		PrefixKWT.getPrefixInfo(prefixMap);
		PrefixGGY.getPrefixInfo(prefixMap);
		PrefixJOR.getPrefixInfo(prefixMap);
		PrefixPHL.getPrefixInfo(prefixMap);
		PrefixMLT.getPrefixInfo(prefixMap);
		PrefixZMB.getPrefixInfo(prefixMap);
		PrefixBEN.getPrefixInfo(prefixMap);
		PrefixUKR.getPrefixInfo(prefixMap);
		PrefixBEL.getPrefixInfo(prefixMap);
		PrefixNAM.getPrefixInfo(prefixMap);
		PrefixSUR.getPrefixInfo(prefixMap);
		PrefixAUS.getPrefixInfo(prefixMap);
		PrefixTZA.getPrefixInfo(prefixMap);
		PrefixBGD.getPrefixInfo(prefixMap);
		PrefixMKD.getPrefixInfo(prefixMap);
		PrefixSDN.getPrefixInfo(prefixMap);
		PrefixGHA.getPrefixInfo(prefixMap);
		PrefixTHA.getPrefixInfo(prefixMap);
		PrefixLKA.getPrefixInfo(prefixMap);
		PrefixDGA.getPrefixInfo(prefixMap);
		PrefixGIN.getPrefixInfo(prefixMap);
		PrefixMYT.getPrefixInfo(prefixMap);
		PrefixSEN.getPrefixInfo(prefixMap);
		PrefixGIB.getPrefixInfo(prefixMap);
		PrefixMYS.getPrefixInfo(prefixMap);
		PrefixBWA.getPrefixInfo(prefixMap);
		PrefixBGR.getPrefixInfo(prefixMap);
		PrefixAUT.getPrefixInfo(prefixMap);
		PrefixHND.getPrefixInfo(prefixMap);
		PrefixSWZ.getPrefixInfo(prefixMap);
		// The DOMA, DOMB and DOMC classes are registered separately, so whatever keys they add are
		// present in prefixMap after init.
		PrefixDOMC.getPrefixInfo(prefixMap);
		PrefixZAF.getPrefixInfo(prefixMap);
		PrefixDOMB.getPrefixInfo(prefixMap);
		PrefixDZA.getPrefixInfo(prefixMap);
		PrefixKIR.getPrefixInfo(prefixMap);
		PrefixVNM.getPrefixInfo(prefixMap);
		PrefixTWN.getPrefixInfo(prefixMap);
		PrefixBHR.getPrefixInfo(prefixMap);
		PrefixCHE.getPrefixInfo(prefixMap);
		PrefixBHS.getPrefixInfo(prefixMap);
		PrefixAGO.getPrefixInfo(prefixMap);
		PrefixSWE.getPrefixInfo(prefixMap);
		PrefixCHL.getPrefixInfo(prefixMap);
		PrefixCZE.getPrefixInfo(prefixMap);
		PrefixCHN.getPrefixInfo(prefixMap);
		PrefixHKG.getPrefixInfo(prefixMap);
		PrefixTGO.getPrefixInfo(prefixMap);
		PrefixCYM.getPrefixInfo(prefixMap);
		PrefixCIV.getPrefixInfo(prefixMap);
		PrefixNLD.getPrefixInfo(prefixMap);
		PrefixSGP.getPrefixInfo(prefixMap);
		PrefixCYP.getPrefixInfo(prefixMap);
		PrefixKHM.getPrefixInfo(prefixMap);
		PrefixMHL.getPrefixInfo(prefixMap);
		PrefixAFG.getPrefixInfo(prefixMap);
		PrefixDOMA.getPrefixInfo(prefixMap);
		PrefixSVK.getPrefixInfo(prefixMap);
		PrefixSVN.getPrefixInfo(prefixMap);
		PrefixBIH.getPrefixInfo(prefixMap);
		PrefixPLW.getPrefixInfo(prefixMap);
		PrefixNFK.getPrefixInfo(prefixMap);
		// ISRP is registered alongside ISR, which is added further down; each fills prefixMap on
		// its own.
		PrefixISRP.getPrefixInfo(prefixMap);
		PrefixUGA.getPrefixInfo(prefixMap);
		PrefixTTO.getPrefixInfo(prefixMap);
		PrefixKOR.getPrefixInfo(prefixMap);
		PrefixYEM.getPrefixInfo(prefixMap);
		PrefixCOG.getPrefixInfo(prefixMap);
		PrefixCOD.getPrefixInfo(prefixMap);
		PrefixHTI.getPrefixInfo(prefixMap);
		PrefixPNG.getPrefixInfo(prefixMap);
		PrefixRWA.getPrefixInfo(prefixMap);
		PrefixTCA.getPrefixInfo(prefixMap);
		PrefixFIN.getPrefixInfo(prefixMap);
		PrefixTCD.getPrefixInfo(prefixMap);
		PrefixMEX.getPrefixInfo(prefixMap);
		PrefixIDN.getPrefixInfo(prefixMap);
		PrefixSPM.getPrefixInfo(prefixMap);
		PrefixREU.getPrefixInfo(prefixMap);
		PrefixHRV.getPrefixInfo(prefixMap);
		PrefixMWI.getPrefixInfo(prefixMap);
		PrefixCOM.getPrefixInfo(prefixMap);
		PrefixVUT.getPrefixInfo(prefixMap);
		PrefixTUN.getPrefixInfo(prefixMap);
		PrefixCOL.getPrefixInfo(prefixMap);
		PrefixAZE.getPrefixInfo(prefixMap);
		PrefixTUR.getPrefixInfo(prefixMap);
		PrefixPOL.getPrefixInfo(prefixMap);
		PrefixFJI.getPrefixInfo(prefixMap);
		PrefixGNQ.getPrefixInfo(prefixMap);
		PrefixNGA.getPrefixInfo(prefixMap);
		PrefixAIA.getPrefixInfo(prefixMap);
		PrefixGNB.getPrefixInfo(prefixMap);
		PrefixPAN.getPrefixInfo(prefixMap);
		PrefixMDV.getPrefixInfo(prefixMap);
		PrefixPAK.getPrefixInfo(prefixMap);
		PrefixMDG.getPrefixInfo(prefixMap);
		PrefixSRB.getPrefixInfo(prefixMap);
		PrefixWSM.getPrefixInfo(prefixMap);
		PrefixVEN.getPrefixInfo(prefixMap);
		PrefixURY.getPrefixInfo(prefixMap);
		PrefixHUN.getPrefixInfo(prefixMap);
		PrefixEGY.getPrefixInfo(prefixMap);
		PrefixBLR.getPrefixInfo(prefixMap);
		PrefixMDA.getPrefixInfo(prefixMap);
		PrefixALB.getPrefixInfo(prefixMap);
		PrefixMUS.getPrefixInfo(prefixMap);
		PrefixBLZ.getPrefixInfo(prefixMap);
		PrefixKNA.getPrefixInfo(prefixMap);
		PrefixCMR.getPrefixInfo(prefixMap);
		PrefixGMB.getPrefixInfo(prefixMap);
		PrefixOMN.getPrefixInfo(prefixMap);
		PrefixSSD.getPrefixInfo(prefixMap);
		PrefixBMU.getPrefixInfo(prefixMap);
		PrefixVCT.getPrefixInfo(prefixMap);
		PrefixFLK.getPrefixInfo(prefixMap);
		PrefixNZL.getPrefixInfo(prefixMap);
		PrefixGLP.getPrefixInfo(prefixMap);
		PrefixLAO.getPrefixInfo(prefixMap);
		PrefixMTQ.getPrefixInfo(prefixMap);
		PrefixNIC.getPrefixInfo(prefixMap);
		PrefixPRY.getPrefixInfo(prefixMap);
		PrefixCAF.getPrefixInfo(prefixMap);
		PrefixPRT.getPrefixInfo(prefixMap);
		PrefixISR.getPrefixInfo(prefixMap);
		PrefixVGB.getPrefixInfo(prefixMap);
		PrefixKAZ.getPrefixInfo(prefixMap);
		PrefixSLE.getPrefixInfo(prefixMap);
		PrefixISL.getPrefixInfo(prefixMap);
		PrefixLSO.getPrefixInfo(prefixMap);
		PrefixSLB.getPrefixInfo(prefixMap);
		PrefixDNK.getPrefixInfo(prefixMap);
		PrefixBOL.getPrefixInfo(prefixMap);
		PrefixDEU.getPrefixInfo(prefixMap);
		PrefixAND.getPrefixInfo(prefixMap);
		PrefixITA.getPrefixInfo(prefixMap);
		PrefixLBN.getPrefixInfo(prefixMap);
		PrefixSLV.getPrefixInfo(prefixMap);
		PrefixLBR.getPrefixInfo(prefixMap);
		PrefixMSR.getPrefixInfo(prefixMap);
		PrefixLBY.getPrefixInfo(prefixMap);
		PrefixQAT.getPrefixInfo(prefixMap);
		PrefixIRQ.getPrefixInfo(prefixMap);
		PrefixETH.getPrefixInfo(prefixMap);
		PrefixLCA.getPrefixInfo(prefixMap);
		PrefixIRN.getPrefixInfo(prefixMap);
		PrefixNCL.getPrefixInfo(prefixMap);
		PrefixNRU.getPrefixInfo(prefixMap);
		PrefixIRL.getPrefixInfo(prefixMap);
		PrefixMCO.getPrefixInfo(prefixMap);
		PrefixGRL.getPrefixInfo(prefixMap);
		PrefixJEY.getPrefixInfo(prefixMap);
		PrefixGAB.getPrefixInfo(prefixMap);
		PrefixPSE.getPrefixInfo(prefixMap);
		PrefixEST.getPrefixInfo(prefixMap);
		PrefixSMR.getPrefixInfo(prefixMap);
		PrefixMRT.getPrefixInfo(prefixMap);
		PrefixESP.getPrefixInfo(prefixMap);
		PrefixECU.getPrefixInfo(prefixMap);
		PrefixPER.getPrefixInfo(prefixMap);
		PrefixGRC.getPrefixInfo(prefixMap);
		PrefixGRD.getPrefixInfo(prefixMap);
		PrefixFRA.getPrefixInfo(prefixMap);
		PrefixCPV.getPrefixInfo(prefixMap);
		PrefixLUX.getPrefixInfo(prefixMap);
		PrefixZWE.getPrefixInfo(prefixMap);
		PrefixGBR.getPrefixInfo(prefixMap);
		PrefixLVA.getPrefixInfo(prefixMap);
		PrefixERI.getPrefixInfo(prefixMap);
		PrefixNER.getPrefixInfo(prefixMap);
		PrefixMAR.getPrefixInfo(prefixMap);
		PrefixLTU.getPrefixInfo(prefixMap);
		PrefixSOM.getPrefixInfo(prefixMap);
		PrefixBRN.getPrefixInfo(prefixMap);
		PrefixRUS.getPrefixInfo(prefixMap);
		PrefixCRI.getPrefixInfo(prefixMap);
		PrefixBRA.getPrefixInfo(prefixMap);
		PrefixMAC.getPrefixInfo(prefixMap);
		PrefixTON.getPrefixInfo(prefixMap);
		PrefixBRB.getPrefixInfo(prefixMap);
	}
}
