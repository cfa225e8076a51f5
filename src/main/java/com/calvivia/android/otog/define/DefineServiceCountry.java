/*
 * Holds fixed lookup data for countries as static constants, with no methods and no logic of its
 * own. SERVICE_COUNTRY gives one row per two-letter code: the three-letter code, a currency code,
 * a quality-level code and a Y/N service flag. SERVICE_COUNTRY_CALL_TYPE is keyed by the same
 * two-letter code but can hold two rows for one country, so it cannot be read by the same index as
 * SERVICE_COUNTRY. BASE_EXCHANGE_DATA is a JSON string whose entries link a currency code from the
 * first table to a three-letter country code, a rate string, a symbol and a decimal-place count.
 * Every member is static, so all readers in the process share the same arrays and the same string.
 */
package com.calvivia.android.otog.define;

/**
 * Declares only static members and no constructor, so Java supplies a default public one, but an
 * instance carries no state of its own. Each two-dimensional table is final only as a reference:
 * any code holding it can still overwrite a row or a cell, and every other reader would then see
 * the change. BASE_EXCHANGE_DATA is not final, so it can be reassigned at run time, and readers
 * get whatever string was stored last. In that JSON, update_contents is an array of objects with
 * the keys eci, ecr, nui, sym, dp, rel and yn. The USD entry has ecr "1.00000" and dp 2, the JPY
 * entry has dp 1 and the KRW entry has dp 0. The nui values mostly match SERVICE_COUNTRY's
 * three-letter codes, but the EUR entry carries "EUR" there instead of a country code.
 */
public class DefineServiceCountry {

    /**
     * A public static final long set from a literal is a compile-time constant, so Java copies the
     * value 20 into every class that reads it. If it is changed here, those classes must be
     * recompiled as well, or they keep the old value. Any check that compares against this
     * constant must match it exactly.
     */
    public static final long SERVICE_COUNTRY_RELEASE   = 20;
    /**
     * Also a compile-time constant, with the value 21, one above SERVICE_COUNTRY_RELEASE. Because
     * the two values differ, code that switches on them can tell them apart. If either value
     * changes, they must stay distinct, or such checks would treat both cases alike.
     */
    public static final long SERVICE_COUNTRY_MODE_RELEASE = 21;


