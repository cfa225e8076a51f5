/*
 * Central table of network settings and message codes for a messenger client. It holds server host
 * and port lists, connect and read time-outs, full HTTP endpoints, format templates, and the codes
 * exchanged with those servers. No logic runs here: every member is a static final value that
 * other classes read, so there is no call order, and these values are the only shared state.
 * Packet identifiers come in three separate sets: four-character strings in PacketNumber, int
 * result ids in PacketResultNumber, and int TCP ids in TcpPacketNumber. Apart from the arrays and
 * the log-host entries, each value is a compile-time constant, so callers get a copy when they
 * compile and must be rebuilt after a change here.
 */
package com.calvivia.android.otog.define;

public class DefineSocketInfo {

    // 보안통신을 위한 버전 코드
    public static final byte VERSION_MAJOR = 1;
    /**
     * Declared as byte, so each version part must fit in -128 to 127; a literal such as 128 would
     * not compile without a cast.
     */
    public static final byte VERSION_MINOR = 1;
    public static final byte CHECK_HASH = 3;
    /**
     * A single '#' is not a regular-expression metacharacter, so String.split with this token
     * splits on the literal character; an input with no '#' yields a one-element array holding the
     * whole string.
     */
    public static final String SERVER_KEY_SPLIT_TOKEN = "#";

    // 업데이트 전용 url
    public static final String APP_VERSION_ADDRESS = "http://messenger-app.example:8888";

    /**
     * Only the array references are final, so any class can still reassign the elements at run
     * time. Polling has one TCP port and one UDP port below, not a port array per host.
     */
    public static final String[] POLLING_SERVER_ADDRESS = {"polling.messenger-app.example"};
    /**
     * SERVER_ADDRESS and SERVER_PORT each hold one entry. If a caller pairs them by index, adding
     * a host without a matching port would make the port lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] SERVER_ADDRESS = {"api1.messenger-app.example"};
    /**
     * Same host as SERVER_ADDRESS but paired with FILE_SERVER_PORT, so file traffic is told apart
     * by port alone.
     */
    public static final String[] FILE_SERVER_ADDRESS = {"api1.messenger-app.example"};

    /**
     * The connect wait is a third of the read wait (5000 against 15000). Handed to java.net calls
     * such as URLConnection.setConnectTimeout, these values are read as milliseconds, and zero
     * there would mean waiting without limit.
     */
    public static final int CONNECT_TIME_OUT = 5000;
    public static final int READ_TIME_OUT = 15000;

    public static final int POLLING_TCP_PORT = 9201;
    public static final int POLLING_UDP_PORT = 9301;
    public static final int[] SERVER_PORT = {8080};
    public static final int[] FILE_SERVER_PORT = {9100};
    public static final String REWARD_CHECK_URL = "http://extgw.messenger-app.example:8008/monetize/check/reward";

    /**
     * The host and port are written into this literal rather than built from SERVER_ADDRESS and
     * SERVER_PORT, so editing those arrays leaves this endpoint unchanged.
     */
    public static final String URL = "http://api1.messenger-app.example:8080/message";

    /**
     * Template for String.format with four %s slots, filled in order t, fid, uid, ist; for
     * example, format(DOWN_PATH, a, b, c, d) puts a after t= and d after ist=. Fewer than four
     * arguments throws MissingFormatArgumentException, extra ones are ignored, and values go in
     * without URL encoding.
     */
    public static final String DOWN_PATH = "http://api1.messenger-app.example:9000/data?t=%s&fid=%s&uid=%s&ist=%s&at=otog";
    /**
     * Same as DOWN_PATH with a fifth slot for l, so the language value is the fifth argument;
     * passing only four throws at format time.
     */
    public static final String DOWN_PATH_LANGUAGE = "http://api1.messenger-app.example:9000/data?t=%s&fid=%s&uid=%s&ist=%s&l=%s&at=otog";

