/*
 * Builds a lookup table of zero-rate RateInfo records for a fixed list of nation identifiers.
 * getFreeRate creates an empty Hashtable and calls genarateFreeRate once per nation identifier,
 * always with the same free values. That helper expands each nation into one RateInfo per
 * CALL_TYPE code and stores each one under the key locCtr + call type + nation identifier, so each
 * listed nation adds five entries. RateInfo itself holds only public String fields, which start as
 * empty strings and are then filled in by the helper. No state is shared between calls, because
 * each getFreeRate call builds and returns a new table that belongs to the caller.
 */
package com.calvivia.android.otog.info;

import java.util.Hashtable;

/**
 * Every field is a public, mutable String with no validation. Rates and flags are kept as text, so
 * a caller that compares or calculates with a rate such as "0.0" must parse it first.
 */
public class RateInfo {

	public static final String PAY_ID_FREE = "FREE";// 해당요금제는 무료이다.

	/**
	 * Each of these five codes is appended to locCtr, both for serviceProductId and for the table
	 * key, so every nation produces exactly one entry per code. The array is public, so its
	 * elements can be reassigned at runtime, and any later genarateFreeRate call would then build
	 * keys from the new codes.
	 */
	public static final String CALL_TYPE[] = { "0000", "0001", "0002",
			"0003", "0004" };

	/**
	 * Nation identifier, three or four characters long in the entries built here (for example
	 * "KOR" or "DOMA"). It also forms the last part of the table key.
	 */
	public String nationUniqueId;
	/**
	 * Set by genarateFreeRate to locCtr followed by a call-type code; for example, locCtr "X" and
	 * code "0003" give "X0003". The table key is this value with nationUniqueId appended.
	 */
	public String serviceProductId;
	/**
	 * Rates stored as text. Every entry built by getFreeRate holds "0.0" for both landline and
	 * mobile.
	 */
	public String landlineRate;
	public String mobileRate;
	/**
	 * Free-state flags. getFreeRate passes "F" for both flags on every entry it creates.
	 */
	public String landlineFreeState;
	public String mobileFreeState;
	/**
	 * Subscription states. getFreeRate passes empty strings for both, which matches the
	 * constructor default.
	 */
	public String landlineSubscriptionState;
	public String mobileSubscriptionState;

	/**
	 * getFreeRate passes "Y" here for every entry.
	 */
	public String useYn;

	/**
	 * Sets all nine fields to empty strings, so a freshly constructed instance holds no nulls.
	 * genarateFreeRate then overwrites all nine fields with its arguments, and those arguments may
	 * themselves be null.
	 */
	public RateInfo() {
		nationUniqueId = "";
		serviceProductId = "";
		landlineRate = "";
		mobileRate = "";

		landlineFreeState = "";
		mobileFreeState = "";

		landlineSubscriptionState = "";
		mobileSubscriptionState = "";
		useYn = "";
	}