    //ISO2, ISO3, CUR_TYPE, QUALITY_LEVEL, SERVICE TYPE
    public final static String SERVICE_COUNTRY[][] =
            {
                    {"AC", "ASC", "USD", "LT0002", "Y"},
                    {"AD", "AND", "EUR", "LT0002", "Y"},
                    {"AE", "ARE", "USD", "LT0002", "Y"},
                    {"AF", "AFG", "USD", "LT0002", "Y"},
                    {"AG", "ATG", "USD", "LT0002", "Y"},
                    {"AI", "AIA", "USD", "LT0002", "Y"},
                    {"AL", "ALB", "USD", "LT0002", "Y"},
                    {"AM", "ARM", "USD", "LT0002", "Y"},
                    {"AO", "AGO", "USD", "LT0002", "Y"},
                    {"AQ", "ATA", "USD", "LT0002", "Y"},
                    {"AR", "ARG", "USD", "LT0002", "Y"},
                    {"AS", "ASM", "USD", "LT0002", "Y"},
                    {"AT", "AUT", "EUR", "LT0002", "Y"},
                    {"AU", "AUS", "AUD", "LT0002", "Y"},
                    {"AW", "ABW", "USD", "LT0002", "Y"},
                    {"AX", "ALA", "EUR", "LT0002", "Y"},
                    {"AZ", "AZE", "USD", "LT0002", "Y"},
                    {"BA", "BIH", "USD", "LT0002", "Y"},
                    {"BB", "BRB", "USD", "LT0002", "Y"},
                    {"BD", "BGD", "BDT", "LT0002", "Y"},
                    {"BE", "BEL", "EUR", "LT0002", "Y"},
                    {"BF", "BFA", "USD", "LT0002", "Y"},
                    {"BG", "BGR", "USD", "LT0002", "Y"},
                    {"BH", "BHR", "USD", "LT0002", "Y"},
                    {"BI", "BDI", "USD", "LT0002", "Y"},
                    {"BJ", "BEN", "USD", "LT0002", "Y"},
                    {"BL", "BLM", "EUR", "LT0002", "Y"},
                    {"BM", "BMU", "USD", "LT0002", "Y"},
                    {"BN", "BRN", "BND", "LT0002", "Y"},
                    {"BO", "BOL", "USD", "LT0002", "Y"},
                    {"BQ", "BES", "USD", "LT0002", "Y"},
                    {"BR", "BRA", "BRL", "LT0002", "Y"},
                    {"BS", "BHS", "USD", "LT0002", "Y"},
                    {"BT", "BTN", "USD", "LT0002", "Y"},
                    {"BV", "BVT", "NOK", "LT0002", "Y"},
                    {"BW", "BWA", "USD", "LT0002", "Y"},
                    {"BY", "BLR", "USD", "LT0002", "Y"},
                    {"BZ", "BLZ", "USD", "LT0002", "Y"},
                    {"CA", "CAN", "CAD", "LT0002", "Y"},
                    {"CC", "CCK", "AUD", "LT0002", "Y"},
                    {"CD", "COD", "USD", "LT0002", "Y"},
                    {"CF", "CAF", "USD", "LT0002", "Y"},
                    {"CG", "COG", "USD", "LT0002", "Y"},
                    {"CH", "CHE", "CHF", "LT0002", "Y"},
                    {"CI", "CIV", "USD", "LT0002", "Y"},
                    {"CK", "COK", "NZD", "LT0002", "Y"},
                    {"CL", "CHL", "USD", "LT0002", "Y"},
                    {"CM", "CMR", "USD", "LT0002", "Y"},
                    {"CN", "CHN", "CNY", "LT0002", "Y"},
                    {"CO", "COL", "USD", "LT0002", "Y"},
                    {"CR", "CRI", "USD", "LT0002", "Y"},
                    {"CU", "CUB", "USD", "LT0002", "Y"},
                    {"CV", "CPV", "USD", "LT0002", "Y"},
                    {"CW", "CUW", "USD", "LT0002", "Y"},
                    {"CX", "CXR", "AUD", "LT0002", "Y"},
                    {"CY", "CYP", "EUR", "LT0002", "Y"},
                    {"CZ", "CZE", "CZK", "LT0002", "Y"},
                    {"DE", "DEU", "EUR", "LT0002", "Y"},
                    {"DG", "DGA", "GBP", "LT0002", "Y"},
                    {"DJ", "DJI", "USD", "LT0002", "Y"},
                    {"DK", "DNK", "DKK", "LT0002", "Y"},
                    {"DM", "DMA", "USD", "LT0002", "Y"},
                    {"DO", "DOM", "USD", "LT0002", "Y"},
                    {"DZ", "DZA", "USD", "LT0002", "Y"},
                    {"EC", "ECU", "USD", "LT0002", "Y"},
                    {"EE", "EST", "EUR", "LT0002", "Y"},
                    {"EG", "EGY", "EGP", "LT0002", "Y"},
                    {"EH", "ESH", "USD", "LT0002", "Y"},
                    {"ER", "ERI", "USD", "LT0002", "Y"},
                    {"ES", "ESP", "EUR", "LT0002", "Y"},
                    {"ET", "ETH", "USD", "LT0002", "Y"},
                    {"FI", "FIN", "EUR", "LT0002", "Y"},
                    {"FJ", "FJI", "USD", "LT0002", "Y"},
                    {"FK", "FLK", "USD", "LT0002", "Y"},
                    {"FM", "FSM", "USD", "LT0002", "Y"},
                    {"FO", "FRO", "DKK", "LT0002", "Y"},
                    {"FR", "FRA", "EUR", "LT0002", "Y"},
                    {"GA", "GAB", "USD", "LT0002", "Y"},
                    {"GB", "GBR", "GBP", "LT0002", "Y"},
                    {"GD", "GRD", "USD", "LT0002", "Y"},
                    {"GE", "GEO", "USD", "LT0002", "Y"},
                    {"GF", "GUF", "EUR", "LT0002", "Y"},
                    {"GG", "GGY", "GBP", "LT0002", "Y"},
                    {"GH", "GHA", "USD", "LT0002", "Y"},
                    {"GI", "GIB", "GBP", "LT0002", "Y"},
                    {"GL", "GRL", "DKK", "LT0002", "Y"},
                    {"GM", "GMB", "USD", "LT0002", "Y"},
                    {"GN", "GIN", "USD", "LT0002", "Y"},
                    {"GP", "GLP", "EUR", "LT0002", "Y"},
                    {"GQ", "GNQ", "USD", "LT0002", "Y"},
                    {"GR", "GRC", "EUR", "LT0002", "Y"},
                    {"GT", "GTM", "USD", "LT0002", "Y"},
                    {"GU", "GUM", "USD", "LT0002", "Y"},
                    {"GW", "GNB", "USD", "LT0002", "Y"},
                    {"GY", "GUY", "USD", "LT0002", "Y"},
                    {"HK", "HKG", "HKD", "LT0002", "Y"},
                    {"HN", "HND", "USD", "LT0002", "Y"},
                    {"HR", "HRV", "USD", "LT0002", "Y"},
                    {"HT", "HTI", "USD", "LT0002", "Y"},
                    {"HU", "HUN", "HUF", "LT0002", "Y"},
                    {"ID", "IDN", "IDR", "LT0002", "Y"},
                    {"IE", "IRL", "EUR", "LT0002", "Y"},
                    {"IL", "ISR", "ILS", "LT0002", "Y"},
                    {"IM", "IMN", "USD", "LT0002", "Y"},
                    {"IN", "IND", "INR", "LT0002", "Y"},
                    {"IO", "IOT", "GBP", "LT0002", "Y"},
                    {"IQ", "IRQ", "USD", "LT0002", "Y"},
                    {"IR", "IRN", "USD", "LT0002", "Y"},
                    {"IS", "ISL", "USD", "LT0002", "Y"},
                    {"IT", "ITA", "EUR", "LT0002", "Y"},
                    {"JE", "JEY", "USD", "LT0002", "Y"},
                    {"JM", "JAM", "USD", "LT0002", "Y"},
                    {"JO", "JOR", "JOD", "LT0002", "Y"},
                    {"JP", "JPN", "JPY", "LT0002", "Y"},
                    {"KE", "KEN", "USD", "LT0002", "Y"},
                    {"KG", "KGZ", "USD", "LT0002", "Y"},
                    {"KH", "KHM", "USD", "LT0002", "Y"},
                    {"KI", "KIR", "AUD", "LT0002", "Y"},
                    {"KM", "COM", "USD", "LT0002", "Y"},
                    {"KN", "KNA", "USD", "LT0002", "Y"},
                    {"KP", "PRK", "USD", "LT0001", "N"},
                    {"KR", "KOR", "KRW", "LT0001", "Y"},
                    {"KW", "KWT", "USD", "LT0002", "Y"},
                    {"KY", "CYM", "USD", "LT0002", "Y"},
                    {"KZ", "KAZ", "KZT", "LT0002", "Y"},
                    {"LA", "LAO", "USD", "LT0002", "Y"},
                    {"LB", "LBN", "USD", "LT0002", "Y"},
                    {"LC", "LCA", "USD", "LT0002", "Y"},
                    {"LI", "LIE", "CHF", "LT0002", "Y"},
                    {"LK", "LKA", "USD", "LT0002", "Y"},
                    {"LR", "LBR", "USD", "LT0002", "Y"},
                    {"LS", "LSO", "USD", "LT0002", "Y"},
                    {"LT", "LTU", "USD", "LT0002", "Y"},
                    {"LU", "LUX", "EUR", "LT0002", "Y"},
                    {"LV", "LVA", "USD", "LT0002", "Y"},
                    {"LY", "LBY", "USD", "LT0002", "Y"},
                    {"MA", "MAR", "USD", "LT0002", "Y"},
                    {"MC", "MCO", "EUR", "LT0002", "Y"},
                    {"MD", "MDA", "USD", "LT0002", "Y"},
                    {"ME", "MNE", "EUR", "LT0002", "Y"},
                    {"MF", "MAF", "EUR", "LT0002", "Y"},
                    {"MG", "MDG", "USD", "LT0002", "Y"},
                    {"MH", "MHL", "USD", "LT0002", "Y"},
                    {"MK", "MKD", "USD", "LT0002", "Y"},
                    {"ML", "MLI", "USD", "LT0002", "Y"},
                    {"MM", "MMR", "USD", "LT0002", "Y"},
                    {"MN", "MNG", "MNT", "LT0002", "Y"},
                    {"MO", "MAC", "USD", "LT0002", "Y"},
                    {"MP", "MNP", "USD", "LT0002", "Y"},
                    {"MQ", "MTQ", "EUR", "LT0002", "Y"},
                    {"MR", "MRT", "USD", "LT0002", "Y"},
                    {"MS", "MSR", "USD", "LT0002", "Y"},
                    {"MT", "MLT", "EUR", "LT0002", "Y"},
                    {"MU", "MUS", "USD", "LT0002", "Y"},
                    {"MV", "MDV", "USD", "LT0002", "Y"},
                    {"MW", "MWI", "USD", "LT0002", "Y"},
                    {"MX", "MEX", "MXN", "LT0002", "Y"},
                    {"MY", "MYS", "MYR", "LT0002", "Y"},
                    {"MZ", "MOZ", "USD", "LT0002", "Y"},
                    {"NA", "NAM", "USD", "LT0002", "Y"},
                    {"NC", "NCL", "USD", "LT0002", "Y"},
                    {"NE", "NER", "USD", "LT0002", "Y"},
                    {"NF", "NFK", "AUD", "LT0002", "Y"},
                    {"NG", "NGA", "USD", "LT0002", "Y"},
                    {"NI", "NIC", "USD", "LT0002", "Y"},
                    {"NL", "NLD", "EUR", "LT0002", "Y"},
                    {"NO", "NOR", "NOK", "LT0002", "Y"},
                    {"NP", "NPL", "USD", "LT0002", "Y"},
                    {"NR", "NRU", "AUD", "LT0002", "Y"},
                    {"NU", "NIU", "NZD", "LT0002", "Y"},
                    {"NZ", "NZL", "NZD", "LT0002", "Y"},
                    {"OM", "OMN", "USD", "LT0002", "Y"},
                    {"PA", "PAN", "USD", "LT0002", "Y"},
                    {"PE", "PER", "USD", "LT0002", "Y"},
                    {"PF", "PYF", "USD", "LT0002", "Y"},
                    {"PG", "PNG", "USD", "LT0002", "Y"},
                    {"PH", "PHL", "PHP", "LT0002", "Y"},
                    {"PK", "PAK", "PKR", "LT0002", "Y"},
                    {"PL", "POL", "PLN", "LT0002", "Y"},
                    {"PM", "SPM", "EUR", "LT0002", "Y"},
                    {"PR", "PRI", "USD", "LT0002", "Y"},
                    {"PS", "PSE", "JOD", "LT0002", "Y"},
                    {"PT", "PRT", "EUR", "LT0002", "Y"},
                    {"PW", "PLW", "USD", "LT0002", "Y"},
                    {"PY", "PRY", "USD", "LT0002", "Y"},
                    {"QA", "QAT", "USD", "LT0002", "Y"},
                    {"RE", "REU", "EUR", "LT0002", "Y"},
                    {"RO", "ROU", "USD", "LT0002", "Y"},
                    {"RS", "SRB", "USD", "LT0002", "Y"},
                    {"RU", "RUS", "RUB", "LT0002", "Y"},
                    {"RW", "RWA", "USD", "LT0002", "Y"},
                    {"SA", "SAU", "USD", "LT0002", "Y"},
                    {"SB", "SLB", "USD", "LT0002", "Y"},
                    {"SC", "SYC", "USD", "LT0002", "Y"},
                    {"SD", "SDN", "USD", "LT0002", "Y"},
                    {"SE", "SWE", "SEK", "LT0002", "Y"},
                    {"SG", "SGP", "SGD", "LT0002", "Y"},
                    {"SH", "SHN", "USD", "LT0002", "Y"},
                    {"SI", "SVN", "EUR", "LT0002", "Y"},
                    {"SK", "SVK", "EUR", "LT0002", "Y"},
                    {"SL", "SLE", "USD", "LT0002", "Y"},
                    {"SM", "SMR", "EUR", "LT0002", "Y"},
                    {"SN", "SEN", "USD", "LT0002", "Y"},
                    {"SO", "SOM", "USD", "LT0002", "Y"},
                    {"SR", "SUR", "USD", "LT0002", "Y"},
                    {"SS", "SSD", "USD", "LT0002", "N"},
                    {"ST", "STP", "USD", "LT0002", "Y"},
                    {"SV", "SLV", "USD", "LT0002", "Y"},
                    {"SX", "SXM", "USD", "LT0002", "Y"},
                    {"SY", "SYR", "USD", "LT0002", "Y"},
                    {"SZ", "SWZ", "USD", "LT0002", "Y"},
                    {"TA", "TAA", "GBP", "LT0002", "Y"},
                    {"TC", "TCA", "USD", "LT0002", "Y"},
                    {"TD", "TCD", "USD", "LT0002", "Y"},
                    {"TF", "ATF", "EUR", "LT0002", "Y"},
                    {"TG", "TGO", "USD", "LT0002", "Y"},
                    {"TH", "THA", "THB", "LT0002", "Y"},
                    {"TJ", "TJK", "USD", "LT0002", "Y"},
                    {"TK", "TKL", "NZD", "LT0002", "Y"},
                    {"TL", "TLS", "USD", "LT0002", "Y"},
                    {"TM", "TKM", "USD", "LT0002", "Y"},
                    {"TN", "TUN", "USD", "LT0002", "Y"},
                    {"TO", "TON", "USD", "LT0002", "Y"},
                    {"TR", "TUR", "TRY", "LT0002", "Y"},
                    {"TT", "TTO", "USD", "LT0002", "Y"},
                    {"TV", "TUV", "AUD", "LT0002", "Y"},
                    {"TW", "TWN", "TWD", "LT0002", "Y"},
                    {"TZ", "TZA", "USD", "LT0002", "Y"},
                    {"UA", "UKR", "USD", "LT0002", "Y"},
                    {"UG", "UGA", "USD", "LT0002", "Y"},
                    {"US", "USA", "USD", "LT0002", "Y"},
                    {"UY", "URY", "USD", "LT0002", "Y"},
                    {"UZ", "UZB", "USD", "LT0002", "Y"},
                    {"VA", "VAT", "EUR", "LT0002", "Y"},
                    {"VC", "VCT", "USD", "LT0002", "Y"},
                    {"VE", "VEN", "USD", "LT0002", "Y"},
                    {"VG", "VGB", "USD", "LT0002", "Y"},
                    {"VI", "VIR", "USD", "LT0002", "Y"},
                    {"VN", "VNM", "VND", "LT0002", "Y"},
                    {"VU", "VUT", "USD", "LT0002", "Y"},
                    {"WD", "WRD", "USD", "LT0002", "Y"},
                    {"WF", "WLF", "USD", "LT0002", "Y"},
                    {"WS", "WSM", "USD", "LT0002", "Y"},
                    {"YE", "YEM", "USD", "LT0002", "Y"},
                    {"YT", "MYT", "EUR", "LT0002", "Y"},
                    {"ZA", "ZAF", "ZAR", "LT0002", "Y"},
                    {"ZM", "ZMB", "USD", "LT0002", "Y"},
                    {"ZW", "ZWE", "USD", "LT0002", "Y"}
            };