    //KCP
    public static final String KCP_SMS_LOAD_URL = "http://extgw2.messenger-app.example:8805/namecheck/smart_enc/smartcert_start.jsp?user_chat_id=";
    /**
     * The SMS variant above ends in an open query parameter and expects the id to be appended by
     * concatenation. This one takes the device id through its single %s, and the isFirstAuth flag
     * is fixed in the literal.
     */
    public static final String KCP_LOAD_URL = "http://extgw2.messenger-app.example:8805/namecheck/smart_enc/smartcert_start.jsp?device_id=%s&isFirstAuth=Y";

    public static final String WEBVIEW_PAY_URL = "http://pay.messenger-app.example:8888";
    /**
     * This value equals APP_VERSION_ADDRESS character for character, but they are separate
     * constants, so changing one does not move the other.
     */
    public static final String WEBVIEW_BOARD_URL = "http://messenger-app.example:8888";
    public static final String SUB_CALL_URL = "http://api1.messenger-app.example:8099/call";

    /**
     * One relay host and one port, kept as single-entry arrays in the same shape as the message
     * servers.
     */
    public static final String[] GLOBAL_CALL_SERVER_ADDRESS = {"gd1.call-relay.example"};
    public static final int[] GLOBAL_CALL_SERVER_PORT = {62101};

    // Host of the call-log and launcher-log collector; the setting otog.logHost points it at another machine.
    public final static String LOG_HOST = System.getProperty("otog.logHost", "203.0.113.10");
    /**
     * LOG_HOST is not a compile-time constant, so this URL and the next are assembled once during
     * class initialization. Setting the property after this class is loaded has no effect, and
     * callers read these values at run time instead of having them copied in.
     */
    public final static String PING_TEST_URL = "http://" + LOG_HOST + ":8091/calllog.php";
    public final static String FCC_CHECK_URL = "http://" + LOG_HOST + ":8091/pririra_log.php";

    /**
     * The update and quality endpoints each carry their own host and port inside the literal and
     * share nothing with the arrays above.
     */
    public static final String GLOBAL_UPDATE_URL = "http://update1.messenger-app.example:59313/update";
    public static final String GLOBAL_QUALITY_URL = "http://quality.messenger-app.example:59308/quality";

    /**
     * Request and header codes held as strings and compared as text. Every value shown is four
     * characters long, so the header codes keep a leading zero.
     */
    public final static class PacketNumber{
        // HEADER
        public final static String PACKET_100 = "0100"; // KeepAlive
        /**
         * Integer.parseInt reads "0100" as 100, which matches PacketResultNumber.PACKET_100, so a
         * string code and its int result id meet on the numeric value. "0210" parses to 210, and
         * no result id is defined for that value here.
         */
        public final static String PACKET_210 = "0210"; // Login Connection/success/Cancel
        public final static String PACKET_220 = "0220"; // Logoff Connection/success
        public final static String PACKET_230 = "0230"; // ForceLogoff Connection/success/

        /**
         * 3300 and 3400 also have int entries in PacketResultNumber; 3400 appears again in
         * TcpPacketNumber, which is a separate set.
         */
        public final static String PACKET_3300 = "3300"; // Ban Message
        public final static String PACKET_3310 = "3310"; // Update from FireBase
        public final static String PACKET_3320 = "3320";
        public final static String PACKET_3400 = "3400";

        // IDEN
        public final static String PACKET_1320 = "1320"; // reg android gcm
        public final static String PACKET_1000 = "1000"; // iden

        // AUTH
        public final static String PACKET_1010 = "1010"; // auth, send and recv
        public final static String PACKET_1025 = "1025"; // send and recv current ip nation
        public final static String PACKET_1040 = "1040"; // auth
        public final static String PACKET_1100 = "1100"; // auth
        public final static String PACKET_1210 = "1210"; // auth
        public final static String PACKET_1230 = "1230"; // auth
        public final static String PACKET_1370 = "1370"; // auth
        public final static String PACKET_1390 = "1390"; // auth
        public final static String PACKET_1400 = "1400"; // auth
        public final static String PACKET_1402 = "1402"; // auth