	/**
	 * Returns a new table with five entries for each nation identifier listed below. Every entry
	 * has "0.0" rates, "F" free-state flags, empty subscription states and "Y" in useYn. locCtr is
	 * used only as the prefix of keys and product ids. A null locCtr does not throw: string
	 * concatenation turns it into the text "null", producing keys such as "null0000KOR".
	 */
	public static Hashtable<String, RateInfo> getFreeRate(String locCtr) {
		// Hashtable rejects null keys and null values. Neither can occur in this builder, because
		// every key comes from string concatenation and every value is a newly created RateInfo.
		Hashtable<String, RateInfo> vector = new Hashtable<String, RateInfo>();

		// Each call passes the same rate, flag and useYn arguments and changes only the nation
		// identifier, so changing the free values means editing every call. The alphabetical order
		// of these calls does not affect the result, because Hashtable keeps no insertion order;
		// order matters only for which put wins if an identifier were listed twice.
		genarateFreeRate(vector, locCtr, "ABW", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "AFG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "AGO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "AIA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ALA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ALB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "AND", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ARE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ARG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ARM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ASC", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ASM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ATA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ATF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ATG", "0.0", "0.0", "F", "F", "", "",
				"Y");

		// Blank lines within the list do not change anything; every call adds its five entries to
		// the same table.
		genarateFreeRate(vector, locCtr, "AUS", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "AUT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "AZE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BDI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BEL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BEN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BES", "0.0", "0.0", "F", "F", "", "",
				"Y");

		genarateFreeRate(vector, locCtr, "BFA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BGD", "0.0", "0.0", "F", "F", "", "",
				"Y");

		genarateFreeRate(vector, locCtr, "BGR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BHR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BHS", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BIH", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BLM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BLR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BLZ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BMU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BOL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BRA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BRB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BRN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BTN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "BWA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CAF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CAN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CCK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CHE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CHL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CHN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CIV", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CMR", "0.0", "0.0", "F", "F", "", "",
				"Y");

		genarateFreeRate(vector, locCtr, "COD", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "COG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "COK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "COL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "COM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CPV", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CRI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CUB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CUW", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CXR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CYM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CYP", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "CZE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DEU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DGA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DJI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DMA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DNK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		// Four-character identifiers go through exactly the same path, and their keys are simply
		// one character longer. For example, locCtr "X" with call type "0000" gives the key
		// "X0000DOMA".
		genarateFreeRate(vector, locCtr, "DOMA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DOMB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DOMC", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "DZA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ECU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "EGY", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ERI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ESP", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "EST", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ETH", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "FIN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "FJI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "FLK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "FRA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "FRO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "FSM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GAB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GBR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GEO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GGY", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GHA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GIB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GIN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GLP", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GMB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GNB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GNQ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GRC", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GRD", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GRL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GTM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GUF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GUM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "GUY", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "HKG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "HND", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "HRV", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "HTI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "HUN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IDN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IMN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IND", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IOT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IRL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IRN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "IRQ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ISL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ISR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		// The arguments are wrapped differently on this call, but the values are identical to the
		// other calls; only the identifier "ISRP" differs.
		genarateFreeRate(vector, locCtr, "ISRP", "0.0", "0.0", "F", "F", "",
				"", "Y");
		genarateFreeRate(vector, locCtr, "ITA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "JAM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "JEY", "0.0", "0.0", "F", "F", "", "",
				"Y");

		genarateFreeRate(vector, locCtr, "JOR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "JPN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KAZ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KEN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KGZ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KHM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KIR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KNA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KOR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "KWT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LAO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LBN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LBR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LBY", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LCA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LIE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LKA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LSO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LTU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LUX", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "LVA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MAC", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MAF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MAR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MCO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MDA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MDG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MDV", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MEX", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MHL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MKD", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MLI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MLT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MMR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MNE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MNG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MNP", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MOZ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MRT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MSR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MTQ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MUS", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MWI", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MYS", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "MYT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NAM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NCL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NER", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NFK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NGA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NIC", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NIU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NLD", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NOR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NPL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NRU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "NZL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "OMN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PAK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PAN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PER", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PHL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PLW", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PNG", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "POL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		// This identifier and the next one share their first three characters with no separate
		// three-character entry, but they still produce distinct keys, because the whole
		// identifier is appended.
		genarateFreeRate(vector, locCtr, "PRIA", "0.0", "0.0", "F", "F", "",
				"", "Y");
		genarateFreeRate(vector, locCtr, "PRIB", "0.0", "0.0", "F", "F", "",
				"", "Y");
		genarateFreeRate(vector, locCtr, "PRT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PRY", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PSE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "PYF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "QAT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "REU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ROU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "RUS", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "RWA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SAU", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SDN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SEN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SGP", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SHN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SLB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SLE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SLV", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SMR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SOM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SPM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SRB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SSD", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "STP", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SUR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SVK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SVN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SWE", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SWZ", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SXM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SYC", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "SYR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TAA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TCA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TCD", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TGO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "THA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TJK", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TKL", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TKM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TLS", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TON", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TTO", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TUN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TUR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TUV", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TWN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "TZA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "UGA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "UKR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "URY", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "USA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		// "USA", "USAA" and "USAH" each get their own five keys. For example, with locCtr "X" they
		// give "X0000USA", "X0000USAA" and "X0000USAH", so none overwrites another.
		genarateFreeRate(vector, locCtr, "USAA", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "USAH", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "UZB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VAT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VCT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VEN", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VGB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VIR", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VNM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "VUT", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "WLF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "WSM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "YEM", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ZAF", "0.0", "0.0", "F", "F", "", "",
				"Y");
		genarateFreeRate(vector, locCtr, "ZMB", "0.0", "0.0", "F", "F", "", "",
				"Y");
		// To add a nation, insert another call with the same argument pattern before the return.
		// Nothing else in the class needs to change.
		genarateFreeRate(vector, locCtr, "ZWE", "0.0", "0.0", "F", "F", "", "",
				"Y");

		// The table is created fresh on every call and is not cached, so the caller may modify it
		// without affecting later results. Each call rebuilds all entries.
		return vector;

	}

	// Adds one entry per call type, keyed by locCtr + call type + nationUniqueId.
	public static void genarateFreeRate(
			Hashtable<String, RateInfo> freeRateHash, String locCtr,
			String nationUniqueId, String landlineRate, String mobileRate,
			String landlineFreeState, String mobileFreeState,
			String landlineSubscriptionState, String mobileSubscriptionState,
			String useYN) {

		// If the table is null, the call returns silently and adds nothing. getFreeRate always
		// passes a new table, so this branch is only reached by other callers that pass null.
		if (freeRateHash != null) {

			// Runs once for each CALL_TYPE element, giving five iterations with the current array.
			for (int i = 0; i < CALL_TYPE.length; i++) {
				// A separate RateInfo is created for each call type, so the entries never share
				// one mutable object. Changing the fields of the "0001" entry leaves the "0002"
				// entry for the same nation unchanged.
				RateInfo rateInfo = new RateInfo();

				// Worked example: with locCtr "X" and i = 2, CALL_TYPE[2] is "0002", so
				// serviceProductId becomes "X0002".
				rateInfo.serviceProductId = locCtr + CALL_TYPE[i];
				// The key follows the same order as serviceProductId with the nation appended.
				// Tracing "X" + "0002" + "KOR" gives "X0002KOR". A lookup must build its key with
				// the same locCtr, call type and nation in this order, or it will not find the
				// entry.
				String key = locCtr + CALL_TYPE[i] + nationUniqueId;
				// The remaining assignments copy the caller's arguments unchanged onto the entry.
				// Each of the five entries for one nation therefore carries identical rate and
				// flag values and differs only in serviceProductId.
				rateInfo.nationUniqueId = nationUniqueId;
				rateInfo.landlineRate = landlineRate;
				rateInfo.mobileRate = mobileRate;

				rateInfo.landlineFreeState = landlineFreeState;
				rateInfo.mobileFreeState = mobileFreeState;

				rateInfo.landlineSubscriptionState = landlineSubscriptionState;
				rateInfo.mobileSubscriptionState = mobileSubscriptionState;

				// The parameter is spelled useYN, but it is stored in the field useYn. Every entry
				// built by getFreeRate stores "Y" here.
				rateInfo.useYn = useYN;
				// put replaces any existing value with the same key. Calling this twice with the
				// same locCtr and nation therefore keeps the values from the second call and
				// leaves the table size unchanged.
				freeRateHash.put(key, rateInfo);
			}
		}

	}
}