	/**
	 * Each row has six strings: the two-letter code, a code made of that two-letter code plus a
	 * four-digit suffix, a call code "CMT" with the same suffix, two test-number strings, and a
	 * Y/N flag. For example, the AR rows are "AR0001"/"CMT0001" and "AR0004"/"CMT0004". Rows are
	 * sorted by the two-letter code, and a country can appear twice, so a scan that stops at its
	 * first match gets the 0001 or 0003 row before the 0004 row. Only the 0001 rows carry test
	 * numbers; the others hold empty strings. In the AR row, the fifth column is "+54" followed by
	 * the fourth column without its leading zero. The last column is "N" in some rows, such as EH,
	 * the VN 0001 row and WD.
	 */
	public final static String		SERVICE_COUNTRY_CALL_TYPE[][] =
	{	////////////////////////////////////////////////////////////////////////////////////////////////////
		// ISO2 / COUNTRY CODE / CALL / TEST NUMB / TEST PHONE NUMB / (Y/N)
		////////////////////////////////////////////////////////////////////////////////////////////////////
		{	"AC", "AC0004", "CMT0004", "", "",  "Y" },		//ISO3=ASC
		{	"AD", "AD0004", "CMT0004", "", "",  "Y" },
		{	"AE", "AE0004", "CMT0004", "", "",  "Y" },		//ISO3=ARE
		{	"AF", "AF0004", "CMT0004", "", "",  "Y" },		//ISO3=AFG
		{	"AG", "AG0004", "CMT0004", "", "",  "Y" },		//ISO3=ATG
		{	"AI", "AI0004", "CMT0004", "", "",  "Y" },		//ISO3=AIA
		{	"AL", "AL0004", "CMT0004", "", "",  "Y" },		//ISO3=ALB
		{	"AM", "AM0004", "CMT0004", "", "",  "Y" },		//ISO3=ARM
		{	"AO", "AO0004", "CMT0004", "", "",  "Y" },		//ISO3=AGO
		{	"AQ", "AQ0004", "CMT0004", "", "",  "Y" },		//ISO3=ATA
		{	"AR", "AR0001", "CMT0001", "01100000001", "+541100000001",  "Y" },		//ISO3=ARG
		{	"AR", "AR0004", "CMT0004", "", ""  ,  "Y" },				//ISO3=ARG
		{	"AS", "AS0004", "CMT0004", "", "",   "Y" },		//ISO3=ASM
		{	"AT", "AT0001", "CMT0001", "0720000002", "+43720000002",  "Y" },		//ISO3=AUT
		{	"AT", "AT0004", "CMT0004", "", "",  "Y" },
		{	"AU", "AU0001", "CMT0001", "0280000003", "+61280000003",  "Y" },		//ISO3=AUS
		{	"AU", "AU0004", "CMT0004", "", "",  "Y" },
		{	"AW", "AW0004", "CMT0004", "", "",  "Y" },		//ISO3=ABW
		{	"AX", "AX0004", "CMT0004", "", "",  "Y" },		//ISO3=ALA
		{	"AZ", "AZ0004", "CMT0004", "", "",  "Y" },		//ISO3=AZE
		{	"BA", "BA0004", "CMT0004", "", "",  "Y" },		//ISO3=BIH
		{	"BB", "BB0004", "CMT0004", "", "",  "Y" },		//ISO3=BRB
		{	"BD", "BD0004", "CMT0004", "", "",  "Y" },		//ISO3=BGD
		{	"BE", "BE0001", "CMT0001", "020000004", "+3220000004",  "Y" },		//ISO3=BEL
		{	"BE", "BE0004", "CMT0004", "", "",  "Y" },
		{	"BF", "BF0004", "CMT0004", "", "",  "Y" },		//ISO3=BFA
		{	"BG", "BG0001", "CMT0001", "020000005", "+35920000005",  "Y" },		//ISO3=BGR
		{	"BG", "BG0004", "CMT0004", "", "",  "Y" },
		{	"BH", "BH0001", "CMT0001", "16000006", "+97316000006",  "Y" },		//ISO3=BHR
		{	"BH", "BH0004", "CMT0004", "", "",  "Y" },
		{	"BI", "BI0004", "CMT0004", "", "",  "Y" },		//ISO3=BDI
		{	"BJ", "BJ0004", "CMT0004", "", "",  "Y" },		//ISO3=BEN
		{	"BL", "BL0004", "CMT0004", "", "",  "Y" },		//ISO3=BLM
		{	"BM", "BM0004", "CMT0004", "", "",  "Y" },		//ISO3=BMU
		{	"BN", "BN0004", "CMT0004", "", "",  "Y" },		//ISO3=BRN
		{	"BO", "BO0004", "CMT0004", "", "",  "Y" },		//ISO3=BOL
		{	"BQ", "BQ0004", "CMT0004", "", "",  "Y" },		//ISO3=BES
		{	"BR", "BR0001", "CMT0001", "01100000007", "+551100000007",  "Y" },		//ISO3=BRA
		{	"BR", "BR0004", "CMT0004", "", "",  "Y" },
		{	"BS", "BS0004", "CMT0004", "", "",  "Y" },		//ISO3=BHS
		{	"BT", "BT0004", "CMT0004", "", "",  "Y" },		//ISO3=BTN
		{	"BV", "BV0004", "CMT0004", "", "",  "Y" },		//ISO3=BVT
		{	"BW", "BW0004", "CMT0004", "", "",  "Y" },		//ISO3=BWA
		{	"BY", "BY0004", "CMT0004", "", "",  "Y" },		//ISO3=BLR
		{	"BZ", "BZ0004", "CMT0004", "", "",  "Y" },		//ISO3=BLZ
		{	"CA", "CA0001", "CMT0001", "16040000008", "+16040000008",  "Y" },		//ISO3=CAN
		{	"CA", "CA0004", "CMT0004", "", "",  "Y" },		//ISO3=CAN
		{	"CC", "CC0004", "CMT0004", "", "",  "Y" },		//ISO3=CCK
		{	"CD", "CD0004", "CMT0004", "", "",  "Y" },		//ISO3=COD
		{	"CF", "CF0004", "CMT0004", "", "",  "Y" },		//ISO3=CAF
		{	"CG", "CG0004", "CMT0004", "", "",  "Y" },		//ISO3=COG
		{	"CH", "CH0001", "CMT0001", "0220000009", "+41220000009",  "Y" },		//ISO3=CHE
		{	"CH", "CH0004", "CMT0004", "", "",  "Y" },
		{	"CI", "CI0004", "CMT0004", "", "",  "Y" },		//ISO3=CIV
		{	"CK", "CK0004", "CMT0004", "", "",  "Y" },		//ISO3=COK
		{	"CL", "CL0001", "CMT0001", "020000010", "+5620000010",  "Y" },		//ISO3=CHL
		{	"CL", "CL0004", "CMT0004", "", "",  "Y" },
		{	"CM", "CM0004", "CMT0004", "", "",  "Y" },		//ISO3=CMR
		{	"CN", "CN0003", "CMT0003", "", "",  "Y" },		//ISO3=CHN
		{	"CN", "CN0004", "CMT0004", "", "",  "Y" },		//ISO3=CHN
		{	"CO", "CO0004", "CMT0004", "", "",  "Y" },		//ISO3=COL
		{	"CR", "CR0004", "CMT0004", "", "",  "Y" },		//ISO3=CRI
		{	"CU", "CU0004", "CMT0004", "", "",  "Y" },		//ISO3=CUB
		{	"CV", "CV0004", "CMT0004", "", "",  "Y" },		//ISO3=CPV
		{	"CW", "CW0004", "CMT0004", "", "",  "Y" },		//ISO3=CUW
		{	"CX", "CX0004", "CMT0004", "", "",  "Y" },		//ISO3=CXR
		{	"CY", "CY0004", "CMT0004", "", "",  "Y" },		//ISO3=CYP
		{	"CZ", "CZ0001", "CMT0001", "220000011", "+420220000011",  "Y" },		//ISO3=CZE
		{	"CZ", "CZ0004", "CMT0004", "", "",  "Y" },
		{	"DE", "DE0001", "CMT0001", "032200000012", "+4932200000012",  "Y" },		//ISO3=DEU
		{	"DE", "DE0004", "CMT0004", "", "",  "Y" },
		{	"DG", "DG0004", "CMT0004", "", "",  "Y" },		//ISO3=DGA
		{	"DJ", "DJ0004", "CMT0004", "", "",  "Y" },		//ISO3=DJI
		{	"DK", "DK0001", "CMT0001", "80000013", "+4580000013",  "Y" },		//ISO3=DNK
		{	"DK", "DK0004", "CMT0004", "", "",  "Y" },
		{	"DM", "DM0004", "CMT0004", "", "",  "Y" },		//ISO3=DMA
		{	"DO", "DO0004", "CMT0004", "", "",  "Y" },		//ISO3=DOM
		{	"DZ", "DZ0001", "CMT0001", "0980000014", "+213980000014",  "Y" },		//ISO3=DZA
		{	"DZ", "DZ0004", "CMT0004", "", "",  "Y" },
		{	"EC", "EC0004", "CMT0004", "", "",  "Y" },		//ISO3=ECU
		{	"EE", "EE0004", "CMT0004", "", "",  "Y" },		//ISO3=EST
		{	"EG", "EG0004", "CMT0004", "", "",  "Y" },		//ISO3=EGY
		{	"EH", "EH0004", "CMT0004", "", "",  "N" },		//ISO3=ESH
		{	"ER", "ER0004", "CMT0004", "", "",  "Y" },		//ISO3=ERI
		{	"ES", "ES0001", "CMT0001", "910000015", "+34910000015",  "Y" },		//ISO3=ESP
		{	"ES", "ES0004", "CMT0004", "", "",  "Y" },
		{	"ET", "ET0004", "CMT0004", "", "",  "Y" },		//ISO3=ETH
		{	"FI", "FI0004", "CMT0004", "", "",  "Y" },		//ISO3=FIN
		{	"FJ", "FJ0004", "CMT0004", "", "",  "Y" },		//ISO3=FJI
		{	"FK", "FK0004", "CMT0004", "", "",  "Y" },		//ISO3=FLK
		{	"FM", "FM0004", "CMT0004", "", "",  "Y" },		//ISO3=FSM
		{	"FO", "FO0004", "CMT0004", "", "",  "Y" },		//ISO3=FRO
		{	"FR", "FR0001", "CMT0001", "0180000016", "+33180000016",  "Y" },		//ISO3=FRA
		{	"FR", "FR0004", "CMT0004", "", "",  "Y" },
		{	"GA", "GA0004", "CMT0004", "", "",  "Y" },		//ISO3=GAB
		{	"GB", "GB0001", "CMT0001", "02000000017", "+442000000017",  "Y" },		//ISO3=GBR
		{	"GB", "GB0004", "CMT0004", "", "",  "Y" },
		{	"GD", "GD0004", "CMT0004", "", "",  "Y" },		//ISO3=GRD
		{	"GE", "GE0004", "CMT0004", "", "",  "Y" },		//ISO3=GEO
		{	"GF", "GF0004", "CMT0004", "", "",  "Y" },		//ISO3=GUF
		{	"GG", "GG0004", "CMT0004", "", "",  "Y" },		//ISO3=GGY
		{	"GH", "GH0004", "CMT0004", "", "",  "Y" },		//ISO3=GHA
		{	"GI", "GI0004", "CMT0004", "", "",  "Y" },		//ISO3=GIB
		{	"GL", "GL0004", "CMT0004", "", "",  "Y" },		//ISO3=GRL
		{	"GM", "GM0004", "CMT0004", "", "",  "Y" },		//ISO3=GMB
		{	"GN", "GN0004", "CMT0004", "", "",  "Y" },		//ISO3=GIN
		{	"GP", "GP0004", "CMT0004", "", "",  "Y" },		//ISO3=GLP
		{	"GQ", "GQ0004", "CMT0004", "", "",  "Y" },		//ISO3=GNQ
		{	"GR", "GR0001", "CMT0001", "2100000018", "+302100000018",  "Y" },		//ISO3=GRC
		{	"GR", "GR0004", "CMT0004", "", "",  "Y" },
		{	"GT", "GT0004", "CMT0004", "", "",  "Y" },		//ISO3=GTM
		{	"GU", "GU0004", "CMT0004", "", "",  "Y" },		//ISO3=GUM
		{	"GW", "GW0004", "CMT0004", "", "",  "Y" },		//ISO3=GNB
		{	"GY", "GY0004", "CMT0004", "", "",  "Y" },		//ISO3=GUY
		{	"HK", "HK0001", "CMT0001", "30000019", "+85230000019",  "Y" },		//ISO3=HKG
		{	"HK", "HK0004", "CMT0004", "", "",  "Y" },
		{	"HN", "HN0004", "CMT0004", "", "",  "Y" },		//ISO3=HND
		{	"HR", "HR0004", "CMT0004", "", "",  "Y" },		//ISO3=HRV
		{	"HT", "HT0004", "CMT0004", "", "",  "Y" },		//ISO3=HTI
		{	"HU", "HU0001", "CMT0001", "0610000020", "+3610000020",  "Y" },		//ISO3=HUN
		{	"HU", "HU0004", "CMT0004", "", "",  "Y" },
		{	"ID", "ID0004", "CMT0004", "", "",  "Y" },		//ISO3=IDN
		{	"IE", "IE0001", "CMT0001", "0760000021", "+353760000021",  "Y" },		//ISO3=IRL
		{	"IE", "IE0004", "CMT0004", "", "",  "Y" },
		{	"IL", "IL0001", "CMT0001", "030000022", "+97230000022",  "Y" },		//ISO3=ISR
		{	"IL", "IL0004", "CMT0004", "", "",  "Y" },
		{	"IM", "IM0004", "CMT0004", "", "",  "Y" },		//ISO3=IMN
		{	"IN", "IN0003", "CMT0003", "", "",  "Y" },		//ISO3=IND
		{	"IN", "IN0004", "CMT0004", "", "",  "Y" },		//ISO3=IND
		{	"IO", "IO0004", "CMT0004", "", "",  "Y" },		//ISO3=IOT
		{	"IQ", "IQ0004", "CMT0004", "", "",  "Y" },		//ISO3=IRQ
		{	"IR", "IR0004", "CMT0004", "", "",  "Y" },		//ISO3=IRN
		{	"IS", "IS0004", "CMT0004", "", "",  "Y" },		//ISO3=ISL
		{	"IT", "IT0001", "CMT0001", "0690000023", "+390690000023",  "Y" },		//ISO3=ITA
		{	"IT", "IT0004", "CMT0004", "", "",  "Y" },
		{	"JE", "JE0004", "CMT0004", "", "",  "Y" },		//ISO3=JEY
		{	"JM", "JM0004", "CMT0004", "", "",  "Y" },		//ISO3=JAM
		{	"JO", "JO0004", "CMT0004", "", "",  "Y" },		//ISO3=JOR
		{	"JP", "JP0001", "CMT0001", "0340000024", "+81340000024",  "Y" },		//ISO3=JPN
		{	"JP", "JP0004", "CMT0004", "", "",  "Y" },
		{	"KE", "KE0004", "CMT0004", "", "",  "Y" },		//ISO3=KEN
		{	"KG", "KG0004", "CMT0004", "", "",  "Y" },		//ISO3=KGZ
		{	"KH", "KH0004", "CMT0004", "", "",  "Y" },		//ISO3=KHM
		{	"KI", "KI0004", "CMT0004", "", "",  "Y" },		//ISO3=KIR
		{	"KM", "KM0004", "CMT0004", "", "",  "Y" },		//ISO3=COM
		{	"KN", "KN0004", "CMT0004", "", "",  "Y" },		//ISO3=KNA
		{	"KP", "KP0004", "CMT0004", "", "",  "Y" },		//ISO3=PRK
		{	"KR", "KR0001", "CMT0001", "16000025", "+82260000026",  "Y" },		//ISO3=KOR
		{	"KR", "KR0004", "CMT0004", "", "",  "Y" },
		{	"KW", "KW0004", "CMT0004", "", "",  "Y" },		//ISO3=KWT
		{	"KY", "KY0004", "CMT0004", "", "",  "Y" },		//ISO3=CYM
		{	"KZ", "KZ0004", "CMT0004", "", "",  "Y" },		//ISO3=KAZ
		{	"LA", "LA0004", "CMT0004", "", "",  "Y" },		//ISO3=LAO
		{	"LB", "LB0004", "CMT0004", "", "",  "Y" },		//ISO3=LBN
		{	"LC", "LC0004", "CMT0004", "", "",  "Y" },		//ISO3=LCA
		{	"LI", "LI0004", "CMT0004", "", "",  "Y" },		//ISO3=LIE
		{	"LK", "LK0004", "CMT0004", "", "",  "Y" },		//ISO3=LKA
		{	"LR", "LR0004", "CMT0004", "", "",  "Y" },		//ISO3=LBR
		{	"LS", "LS0004", "CMT0004", "", "",  "Y" },		//ISO3=LSO
		{	"LT", "LT0004", "CMT0004", "", "",  "Y" },		//ISO3=LTU
		{	"LU", "LU0001", "CMT0001", "20000027", "+35220000027",  "Y" },		//ISO3=LUX
		{	"LU", "LU0004", "CMT0004", "", "",  "Y" },
		{	"LV", "LV0004", "CMT0004", "", "",  "Y" },		//ISO3=LVA
		{	"LY", "LY0004", "CMT0004", "", "",  "Y" },		//ISO3=LBY
		{	"MA", "MA0004", "CMT0004", "", "",  "Y" },		//ISO3=MAR
		{	"MC", "MC0004", "CMT0004", "", "",  "Y" },		//ISO3=MCO
		{	"MD", "MD0004", "CMT0004", "", "",  "Y" },		//ISO3=MDA
		{	"ME", "ME0004", "CMT0004", "", "",  "Y" },		//ISO3=MNE
		{	"MF", "MF0004", "CMT0004", "", "",  "Y" },		//ISO3=MAF
		{	"MG", "MG0004", "CMT0004", "", "",  "Y" },		//ISO3=MDG
		{	"MH", "MH0004", "CMT0004", "", "",  "Y" },		//ISO3=MHL
		{	"MK", "MK0004", "CMT0004", "", "",  "Y" },		//ISO3=MKD
		{	"ML", "ML0004", "CMT0004", "", "",  "Y" },		//ISO3=MLI
		{	"MM", "MM0004", "CMT0004", "", "",  "Y" },		//ISO3=MMR
		{	"MN", "MN0004", "CMT0004", "", "",  "Y" },		//ISO3=MNG
		{	"MO", "MO0003", "CMT0003", "", "",  "Y" },		//ISO3=MAC
		{	"MO", "MO0004", "CMT0004", "", "",  "Y" },		//ISO3=MAC
		{	"MP", "MP0004", "CMT0004", "", "",  "Y" },		//ISO3=MNP
		{	"MQ", "MQ0004", "CMT0004", "", "",  "Y" },		//ISO3=MTQ
		{	"MR", "MR0004", "CMT0004", "", "",  "Y" },		//ISO3=MRT
		{	"MS", "MS0004", "CMT0004", "", "",  "Y" },		//ISO3=MSR
		{	"MT", "MT0004", "CMT0004", "", "",  "Y" },		//ISO3=MLT
		{	"MU", "MU0004", "CMT0004", "", "",  "Y" },		//ISO3=MUS
		{	"MV", "MV0004", "CMT0004", "", "",  "Y" },		//ISO3=MDV
		{	"MW", "MW0004", "CMT0004", "", "",  "Y" },		//ISO3=MWI
		{	"MX", "MX0001", "CMT0001", "5500000028", "+525500000028",  "Y" },		//ISO3=MEX
		{	"MX", "MX0004", "CMT0004", "", "",  "Y" },
		{	"MY", "MY0001", "CMT0001", "0320000029", "+60320000029",  "Y" },		//ISO3=MYS
		{	"MY", "MY0004", "CMT0004", "", "",  "Y" },
		{	"MZ", "MZ0004", "CMT0004", "", "",  "Y" },		//ISO3=MOZ
		{	"NA", "NA0004", "CMT0004", "", "",  "Y" },		//ISO3=NAM
		{	"NC", "NC0004", "CMT0004", "", "",  "Y" },		//ISO3=NCL
		{	"NE", "NE0004", "CMT0004", "", "",  "Y" },		//ISO3=NER
		{	"NF", "NF0004", "CMT0004", "", "",  "Y" },		//ISO3=NFK
		{	"NG", "NG0004", "CMT0004", "", "",  "Y" },		//ISO3=NGA
		{	"NI", "NI0004", "CMT0004", "", "",  "Y" },		//ISO3=NIC
		{	"NL", "NL0001", "CMT0001", "0850000030", "+31850000030",  "Y" },		//ISO3=NLD
		{	"NL", "NL0004", "CMT0004", "", "",  "Y" },
		{	"NO", "NO0004", "CMT0004", "", "",  "Y" },		//ISO3=NOR
		{	"NP", "NP0004", "CMT0004", "", "",  "Y" },		//ISO3=NPL
		{	"NR", "NR0004", "CMT0004", "", "",  "Y" },		//ISO3=NRU
		{	"NU", "NU0004", "CMT0004", "", "",  "Y" },		//ISO3=NIU
		{	"NZ", "NZ0001", "CMT0001", "090000031", "+6490000031",  "Y" },		//ISO3=NZL
		{	"NZ", "NZ0004", "CMT0004", "", "",  "Y" },
		{	"OM", "OM0004", "CMT0004", "", "",  "Y" },		//ISO3=OMN
		{	"PA", "PA0004", "CMT0004", "", "",  "Y" },		//ISO3=PAN
		{	"PE", "PE0001", "CMT0001", "010000032", "+5110000032",  "Y" },		//ISO3=PER
		{	"PE", "PE0004", "CMT0004", "", "",  "Y" },
		{	"PF", "PF0004", "CMT0004", "", "",  "Y" },		//ISO3=PYF
		{	"PG", "PG0004", "CMT0004", "", "",  "Y" },		//ISO3=PNG
		{	"PH", "PH0004", "CMT0004", "", "",  "Y" },		//ISO3=PHL
		{	"PK", "PK0004", "CMT0004", "", "",  "Y" },		//ISO3=PAK
		{	"PL", "PL0001", "CMT0001", "220000033", "+48220000033",  "Y" },		//ISO3=POL
		{	"PL", "PL0004", "CMT0004", "", "",  "Y" },
		{	"PM", "PM0004", "CMT0004", "", "",  "Y" },		//ISO3=SPM
		{	"PR", "PR0004", "CMT0004", "", "",  "Y" },		//ISO3=PRI
		{	"PS", "PS0004", "CMT0004", "", "",  "Y" },		//ISO3=PSE
		{	"PT", "PT0001", "CMT0001", "300000034", "+351300000034",  "Y" },		//ISO3=PRT
		{	"PT", "PT0004", "CMT0004", "", "",  "Y" },
		{	"PW", "PW0004", "CMT0004", "", "",  "Y" },		//ISO3=PLW
		{	"PY", "PY0004", "CMT0004", "", "",  "Y" },		//ISO3=PRY
		{	"QA", "QA0004", "CMT0004", "", "",  "Y" },		//ISO3=QAT
		{	"RE", "RE0004", "CMT0004", "", "",  "Y" },		//ISO3=REU
		{	"RO", "RO0004", "CMT0004", "", "",  "Y" },		//ISO3=ROU
		{	"RS", "RS0004", "CMT0004", "", "",  "Y" },		//ISO3=SRB
		{	"RU", "RU0004", "CMT0004", "", "",  "Y" },		//ISO3=RUS
		{	"RW", "RW0004", "CMT0004", "", "",  "Y" },		//ISO3=RWA
		{	"SA", "SA0004", "CMT0004", "", "",  "Y" },		//ISO3=SAU
		{	"SB", "SB0004", "CMT0004", "", "",  "Y" },		//ISO3=SLB
		{	"SC", "SC0004", "CMT0004", "", "",  "Y" },		//ISO3=SYC
		{	"SD", "SD0004", "CMT0004", "", "",  "Y" },		//ISO3=SDN
		{	"SE", "SE0001", "CMT0001", "0850000035", "+46850000035",  "Y" },		//ISO3=SWE
		{	"SE", "SE0004", "CMT0004", "", "",  "Y" },
		{	"SG", "SG0001", "CMT0001", "30000036", "+6530000036",  "Y" },		//ISO3=SGP
		{	"SG", "SG0004", "CMT0004", "", "",  "Y" },
		{	"SH", "SH0004", "CMT0004", "", "",  "Y" },		//ISO3=SHN
		{	"SI", "SI0004", "CMT0004", "", "",  "Y" },		//ISO3=SVN
		{	"SK", "SK0004", "CMT0004", "", "",  "Y" },		//ISO3=SVK
		{	"SL", "SL0004", "CMT0004", "", "",  "Y" },		//ISO3=SLE
		{	"SM", "SM0004", "CMT0004", "", "",  "Y" },		//ISO3=SMR
		{	"SN", "SN0004", "CMT0004", "", "",  "Y" },		//ISO3=SEN
		{	"SO", "SO0004", "CMT0004", "", "",  "Y" },		//ISO3=SOM
		{	"SR", "SR0004", "CMT0004", "", "",  "Y" },		//ISO3=SUR
		{	"SS", "SS0004", "CMT0004", "", "",  "Y" },		//ISO3=SSD
		{	"ST", "ST0004", "CMT0004", "", "",  "Y" },		//ISO3=STP
		{	"SV", "SV0004", "CMT0004", "", "",  "Y" },		//ISO3=SLV
		{	"SX", "SX0004", "CMT0004", "", "",  "Y" },		//ISO3=SXM
		{	"SY", "SY0004", "CMT0004", "", "",  "Y" },		//ISO3=SYR
		{	"SZ", "SZ0004", "CMT0004", "", "",  "Y" },		//ISO3=SWZ
		{	"TA", "TA0004", "CMT0004", "", "",  "Y" },		//ISO3=TAA
		{	"TC", "TC0004", "CMT0004", "", "",  "Y" },		//ISO3=TCA
		{	"TD", "TD0004", "CMT0004", "", "",  "Y" },		//ISO3=TCD
		{	"TF", "TF0004", "CMT0004", "", "",  "Y" },		//ISO3=ATF
		{	"TG", "TG0004", "CMT0004", "", "",  "Y" },		//ISO3=TGO
		{	"TH", "TH0001", "CMT0001", "0600000037", "+66600000037",  "Y" },		//ISO3=THA
		{	"TH", "TH0004", "CMT0004", "", "",  "Y" },
		{	"TJ", "TJ0004", "CMT0004", "", "",  "Y" },		//ISO3=TJK
		{	"TK", "TK0004", "CMT0004", "", "",  "Y" },		//ISO3=TKL
		{	"TL", "TL0004", "CMT0004", "", "",  "Y" },		//ISO3=TLS
		{	"TM", "TM0004", "CMT0004", "", "",  "Y" },		//ISO3=TKM
		{	"TN", "TN0004", "CMT0004", "", "",  "Y" },		//ISO3=TUN
		{	"TO", "TO0004", "CMT0004", "", "",  "Y" },		//ISO3=TON
		{	"TR", "TR0001", "CMT0001", "08500000038", "+908500000038",  "Y" },		//ISO3=TUR
		{	"TR", "TR0004", "CMT0004", "", "",  "Y" },
		{	"TT", "TT0004", "CMT0004", "", "",  "Y" },		//ISO3=TTO
		{	"TV", "TV0004", "CMT0004", "", "",  "Y" },		//ISO3=TUV
		{	"TW", "TW0001", "CMT0001", "0970000039", "+886970000039",  "Y" },		//ISO3=TWN
		{	"TW", "TW0004", "CMT0004", "", "",  "Y" },
		{	"TZ", "TZ0004", "CMT0004", "", "",  "Y" },		//ISO3=TZA
		{	"UA", "UA0004", "CMT0004", "", "",  "Y" },		//ISO3=UKR
		{	"UG", "UG0004", "CMT0004", "", "",  "Y" },		//ISO3=UGA
		{	"US", "US0001", "CMT0001", "12130000040", "+12130000040",  "Y" },		//ISO3=USA
		{	"US", "US0004", "CMT0004", "", "",  "Y" },
		{	"UY", "UY0004", "CMT0004", "", "",  "Y" },		//ISO3=URY
		{	"UZ", "UZ0004", "CMT0004", "", "",  "Y" },		//ISO3=UZB
		{	"VA", "VA0004", "CMT0004", "", "",  "Y" },		//ISO3=VAT
		{	"VC", "VC0004", "CMT0004", "", "",  "Y" },		//ISO3=VCT
		{	"VE", "VE0001", "CMT0001", "02410000041", "+582410000041",  "Y" },		//ISO3=VEN
		{	"VE", "VE0004", "CMT0004", "", "",  "Y" },
		{	"VG", "VG0004", "CMT0004", "", "",  "Y" },		//ISO3=VGB
		{	"VI", "VI0004", "CMT0004", "", "",  "Y" },		//ISO3=VIR
		{	"VN", "VN0001", "CMT0001", "0870000042", "+84870000042",  "N" },		//ISO3=VNM
		{	"VN", "VN0004", "CMT0004", "", "",  "Y" },
		{	"VU", "VU0004", "CMT0004", "", "",  "Y" },		//ISO3=VUT
		{	"WD", "WD0003", "CMT0003", "", "",  "N" },		//ISO3=WRD
		{	"WF", "WF0004", "CMT0004", "", "",  "Y" },		//ISO3=WLF
		{	"WS", "WS0004", "CMT0004", "", "",  "Y" },		//ISO3=WSM
		{	"YE", "YE0004", "CMT0004", "", "",  "Y" },		//ISO3=YEM
		{	"YT", "YT0004", "CMT0004", "", "",  "Y" },		//ISO3=MYT
		{	"ZA", "ZA0001", "CMT0001", "0870000043", "+27870000043",  "Y" },		//ISO3=ZAF
		{	"ZA", "ZA0004", "CMT0004", "", "",  "Y" },
		{	"ZM", "ZM0004", "CMT0004", "", "",  "Y" },		//ISO3=ZMB
		{	"ZW", "ZW0004", "CMT0004", "", "",  "Y" }		//ISO3=ZWE
	};