        public final static String PACKET_1725 = "1725"; // auth
        public final static String PACKET_1735 = "1735"; // auth
        public final static String PACKET_1745 = "1745"; // auth
        public final static String PACKET_1830 = "1830"; // auth
        public final static String PACKET_1840 = "1840"; // auth
        /**
         * This request maps to two result ids, PACKET_1900_1 and PACKET_1900_2, rather than to a
         * single 1900.
         */
        public final static String PACKET_1900 = "1900"; // auth
        public final static String PACKET_1910 = "1910"; // auth
        public final static String PACKET_2005 = "2005"; // auth
        public final static String PACKET_1630 = "1630"; // auth
        public final static String PACKET_1700 = "1700"; // auth

        // GET
        public final static String PACKET_1015 = "1015"; // send and recv
        public final static String PACKET_1030 = "1030"; // send and recv
        public final static String PACKET_1035 = "1035"; // send and recv
        public final static String PACKET_1065 = "1065"; // send and recv
        public final static String PACKET_1066 = "1066"; // send and recv
        public final static String PACKET_1110 = "1110"; // send and recv
        public final static String PACKET_1120 = "1120"; // send and recv
        public final static String PACKET_1125 = "1125"; // send and recv
        public final static String PACKET_1310 = "1310"; // send and recv
        public final static String PACKET_1305 = "1305"; // send and recv
        public final static String PACKET_1600 = "1600"; // send and recv
        public final static String PACKET_1605 = "1605"; // send and recv
        public final static String PACKET_1615 = "1615"; // send and recv
        public final static String PACKET_1715 = "1715"; // send and recv
        public final static String PACKET_1705 = "1705"; // send and recv
        public final static String PACKET_1710 = "1710"; // send and recv

        // SET
        public final static String PACKET_1060 = "1060"; // send and recv android
        public final static String PACKET_1020 = "1020"; // send and recv
        public final static String PACKET_1055 = "1055"; // send and recv

        // UPDATE
        public final static String PACKET_1050 = "1050"; // send and recv
        public final static String PACKET_1052 = "1052"; // send and recv
        public final static String PACKET_1090 = "1090"; // send and recv
        public final static String PACKET_1095 = "1095"; // send and recv

        //QNA
        public final static String PACKET_2000 = "2000"; // send and recv
        // ETC
        public final static String PACKET_1005 = "1005"; // use folling
        public final static String PACKET_1045 = "1045"; // use folling
        public final static String PACKET_1073 = "1073"; // use folling
        public final static String PACKET_1080 = "1080"; // use folling
        public final static String PACKET_1081 = "1081"; // use folling
        public final static String PACKET_1082 = "1082"; // use folling
        public final static String PACKET_1083 = "1083"; // use folling
        /**
         * Code 1099 has three int result ids, 10991 to 10993, formed by appending one digit to
         * 1099.
         */
        public final static String PACKET_1099 = "1099"; // use follicing

        // invite
        public final static String PACKET_1350 = "1350"; // recv
        public final static String PACKET_1360 = "1360"; // recv
        public final static String PACKET_1610 = "1610"; // recv
        public final static String PACKET_1640 = "1640"; // recv
        public final static String PACKET_1720 = "1720"; // recv

        // upload
        public final static String PACKET_1013 = "1013"; // recv

        //invitaion code
        public final static String PACKET_1395 = "1395"; // allow_coupon_code
        public final static String PACKET_1750 = "1750"; // recv invitaion code

        /**
         * Codes from here to the end of the class carry no grouping. Several, such as 1017 and
         * 1401, also appear as int ids in the other two classes.
         */
        public final static String PACKET_1001 = "1001";
        public final static String PACKET_1011 = "1011";
        public final static String PACKET_1017 = "1017";
        public final static String PACKET_1032 = "1032";
        public final static String PACKET_1033 = "1033";
        public final static String PACKET_1037 = "1037";
        public final static String PACKET_1038 = "1038";
        public final static String PACKET_1061 = "1061";
        public final static String PACKET_1062 = "1062";
        public final static String PACKET_1072 = "1072";
        public final static String PACKET_1075 = "1075";
        public final static String PACKET_1076 = "1076";
        public final static String PACKET_1077 = "1077";
        public final static String PACKET_1078 = "1078";
        public final static String PACKET_1085 = "1085";
        public final static String PACKET_1096 = "1096";
        public final static String PACKET_1097 = "1097";
        public final static String PACKET_1098 = "1098";
        public final static String PACKET_1200 = "1200";
        public final static String PACKET_1201 = "1201";
        public final static String PACKET_1202 = "1202";
        public final static String PACKET_1205 = "1205";
        public final static String PACKET_1225 = "1225";
        public final static String PACKET_1235 = "1235";
        public final static String PACKET_1252 = "1252";
        public final static String PACKET_1257 = "1257";
        public final static String PACKET_1260 = "1260";
        public final static String PACKET_1265 = "1265";
        public final static String PACKET_1300 = "1300";
        public final static String PACKET_1303 = "1303";
        public final static String PACKET_1313 = "1313";
        public final static String PACKET_1315 = "1315";
        public final static String PACKET_1317 = "1317";
        public final static String PACKET_1319 = "1319";
        public final static String PACKET_1322 = "1322";
        public final static String PACKET_1323 = "1323";
        public final static String PACKET_1325 = "1325";
        public final static String PACKET_1326 = "1326";
        public final static String PACKET_1327 = "1327";
        public final static String PACKET_1328 = "1328";
        public final static String PACKET_1329 = "1329";
        public final static String PACKET_1330 = "1330";
        public final static String PACKET_1331 = "1331";
        public final static String PACKET_1333 = "1333";
        public final static String PACKET_1335 = "1335";
        public final static String PACKET_1337 = "1337";
        public final static String PACKET_1338 = "1338";
        public final static String PACKET_1340 = "1340";
        public final static String PACKET_1345 = "1345";
        public final static String PACKET_1355 = "1355";
        public final static String PACKET_1375 = "1375";
        public final static String PACKET_1380 = "1380";
        public final static String PACKET_1385 = "1385";
        public final static String PACKET_1401 = "1401";
        public final static String PACKET_1403 = "1403";
        public final static String PACKET_1500 = "1500";
        public final static String PACKET_1620 = "1620";
        public final static String PACKET_1625 = "1625";
        public final static String PACKET_1635 = "1635";
        public final static String PACKET_1645 = "1645";
        public final static String PACKET_1702 = "1702";
        public final static String PACKET_1730 = "1730";
        public final static String PACKET_1740 = "1740";
        public final static String PACKET_1755 = "1755";
        public final static String PACKET_1820 = "1820";
        public final static String PACKET_1920 = "1920";
    }

    /**
     * Int ids that tell results apart. Base ids reuse the request number, and most variants append
     * a digit, so PACKET_1015_1 is 1015 × 10 + 1 = 10151. No two values in this class are equal,
     * which any switch over them relies on, since duplicate case labels do not compile.
     */
    public final static class PacketResultNumber{

        // header
        public static final int PACKET_100 = 100;

        // iden
        public static final int PACKET_1000 = 1000;

        // auth
        public static final int PACKET_1010 = 1010;
        public static final int PACKET_1040 = 1040;
        public static final int PACKET_1210 = 1210;
        public static final int PACKET_1370 = 1370;