    //======= JSON EXCHANGE RATE DATA
    public static String BASE_EXCHANGE_DATA =
            "{\"ret_code\": 1, \"update_type\": \"UT0011\", \"update_ver\": \"7\", " +
                    "\"update_contents\": [{\"eci\": \"AED\", \"ecr\": \"3.67320\", \"nui\": \"ARE\", " +
                    "\"sym\": \"د.إ\", \"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"AFN\", \"ecr\": \"48.32000\", \"nui\": \"AFG\", \"sym\": \"؋\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ALL\", \"ecr\": \"111.17000\", \"nui\": \"ALB\", \"sym\": \"Lek\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"AMD\", \"ecr\": \"407.22000\", \"nui\": \"ARM\", \"sym\": \"hy\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ANG\", \"ecr\": \"1.78900\", \"nui\": \"CUW\", " +
                    "\"sym\": \"NAƒ\", \"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"AOA\", \"ecr\": \"95.13700\", \"nui\": \"AGO\", \"sym\": \"Kz\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ARS\", \"ecr\": \"4.57400\", \"nui\": \"ARG\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"AUD\", \"ecr\": \"1.12340\", \"nui\": \"AUS\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"AWG\", \"ecr\": \"1.79000\", \"nui\": \"ABW\", \"sym\": \"ƒ\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"AZN\", \"ecr\": \"0.78510\", \"nui\": \"AZE\", \"sym\": \"ман\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BAM\", \"ecr\": \"1.58765\", \"nui\": \"BIH\", \"sym\": \"KM\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BBD\", \"ecr\": \"2.00000\", \"nui\": \"BRB\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BDT\", \"ecr\": \"77.47000\", \"nui\": \"BGD\", \"sym\": \"৳\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"BGN\", \"ecr\": \"1.58963\", \"nui\": \"BGR\", \"sym\": \"лв\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BHD\", \"ecr\": \"0.37700\", \"nui\": \"BHR\", \"sym\": \".د.ب\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BIF\", \"ecr\": \"1435.00000\", \"nui\": \"BDI\", \"sym\": \"FBu\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BMD\", \"ecr\": \"1.00000\", \"nui\": \"BMU\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BND\", \"ecr\": \"1.27490\", \"nui\": \"BRN\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"BOB\", \"ecr\": \"6.96000\", \"nui\": \"BOL\", \"sym\": \"$b\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BRL\", \"ecr\": \"2.38390\", \"nui\": \"BRA\", \"sym\": \"R$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"BSD\", \"ecr\": \"1.00000\", \"nui\": \"BHS\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BTN\", \"ecr\": \"55.24500\", \"nui\": \"BTN\", \"sym\": \"Nu.\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BWP\", \"ecr\": \"7.66284\", \"nui\": \"BWA\", \"sym\": \"P\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BYR\", \"ecr\": \"8260.00000\", \"nui\": \"BLR\", \"sym\": \"p.\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"BZD\", \"ecr\": \"1.94317\", \"nui\": \"BLZ\", \"sym\": \"BZ$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CAD\", \"ecr\": \"1.05380\", \"nui\": \"CAN\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"CDF\", \"ecr\": \"904.00000\", \"nui\": \"COD\", \"sym\": \"FC\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CHF\", \"ecr\": \"0.92900\", \"nui\": \"CHE\", \"sym\": \"CHF\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"CLP\", \"ecr\": \"482.79999\", \"nui\": \"CHL\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CNY\", \"ecr\": \"6.11970\", \"nui\": \"CHN\", \"sym\": \"¥\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"COP\", \"ecr\": \"1788.00000\", \"nui\": \"COL\", \"sym\": \"$\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CRC\", \"ecr\": \"495.17999\", \"nui\": \"CRI\", \"sym\": \"₡\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CUP\", \"ecr\": \"26.50000\", \"nui\": \"CUB\", \"sym\": \"₱\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CVE\", \"ecr\": \"89.10000\", \"nui\": \"CPV\", \"sym\": \"Esc\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"CZK\", \"ecr\": \"19.47210\", \"nui\": \"CZE\", \"sym\": \"Kč\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"DJF\", \"ecr\": \"175.98000\", \"nui\": \"DJI\", \"sym\": \"Fdj\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"DKK\", \"ecr\": \"5.64300\", \"nui\": \"DNK\", \"sym\": \"kr\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"DOP\", \"ecr\": \"38.90000\", \"nui\": \"DOM\", \"sym\": \"RD$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"DZD\", \"ecr\": \"81.39000\", \"nui\": \"DZA\", \"sym\": \"دج\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"EGP\", \"ecr\": \"6.99070\", \"nui\": \"EGY\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"ERN\", \"ecr\": \"15.00000\", \"nui\": \"ERI\", \"sym\": \"Nfk\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ETB\", \"ecr\": \"17.83160\", \"nui\": \"ETH\", \"sym\": \"Br\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"EUR\", \"ecr\": \"0.75670\", \"nui\": \"EUR\", \"sym\": \"€\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"FJD\", \"ecr\": \"1.79598\", \"nui\": \"FJI\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"FKP\", \"ecr\": \"0.63500\", \"nui\": \"FLK\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"GBP\", \"ecr\": \"0.64530\", \"nui\": \"GBR\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"GEL\", \"ecr\": \"1.65880\", \"nui\": \"GEO\", \"sym\": \"ka\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"GHS\", \"ecr\": \"1.95650\", \"nui\": \"GHA\", \"sym\": \"GH₵\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"GMD\", \"ecr\": \"31.10000\", \"nui\": \"GMB\", \"sym\": \"D\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"GNF\", \"ecr\": \"6940.00000\", \"nui\": \"GIN\", \"sym\": \"FG\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"GTQ\", \"ecr\": \"7.83450\", \"nui\": \"GTM\", \"sym\": \"Q\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"GYD\", \"ecr\": \"200.45000\", \"nui\": \"GUY\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"HKD\", \"ecr\": \"7.75410\", \"nui\": \"HKG\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"HNL\", \"ecr\": \"19.05500\", \"nui\": \"HND\", \"sym\": \"L\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"HRK\", \"ecr\": \"6.10725\", \"nui\": \"HRV\", \"sym\": \"kn\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"HTG\", \"ecr\": \"42.05000\", \"nui\": \"HTI\", \"sym\": \"G\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"HUF\", \"ecr\": \"227.70000\", \"nui\": \"HUN\", \"sym\": \"Ft\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"IDR\", \"ecr\": \"10915.00000\", \"nui\": \"IDN\", \"sym\": \"Rp\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"ILS\", \"ecr\": \"3.62570\", \"nui\": \"ISR\", \"sym\": \"₪\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"IMP\", \"ecr\": \"0.63500\", \"nui\": \"IMN\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"INR\", \"ecr\": \"65.71000\", \"nui\": \"IND\", \"sym\": \"Nu.\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"IQD\", \"ecr\": \"1165.62000\", \"nui\": \"IRQ\", \"sym\": \"ع.د\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"IRR\", \"ecr\": \"12255.00000\", \"nui\": \"IRN\", \"sym\": \"﷼\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ISK\", \"ecr\": \"122.21000\", \"nui\": \"ISL\", \"sym\": \"kr\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"JEP\", \"ecr\": \"0.63500\", \"nui\": \"JEY\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"JMD\", \"ecr\": \"88.25000\", \"nui\": \"JAM\", \"sym\": \"J$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"JOD\", \"ecr\": \"0.70850\", \"nui\": \"JOR\", \"sym\": \"دينار\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"JPY\", \"ecr\": \"98.16500\", \"nui\": \"JPN\", \"sym\": \"¥\", " +
                    "\"dp\": 1, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"KES\", \"ecr\": \"84.10000\", \"nui\": \"KEN\", \"sym\": \"KSh\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KGS\", \"ecr\": \"47.10800\", \"nui\": \"KGZ\", \"sym\": \"лв\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KHR\", \"ecr\": \"4105.00000\", \"nui\": \"KHM\", \"sym\": \"៛\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KMF\", \"ecr\": \"399.35501\", \"nui\": \"COM\", \"sym\": \"CF\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KPW\", \"ecr\": \"133.38499\", \"nui\": \"PRK\", \"sym\": \"₩\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KRW\", \"ecr\": \"1138.59998\", \"nui\": \"KOR\", \"sym\": \"₩\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"KWD\", \"ecr\": \"0.28155\", \"nui\": \"KWT\", \"sym\": \"د.ك\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KYD\", \"ecr\": \"0.83819\", \"nui\": \"CYM\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"KZT\", \"ecr\": \"153.00000\", \"nui\": \"KAZ\", \"sym\": \"лв\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"LAK\", \"ecr\": \"7978.00000\", \"nui\": \"LAO\", \"sym\": \"₭\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LBP\", \"ecr\": \"1502.00000\", \"nui\": \"LBN\", \"sym\": \"£\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LKR\", \"ecr\": \"132.00000\", \"nui\": \"LKA\", \"sym\": \"₨\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LRD\", \"ecr\": \"73.50000\", \"nui\": \"LBR\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LSL\", \"ecr\": \"8.16010\", \"nui\": \"LSO\", \"sym\": \"L\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LTL\", \"ecr\": \"2.80281\", \"nui\": \"LTU\", \"sym\": \"Lt\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LVL\", \"ecr\": \"0.56540\", \"nui\": \"LVA\", \"sym\": \"Ls\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"LYD\", \"ecr\": \"1.25700\", \"nui\": \"LBY\", \"sym\": \"LD\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MAD\", \"ecr\": \"8.91580\", \"nui\": \"MAR\", \"sym\": \"د.م.\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MDL\", \"ecr\": \"12.50000\", \"nui\": \"MDA\", \"sym\": \"lei\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MGA\", \"ecr\": \"2233.00000\", \"nui\": \"MDG\", \"sym\": \"francs\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MKD\", \"ecr\": \"49.85000\", \"nui\": \"MKD\", \"sym\": \"ден\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MMK\", \"ecr\": \"873.00000\", \"nui\": \"MMR\", \"sym\": \"K\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MNT\", \"ecr\": \"1617.50000\", \"nui\": \"MNG\", \"sym\": \"₮\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"MOP\", \"ecr\": \"7.99007\", \"nui\": \"MAC\", \"sym\": \"MOP$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MRO\", \"ecr\": \"298.00000\", \"nui\": \"MRT\", \"sym\": \"UM\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MUR\", \"ecr\": \"30.80000\", \"nui\": \"MUS\", \"sym\": \"₨\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MVR\", \"ecr\": \"15.22000\", \"nui\": \"MDV\", \"sym\": \"Rf\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MWK\", \"ecr\": \"267.60001\", \"nui\": \"MWI\", \"sym\": \"MK\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"MXN\", \"ecr\": \"13.35050\", \"nui\": \"MEX\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"MYR\", \"ecr\": \"3.28470\", \"nui\": \"MYS\", \"sym\": \"RM\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"MZN\", \"ecr\": \"27.75000\", \"nui\": \"MOZ\", \"sym\": \"MT\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"NAD\", \"ecr\": \"8.16010\", \"nui\": \"NAM\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"NGN\", \"ecr\": \"159.39999\", \"nui\": \"NGA\", \"sym\": \"₦\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"NIO\", \"ecr\": \"23.62200\", \"nui\": \"NIC\", \"sym\": \"C$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"NOK\", \"ecr\": \"6.11840\", \"nui\": \"NOR\", \"sym\": \"kr\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"NPR\", \"ecr\": \"89.69380\", \"nui\": \"NPL\", \"sym\": \"₨\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"NZD\", \"ecr\": \"1.29490\", \"nui\": \"NZL\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"OMR\", \"ecr\": \"0.38390\", \"nui\": \"OMN\", \"sym\": \"﷼\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"PAB\", \"ecr\": \"1.00000\", \"nui\": \"PAN\", \"sym\": \"B/.\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"PEN\", \"ecr\": \"2.62400\", \"nui\": \"PER\", \"sym\": \"S/.\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"PGK\", \"ecr\": \"2.12540\", \"nui\": \"PNG\", \"sym\": \"K\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"PHP\", \"ecr\": \"44.55000\", \"nui\": \"PHL\", \"sym\": \"₱\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"PKR\", \"ecr\": \"104.51000\", \"nui\": \"PAK\", \"sym\": \"₨\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"PLN\", \"ecr\": \"3.23130\", \"nui\": \"POL\", \"sym\": \"zł\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"PYG\", \"ecr\": \"4400.00000\", \"nui\": \"PRY\", \"sym\": \"Gs\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"QAR\", \"ecr\": \"3.64130\", \"nui\": \"QAT\", \"sym\": \"﷼\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"RON\", \"ecr\": \"3.73130\", \"nui\": \"ROU\", \"sym\": \"lei\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"RSD\", \"ecr\": \"96.28410\", \"nui\": \"SRB\", \"sym\": \"Дин.\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"RUB\", \"ecr\": \"33.28700\", \"nui\": \"RUS\", \"sym\": \"руб\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"RWF\", \"ecr\": \"602.00000\", \"nui\": \"RWA\", \"sym\": \"FRw\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SAR\", \"ecr\": \"3.75045\", \"nui\": \"SAU\", \"sym\": \"﷼\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SBD\", \"ecr\": \"7.23618\", \"nui\": \"SLB\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SCR\", \"ecr\": \"13.75400\", \"nui\": \"SYC\", \"sym\": \"₨\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SDG\", \"ecr\": \"4.42000\", \"nui\": \"SDN\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SEK\", \"ecr\": \"6.62370\", \"nui\": \"SWE\", \"sym\": \"kr\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"SGD\", \"ecr\": \"1.27380\", \"nui\": \"SGP\", \"sym\": \"S$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"SHP\", \"ecr\": \"0.63500\", \"nui\": \"SHN\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SLL\", \"ecr\": \"4310.00000\", \"nui\": \"SLE\", \"sym\": \"Le\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SOS\", \"ecr\": \"1622.00000\", \"nui\": \"SOM\", \"sym\": \"S\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SRD\", \"ecr\": \"3.25000\", \"nui\": \"SUR\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SSP\", \"ecr\": \"1.00000\", \"nui\": \"SSD\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"STD\", \"ecr\": \"19850.00000\", \"nui\": \"STP\", \"sym\": \"Db\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SYP\", \"ecr\": \"64.37000\", \"nui\": \"SYR\", \"sym\": \"£\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"SZL\", \"ecr\": \"8.16010\", \"nui\": \"SWZ\", \"sym\": \"L\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"THB\", \"ecr\": \"32.16000\", \"nui\": \"THA\", \"sym\": \"฿\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"TJS\", \"ecr\": \"4.76420\", \"nui\": \"TJK\", \"sym\": \"tg\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"TMT\", \"ecr\": \"2.85000\", \"nui\": \"TKM\", \"sym\": \"m\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"TND\", \"ecr\": \"1.60850\", \"nui\": \"TUN\", \"sym\": \"د.ت\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"TOP\", \"ecr\": \"1.76523\", \"nui\": \"TON\", \"sym\": \"T$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"TRY\", \"ecr\": \"2.03850\", \"nui\": \"TUR\", \"sym\": \"YTL\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"TTD\", \"ecr\": \"6.37000\", \"nui\": \"TTO\", \"sym\": \"TT$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"TWD\", \"ecr\": \"29.94600\", \"nui\": \"TWN\", \"sym\": \"NT$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"TZS\", \"ecr\": \"1584.00000\", \"nui\": \"TZA\", \"sym\": \"x/y\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"UAH\", \"ecr\": \"8.09200\", \"nui\": \"UKR\", \"sym\": \"₴\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"UGX\", \"ecr\": \"2480.00000\", \"nui\": \"UGA\", \"sym\": \"USh\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"USD\", \"ecr\": \"1.00000\", \"nui\": \"USA\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"UYU\", \"ecr\": \"21.25000\", \"nui\": \"URY\", \"sym\": \"$U\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"UZS\", \"ecr\": \"1928.00000\", \"nui\": \"UZB\", \"sym\": \"лв\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"VEF\", \"ecr\": \"4.30000\", \"nui\": \"VEN\", \"sym\": \"Bs\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"VND\", \"ecr\": \"21118.00000\", \"nui\": \"VNM\", \"sym\": \"₫\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"VUV\", \"ecr\": \"90.05000\", \"nui\": \"VUT\", \"sym\": \"VT\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"WST\", \"ecr\": \"2.36128\", \"nui\": \"WSM\", \"sym\": \"WS$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"XAF\", \"ecr\": \"532.47302\", \"nui\": \"CMR\", \"sym\": \"FCFA\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"XCD\", \"ecr\": \"2.70000\", \"nui\": \"DMA\", \"sym\": \"$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"XOF\", \"ecr\": \"532.34198\", \"nui\": \"CIV\", \"sym\": \"CFA\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"XPF\", \"ecr\": \"96.86750\", \"nui\": \"PYF\", \"sym\": \"F\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"YER\", \"ecr\": \"214.50000\", \"nui\": \"YEM\", \"sym\": \"﷼\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ZAR\", \"ecr\": \"10.26070\", \"nui\": \"ZAF\", \"sym\": \"R\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"Y\"}, " +
                    "{\"eci\": \"ZMK\", \"ecr\": \"4890.00000\", \"nui\": \"ZMB\", \"sym\": \"ZK\", " +
                    "\"dp\": 0, \"rel\": \"7\", \"yn\": \"N\"}, " +
                    "{\"eci\": \"ZWD\", \"ecr\": \"361.89999\", \"nui\": \"ZWE\", \"sym\": \"Z$\", " +
                    "\"dp\": 2, \"rel\": \"7\", \"yn\": \"N\"}" +
                    "]}";
}