        public static final int PACKET_1725 = 1725;
        public static final int PACKET_1745 = 1745;
        public static final int PACKET_1735 = 1735;
        public static final int PACKET_1830 = 1830;
        public static final int PACKET_1840 = 1840;
        /**
         * These two variants add to the base instead of appending a digit, so 1900 + 1 = 1901. A
         * tenth variant in this style would reach 1910 and clash with PACKET_1910.
         */
        public static final int PACKET_1900_1 = 1901;
        public static final int PACKET_1900_2 = 1902;
        public static final int PACKET_1910 = 1910;
        public static final int PACKET_2005 = 2005;

        // get
        public static final int PACKET_1015 = 1015;
        /**
         * 1255 is not among the PacketNumber strings, so this id does not come from parsing one of
         * them.
         */
        public static final int PACKET_1255 = 1255;
        public static final int PACKET_1710 = 1710;
        public static final int PACKET_1015_1 = 10151;
        public static final int PACKET_1015_2 = 10152;
        public static final int PACKET_1030 = 1030;
        public static final int PACKET_1035 = 1035;
        public static final int PACKET_1605 = 1605;

        // 1330 group //sendee
        public static  final int PACKET_1330 = 1330;
        // set
        public static final int PACKET_1020 = 1020;
        public static final int PACKET_1060 = 1060;
        /**
         * These follow the appended-digit rule from 1225 (1225 × 10 + 1 = 12251) even though their
         * names drop the underscore; PACKET_1225 itself is declared further down.
         */
        public static final int PACKET_12251 = 12251;
        public static final int PACKET_12252 = 12252;

        // update
        public static final int PACKET_1090 = 1090;
        public static final int PACKET_1095 = 1095;
        public static final int PACKET_1097 = 1097;
        public static final int PACKET_1096 = 1096;

        // get
        public static final int PACKET_1385 = 1385;
        public static final int PACKET_1380 = 1380;
        public static final int PACKET_1077 = 1077;
        public static final int PACKET_1076 = 1076;
        public static final int PACKET_1700 = 1700;
        public static final int PACKET_1345 = 1345;
        public static final int PACKET_1300 = 1300;
        public static final int PACKET_1705 = 1705;
        public static final int PACKET_1715 = 1715;

        // setting
        public static final int PACKET_1110 = 1110;
        public static final int PACKET_1205 = 1205;
        public static final int PACKET_1075 = 1075;
        /**
         * The variants of 1085 are listed before the base; declaration order has no effect on the
         * values.
         */
        public static final int PACKET_1085_2 = 10852;
        public static final int PACKET_1085_1 = 10851;
        public static final int PACKET_1085 = 1085;
        public static final int PACKET_1055 = 1055;
        /**
         * 10331 is 1033 with a digit appended, the same form as the numbered variants.
         */
        public static final int PACKET_1033_GOOGLE_PLUS = 10331;
        public static final int PACKET_1033 = 1033;
        public static final int PACKET_1013 = 1013;
        public static final int PACKET_1011 = 1011;
        public static final int PACKET_1038 = 1038;
        public static final int PACKET_1032 = 1032;
        public static final int PACKET_1098 = 1098;
        public static final int PACKET_1257 = 1257;
        public static final int PACKET_1265 = 1265;
        public static final int PACKET_1360 = 1360;
        public static final int PACKET_1052 = 1052;

        // gdpr
        public static final int PACKET_1335 = 1335;

        // invitation code
        public static final int PACKET_1750 = 1750; //recv
        public static final int PACKET_1395 = 1395; //recv
        public static final int PACKET_1337 = 1337; //recv
        public static final int PACKET_2000 = 2000;

        //redeem code.gift
        public static final int PACKET_1071 = 1071;
        public static final int PACKET_1072 = 1072;
        public static final int PACKET_1070 = 1070;
        /**
         * Two more ids built from 1337 with an appended digit, next to the base PACKET_1337
         * declared under invitation code.
         */
        public static final int PACKET_1337_1 = 13371;
        public static final int PACKET_1337_2 = 13372;

        //HTTP
        public static final int HTTP_QNA_LIST = 300;
        public static final int HTTP_QNA_DETAIL = 320;
        public static final int HTTP_QNA_SEND = 310;
        public static final int HTTP_BLOG_LOGIN = 500;
        public static final int HTTP_BLOG_WRITE_POST = 510;
        public static final int APP_VERSION = 5000;

        public static final int PACKET_1017 = 1017;
        public static final int PACKET_1025 = 1025;
        public static final int PACKET_1037 = 1037;
        public static final int PACKET_1045 = 1045;
        public static final int PACKET_1050 = 1050;
        public static final int PACKET_1073 = 1073;
        public static final int PACKET_1078 = 1078;
        public static final int PACKET_1080 = 1080;
        public static final int PACKET_1081 = 1081;
        public static final int PACKET_1082 = 1082;
        public static final int PACKET_1083 = 1083;
        public static final int PACKET_1099_1 = 10991;
        public static final int PACKET_1099_2 = 10992;
        public static final int PACKET_1099_3 = 10993;
        public static final int PACKET_1100 = 1100;
        public static final int PACKET_1125 = 1125;
        public static final int PACKET_1225 = 1225;
        public static final int PACKET_1230 = 1230;
        public static final int PACKET_1235 = 1235;
        public static final int PACKET_1252 = 1252;
        public static final int PACKET_1260 = 1260;
        public static final int PACKET_1303 = 1303;
        public static final int PACKET_1333 = 1333;
        public static final int PACKET_1338 = 1338;
        public static final int PACKET_1340 = 1340;
        public static final int PACKET_1350 = 1350;
        public static final int PACKET_1355 = 1355;
        public static final int PACKET_1375 = 1375;
        public static final int PACKET_1390 = 1390;
        public static final int PACKET_1720 = 1720;
        public static final int PACKET_1730 = 1730;
        public static final int PACKET_1740 = 1740;
        public static final int PACKET_1820 = 1820;
        public static final int PACKET_1920 = 1920;
        public static final int PACKET_3300 = 3300;
        public static final int PACKET_3400 = 3400;
    }

    /**
     * Int ids for the TCP and call channel, forming their own set. 3400 also occurs in
     * PacketResultNumber, so values from both classes must not be mixed in one switch, where 3400
     * would be a duplicate label.
     */
    public final static class TcpPacketNumber{

        // CALL
        public final static int PACKET_2340 = 2340; // udp_test_receive
        public final static int PACKET_2400 = 2400; // udp_test_receive
        public final static int PACKET_3100 = 3100; // udp_test_receive
        public final static int PACKET_3400 = 3400; // use pollingtool,  udp_test_receive

        /**
         * No two values in this class are equal, so they can share a switch; a new id must avoid
         * every existing one.
         */
        public final static int PACKET_2385 = 2385; // restofcl fcc
        public final static int PACKET_1371 = 1371; // try another call gd.
        public final static int PACKET_1396 = 1396; // try another call not use // not use

        public final static int PACKET_2100 = 2100; // try another call not use
        public final static int PACKET_2402 = 2102; // try another call not use

        public final static int PACKET_3101 = 3101; // recv
        public final static int PACKET_3371 = 3371; // recv
        public final static int PACKET_3401 = 3401; // recv

        public final static int PACKET_3370 = 3370; // use pollingtool

        public final static int PACKET_2395 = 2395;
        public final static int PACKET_2403 = 2403;
        public final static int PACKET_3403 = 3403;
        public final static int PACKET_2370 = 2370;
        public final static int PACKET_1401 = 1401;
        public final static int PACKET_3402 = 3402;

        // ETC
        public final static int PACKET_1101 = 1101; // use folling


        /**
         * Neither 1341 nor 1386 appears in PacketNumber or PacketResultNumber, so they exist only
         * as TCP ids.
         */
        public final static int PACKET_1341 = 1341; // send to group
        public final static int PACKET_1386 = 1386; // send to group

    }
}
