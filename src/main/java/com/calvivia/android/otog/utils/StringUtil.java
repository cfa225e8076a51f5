package com.calvivia.android.otog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * 
 * com.calvivia.android.otog.utils<br>
 * ClassName : StringUtil<br>
 * <br>
 * Description : 입력 문자열에 대한 처리를 하기 위한 Utility Class<br>
 * Method List:<br>
 * checkParameter : 입련 문자열에 대하여 Pattern을 걸어주고 검사 적용 여부를 분석하여준다.<br>
 * getMoneyFormating: 입력 문자열에 대하여 돈 단위(120,000)로 변경하여준다.<br>
 * 
 */
public final class StringUtil {

	public final static char[] CHOSUNG = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
			0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };

	/**
	 * checkParameter switches on these values, so they must stay distinct.
	 */
	public static final int PATTERN_NUMBER = 100;
	public static final int PATTERN_ENGLISH = PATTERN_NUMBER + 1;
	public static final int PATTERN_KOREAN = PATTERN_NUMBER + 2;
	public static final int PATTERN_EMAIL = PATTERN_NUMBER + 3;
	public static final int PATTERN_SIGN_UP = PATTERN_NUMBER + 4;
	/**
	 * An emoticon id runs from this marker through the next emoEndHeader, both included.
	 */
	public static final String emoHeader = "<";
	public static final String emoEndHeader = ">";
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/**
	 * 문자열의 맨 앞자리의 "0"을 제거한다.(예)000123417 -> 123417
	 * 
	 * @param str
	 *            : 문자열
	 * @return 문자열의 맨 앞자리의 "0"을 제거한 값
	 */
	public static String zeroLeftTrim(String str) {
		String ret = str;

		if (ret != null) {
			while (ret.length() > 0) {
				// A string of only zeros gives "", not "0"; null also gives "".
				if (ret.length() == 1 && ret.indexOf("0") == 0) {
					return "";
				}

				if (ret.indexOf("0") == 0) {
					ret = ret.substring(1, ret.length());
				} else {
					break;
				}
			}
		} else {
			ret = "";
		}

		return ret;
	}

	public static final String convertToChosung(final String str) {

		String result = "";
		final int index = str.length();

		for (int i = 0; i < index; i++) {
			final char ch = str.charAt(i);
			// Only precomposed Hangul syllables are reduced; every other character, including
			// single jamo, is copied unchanged.
			if (ch >= 0xac00 && ch <= 0xd7a3) {
				// Each leading consonant covers 588 syllables (21 vowels times 28 finals), so
				// 0xac00 gives index 0 and 0xd7a3 gives 11171 / 588 = 18, the last index of
				// CHOSUNG.
				final int a = (ch - 0xac00) / 588;
				result += CHOSUNG[a];
			} else {
				result += ch;

			}
		}

		return result;
	}

	public static final String convertToNumber(final String str) {
		if (str == null) {
			return "";
		}

		String strs = "";
		String st = null;
		for (int i = 0; i < str.length(); i++) {
			st = str.substring(i, i + 1);
			// Only ASCII digits are kept; every other character is dropped.
			if (st.equals("1") || st.equals("2") || st.equals("3") || st.equals("4") || st.equals("5") || st.equals("6")
					|| st.equals("7") || st.equals("8") || st.equals("9") || st.equals("0")) {
				strs += st;
			}
		}
		return strs;

	}

	public static boolean isNumber(final String str) {
		boolean flag = false;

		try {
			// Long.parseLong accepts a leading '+' or '-' and rejects null, blanks, decimals and
			// values beyond the long range.
			Long.parseLong(str);
			flag = true;
		} catch (NumberFormatException nfe) {
		}

		return flag;
	}

	public static final String setNull(final String str) {
		if (str == null) {
			return "";

		}

		return str;
	}

	/**
	 * checkParameter : 입력된 문자열에 대하여 검증한다.
	 * 
	 * @param mode
	 *            : 검사할 pattern 정보<br>
	 *            PATTERN_NUMBER : 문자열이 숫자인가 ?<br>
	 *            PATTERN_ENGLISH : 문자열이 영문자인가 ?<br>
	 *            PATTERN_KOREAN : 문자열이 한국어인가 ?<br>
	 * @param str
	 *            : 검증할 문자열
	 * @return : 검증 여부(true or false)
	 */
	public static final boolean checkParameter(int mode, String str) {
		boolean result = false;

		switch (mode) {

		case PATTERN_NUMBER:
			// Every pattern except EMAIL uses *, so an empty string passes; an unknown mode always
			// returns false.
			result = (Pattern.matches("^[0-9]*$", str)) ? true : false;
			break;

		case PATTERN_ENGLISH:
			result = (Pattern.matches("^[a-zA-Z]*$", str)) ? true : false;
			break;

		case PATTERN_KOREAN:
			result = (Pattern.matches("^[ㄱ-ㅎ가-힣ㅏ-ㅣ]*$", str)) ? true : false;
			break;

		case PATTERN_EMAIL:
			// Local-part segments may end in runs of '_', '-', '.' or '+', but the address must
			// start and end that part with a letter or digit; the top-level domain is 2 to 6
			// letters.
			result = (Pattern
					.matches("^(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6}$", str)) ? true
					: false;
			break;
		case PATTERN_SIGN_UP:
			result = (Pattern.matches("^[a-zA-Z0-9]*$", str)) ? true : false;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * getMoneyFormating : 금액을 돈 단위로 변경한다. : 예)2640 -> 2,640
	 * 
	 * @param inputStr
	 *            : 금액
	 * @return : 돈 단위로 변경된 문자열
	 */
	public static final String getMoneyFormating(final int inputStr) {
		final DecimalFormat df = new DecimalFormat("#,##0");

		final DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		// The separator is set explicitly so the grouping is ',' in every default locale, e.g.
		// 1234567 gives "1,234,567" and -2640 gives "-2,640".
		dfs.setGroupingSeparator(',');

		df.setGroupingSize(3);
		df.setDecimalFormatSymbols(dfs);

		final String result = df.format(inputStr).toString();
		return result;

	}

	/**
	 * getMoneyFormating : 금액문자열을 돈 단위로 변경한다. : 예)2640 -> 2,640
	 * 
	 * @param inputStr
	 *            : 금액단위 입력(예)2640
	 * @return : 돈 단위로 변경된 문자열
	 */
	public static final String getMoneyFormating(final String inputStr) {
		int number = 0;
		try {
			// Null or unparseable input formats as "0".
			number = Integer.parseInt(inputStr);
		} catch (Exception e) {
			;
		}

		return getMoneyFormating(number);
	}

	/**
	 * transStringToInteger : String 형식의 숫자를 interger형식으로 변환
	 * 
	 * @param value
	 *            String 형식의 숫자
	 * @return Integer 형식의 숫자(실패시 -1)
	 */
	public static int transStringToInteger(String value) {
		// -1 marks null, blank or unparseable input and so cannot be told apart from a real "-1".
		// Surrounding spaces also fail the parse.
		int result = -1;

		if (value == null || "".equals(value.trim())) {
			return result;
		}

		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			;
		}

		return result;

	}

	/**
	 * 숫자를 축약하여 리턴한다.. 예) 1000 -> 1K, 100,000 -> 100K, 1,000,000 -> 1M
	 * 
	 * @param str
	 *            : 축약할 문자열
	 * @return 축약된 문자열
	 */
	public static final String getShortenCount(String str) {
		String formatNum = "0";

		try {
			int number = Integer.parseInt(str);

			// Values are truncated, not rounded: 1999 gives "1K", 999999 gives "999K" and 2500000
			// gives "2M". Negatives are returned unchanged and non-numbers give "0".
			if (number > 999) {
				if (number > 999999) {
					int shortenValue = number / 1000000;
					formatNum = shortenValue + "M";
				} else {
					int shortenValue = number / 1000;
					formatNum = shortenValue + "K";
				}
			} else {
				formatNum = String.valueOf(number);
			}
		} catch (Exception e) {
			;
		}

		return formatNum;
	}

	public interface OnTagClickListener {
		public void onTag(String msg);
	}

	/**
	 * 
	 * getByteSizeToComplex : 문자열의 복합적인 byte를 리턴한다. : 영문(숫자)은 1 byte로 처리하고 그 외 다른
	 * 언어의 문자열 (한글,일본어,..)은 2 byte로 리턴한다.
	 * 
	 * @param content
	 *            : byte 사이즈를 구할 문자열
	 * @return : byte 복합 값
	 */
	public static int getByteSizeToComplex(String content) {
		int size = 0;
		char[] str = content.toCharArray();

		for (int i = 0; i < str.length; i++) {
			// getBytes() uses the default charset; any character encoding to more than 2 bytes
			// counts as 2.
			int len = Character.toString(str[i]).getBytes().length;
			if (len > 2)
				len = 2;

			size += len;
		}
		return size;
	}

	/**
	 * 
	 * changeMoneyForm : 금액 단위가 'P'이면 실수의 소수점 이하 값을 제거하고 돈 단위로 변경한다. 그 외는 입력값을
	 * 그대로 리턴한다.
	 * 
	 * @param moneyStr
	 *            : 변경할 실숫값
	 * @param cur_symbol
	 *            : 금액 단위
	 * @return : 변경된 금액 문자열
	 */
	public static String changeMoneyForm(String moneyStr, String cur_symbol) {
		String money = moneyStr;
		if (cur_symbol.equals("P")) {
			try {
				float fMoney = Float.parseFloat(money);
				// The cast drops the fraction toward zero, so "1234.9" becomes "1,234";
				// unparseable input is returned as given.
				int iMoney = (int) fMoney;
				money = StringUtil.getMoneyFormating(iMoney);
			} catch (Exception e) {
				return moneyStr;
			}
		}
		return money;
	}

	/**
	 * 
	 * changeEnglishDate : 영문 날짜 문자열로 변경한다.
	 * 
	 * @param strMonth
	 *            : (예)01
	 * @return : (예)January
	 */
	public static String changeEnglishDate(String strMonth) {
		String month = strMonth;

		int imonth = 1;
		// Unparseable input keeps imonth at 1 and so returns "January"; a number outside 1..12
		// returns the input unchanged.
		try {
			imonth = Integer.parseInt(month);
		} catch (Exception e) {
		}

		switch (imonth) {
		case 1:
			month = "January";
			break;
		case 2:
			month = "February";
			break;
		case 3:
			month = "March";
			break;
		case 4:
			month = "April";
			break;
		case 5:
			month = "May";
			break;
		case 6:
			month = "June";
			break;
		case 7:
			month = "July";
			break;
		case 8:
			month = "August";
			break;
		case 9:
			month = "September";
			break;
		case 10:
			month = "October";
			break;
		case 11:
			month = "November";
			break;
		case 12:
			month = "December";
			break;
		}

		return month;
	}

	/**
	 * 초 단위 값을 '분:초'로 변경시켜 문자열로 변환시킨다.
	 * 
	 * @param second
	 *            : 초 단위 값
	 * @return 분:초 형식의 문자열
	 */
	public static String getSecondToFormatString(int second) {

		// Minutes are not wrapped into hours, e.g. 125 gives "02:05" and 3725 gives "62:05".
		return String.format("%02d:%02d", second / 60, second % 60);

	}

	/**
	 * getSecretPhoneNumber : 숫자로만 된 전화번호의 일부를 *로 가린다. : 11자리 이상이면 4번째부터 4자리,
	 * 10자리이면 4번째부터 3자리를 가린다.
	 * 
	 * @param phoneNum
	 *            : 전화번호
	 * @return : 변경된 전화번호
	 */
	public static final String getSecretPhoneNumber(String phoneNum) {
		byte[] temp = phoneNum.getBytes();
		// isNumber() admits only ASCII digits and a sign, so byte positions match character
		// positions, e.g. "01012345678" becomes "010****5678" and "0212345678" becomes
		// "021***5678".
		if (isNumber(phoneNum) && temp.length > 10) {
			temp[3] = '*';
			temp[4] = '*';
			temp[5] = '*';
			temp[6] = '*';
		} else if (isNumber(phoneNum) && temp.length == 10) {
			temp[3] = '*';
			temp[4] = '*';
			temp[5] = '*';
		}

		return new String(temp);
	}

	/**
	 * 
	 * changeMoneyFromCurrency : 기준 금액에 환율을 곱한 값을 소수점 자리수에 맞춰 문자열로 변경한다. :
	 * 소수점 자리수가 0이면 돈 단위(예)120,000로 변경한다.
	 * 
	 * @param strBase
	 *            : 기준 금액
	 * @param exchage
	 *            : 환율
	 * @param decimal
	 *            : 소수점 자리수
	 * @param currencyId
	 *            : 화폐 단위
	 * @param getCent
	 *            : true이고 센트 단위 화폐(USD 등)이면 100을 곱하고 소수점 2자리로 변경
	 * @return : 변경된 금액 문자열
	 */
	public static String changeMoneyFromCurrency(String strBase, String exchage, long decimal, String currencyId,
			boolean getCent) {
		String base = strBase;
		if (TextUtils.isEmpty(base)) {
			base = "0";
		}

		String change_exchage = exchage;
		if (TextUtils.isEmpty(change_exchage)) {
			change_exchage = "0";
		}

		double fTotal;
		int iDecimal;

		// For these currencies getCent always formats the amount times 100 with two decimals,
		// whatever decimal says, e.g. base "1.5" times rate "2" gives "300.00".
		if (getCent
				&& (currencyId.equals("USD") || currencyId.equals("CAD") || currencyId.equals("AUD")
						|| currencyId.equals("NZD") || currencyId.equals("HKD") || currencyId.equals("SGD") || currencyId
							.equals("BND"))) {

			iDecimal = 2;
			// A non-numeric base or rate throws NumberFormatException here; only null and empty
			// strings fall back to "0".
			fTotal = (Double.parseDouble(base) * Double.parseDouble(change_exchage)) * 100;

		} else {
			iDecimal = (int) decimal;

			fTotal = Double.parseDouble(base) * Double.parseDouble(change_exchage);
		}

		// A decimal count outside 0..5 keeps this plain float text.
		String strTotal = fTotal + "";
		switch (iDecimal) {
		case 0:
			// Zero decimals rounds to the nearest whole unit and adds grouping commas, e.g. 2639.6
			// becomes "2,640".
			strTotal = StringUtil.getMoneyFormating((int) Math.round(fTotal));
			break;
		case 1:
			strTotal = String.format("%.1f", fTotal);
			break;
		case 2:
			strTotal = String.format("%.2f", fTotal);
			break;
		case 3:
			strTotal = String.format("%.3f", fTotal);
			break;
		case 4:
			strTotal = String.format("%.4f", fTotal);
			break;
		case 5:
			strTotal = String.format("%.5f", fTotal);
			break;
		default:
			break;
		}

		return strTotal;

	}

	public static String getRemoveEmoticonString(String strMsg, EmoticonResource emoticonResource) {
		if (strMsg == null || emoticonResource == null)
			return "";
		String ret = strMsg;

		int startIndex = 0;
		int endIndex = 0;
		// Scanning runs over the original strMsg, while replace() on ret drops every occurrence of
		// a matched id at once. A '<' without a later '>' ends the scan.
		while ((startIndex = strMsg.indexOf(emoHeader, startIndex)) != -1) {

			endIndex = strMsg.indexOf(emoEndHeader, startIndex);
			if (endIndex == -1) {

				break;
			}

			endIndex += emoEndHeader.length();

			String emoId = strMsg.substring(startIndex, endIndex);

			if (emoticonResource.isEmoticon(emoId)) {
				ret = ret.replace(emoId, "");
			}

			startIndex = endIndex;
		}

		return ret;
	}

	public static Spannable getImoticonSpannable(Context context, String strMsg, EmoticonResource emoticonResource,
			boolean isToast) {
		if (TextUtils.isEmpty(strMsg) || emoticonResource == null)
			return null;

		int emoticonTextSize = -1;
		if (emoticonTextSize == -1 && !isToast)
			emoticonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_txt_size);
		else
			emoticonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_chatlist_size);

		int startIndex = 0;
		int endIndex = 0;
		Spannable ss = null;
		String spanStr = strMsg;
		while ((startIndex = spanStr.indexOf(emoHeader, startIndex)) != -1) {
			if (ss == null) {
				// The Spannable is only created once a '<' is found, so a message without one
				// returns null, not a plain Spannable.
				ss = spannableFactory.newSpannable(strMsg);
			}
			endIndex = spanStr.indexOf(emoEndHeader, startIndex);
			if (endIndex == -1) {

				break;
			}

			endIndex += emoEndHeader.length();

			String emoId = spanStr.substring(startIndex, endIndex);

			Bitmap bm = emoticonResource.getEmoticonBitmap(emoId, emoticonTextSize, emoticonTextSize);
			if (bm != null) {

				// Offsets from spanStr are valid for ss because both come from the same unchanged
				// strMsg.
				ss.setSpan(new ImageSpan(bm), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			startIndex = endIndex;
		}

		return ss;
	}

	public static Spannable getImoticonSpannable(Context context, String strMsg, EmoticonResource emoticonResource,
			int emoticonSize) {
		return getImoticonSpannable(context, strMsg, emoticonResource, emoticonSize, true);
	}

	public static Spannable getImoticonSpannable(Context context, String strMsg, EmoticonResource emoticonResource,
			int emoticonSize, boolean isMakeLarge) {
		if (strMsg == null)
			return null;

		int emoticonTextSize = emoticonSize;
		if (emoticonTextSize == -1)
			emoticonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_txt_size);

		int startIndex = 0;
		int endIndex = 0;
		Spannable ss = null;
		String spanStr = strMsg;
		while ((startIndex = spanStr.indexOf(emoHeader, startIndex)) != -1) {
			if (ss == null) {
				ss = spannableFactory.newSpannable(strMsg);
			}
			endIndex = spanStr.indexOf(emoEndHeader, startIndex);
			if (endIndex == -1) {

				break;
			}

			endIndex += emoEndHeader.length();

			String emoId = spanStr.substring(startIndex, endIndex);

			// 메시지 전체가 이모티콘 하나이면 원래 크기로 표시
			Bitmap bm = null;
			// Only when the whole message is this one id; the -1 sizes ask for the bitmap at its
			// own size.
			if (spanStr.length() == emoId.length() && isMakeLarge) {
				bm = emoticonResource.getEmoticonBitmap(emoId, -1, -1);
			} else {
				bm = emoticonResource.getEmoticonBitmap(emoId, emoticonTextSize, emoticonTextSize);
			}
			if (bm != null) {

				ss.setSpan(new ImageSpan(bm), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			startIndex = endIndex;
		}

		return ss;
	}

	/**
	 * getTagSendString : &lt;t&gt;...&lt;/t&gt; 태그가 포함된 문자열을 일반 메시지(M)와 태그(T) 항목의
	 * JSON 문자열로 변환한다. 태그가 없으면 입력값을 그대로 리턴한다.
	 */
	public static String getTagSendString(String strReply) {
		if (strReply.indexOf("<t>") < 0 || strReply.indexOf("</t>") < 0) {
			return strReply;
		}
		ArrayList<String> arrReplys = new ArrayList<String>();
		int iCur = 0;
		int i = 1;
		while (true) {
			int startIndex = strReply.indexOf("<t>", iCur);
			if (startIndex == -1) {
				break;
			}
			int endIndex = strReply.indexOf("</t>", startIndex);
			if (endIndex == -1) {
				break;
			}

			String temp = strReply.substring(iCur, startIndex);

			if (temp != null && !temp.equals("")) {

				// Backslashes must be doubled before quotes are escaped; in the other order the
				// backslash added in front of each quote would be doubled as well.
				temp = temp.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
						.replace("\t", "\\t");
				// seq counts only the non-empty pieces and starts at 1, e.g. "a<t>b</t>c" gives M
				// "a" as 1, T "b" as 2 and M "c" as 3, inside {"item":[...]}.
				arrReplys.add(String.format("{\"seq\":\"%d\",\"type\":\"M\",\"value\":\"%s\"}", i, temp));
				i++;
			}
			// The offset 3 is the length of "<t>" and the 4 below is the length of "</t>", so the
			// tag markers never reach the JSON values.
			temp = strReply.substring(startIndex + 3, endIndex);

			if (temp != null && !temp.equals("")) {

				temp = temp.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
						.replace("\t", "\\t");
				arrReplys.add(String.format("{\"seq\":\"%d\",\"type\":\"T\",\"value\":\"%s\"}", i, temp));
				i++;
			}

			iCur = endIndex + 4;
		}
		String temp = strReply.substring(iCur, strReply.length());

		if (!(temp == null || temp.equals(""))) {
			temp = temp.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
					.replace("\t", "\\t");
			arrReplys.add(String.format("{\"seq\":\"%d\",\"type\":\"M\",\"value\":\"%s\"}", i, temp));
			i++;
		}
		if (arrReplys.equals("")) {
			return strReply;
		}

		String returnStr = "{\"item\":[";
		for (int j = 0; j < arrReplys.size(); j++) {

			if (j == arrReplys.size() - 1) {
				returnStr = returnStr + arrReplys.get(j);
			} else {
				returnStr = returnStr + arrReplys.get(j) + ",";
			}
		}
		returnStr = returnStr + "]}";
		strReply = returnStr;

		return strReply;

	}

	public static String getDivideBirthDay(String birtDay) {
		String divideDay = birtDay;
		// Only 8-character input is split, e.g. "19900131" becomes "1990/01/31"; anything else,
		// null included, is returned as given.
		if (divideDay != null && divideDay.length() == 8) {
			divideDay = divideDay.substring(0, 4) + "/" + divideDay.substring(4, 6) + "/" + divideDay.substring(6, 8);
		}

		return divideDay;
	}

	/**
	 * isNewVersion : 서버 버전이 앱 버전보다 높은지 확인한다.(major.minor.patch 비교)
	 * 
	 * @param server_version
	 *            : 서버 버전
	 * @param app_version
	 *            : 어플리케이션 버전
	 * @return : 서버 버전이 더 높으면 true
	 * 
	 */
	public static boolean isNewVersion(String server_version, String app_version) {
		boolean flag = false;

		String div_server[] = Stoken(server_version, ".");
		String div_app[] = Stoken(app_version, ".");

		// Versions with fewer than three dot-separated parts count as not newer; parts after the
		// third are ignored.
		if (div_server.length < 3 || div_app.length < 3)
			return flag;
		try {
			// Parts compare as integers, so "1.10.0" is newer than "1.9.5". Equal versions leave
			// false, and a part that fails to parse leaves false unless an earlier part already
			// decided.
			if (Integer.parseInt(div_server[0]) > Integer.parseInt(div_app[0]))
				flag = true;
			else if (Integer.parseInt(div_server[0]) < Integer.parseInt(div_app[0]))
				flag = false;
			else if (Integer.parseInt(div_server[1]) > Integer.parseInt(div_app[1]))
				flag = true;
			else if (Integer.parseInt(div_server[1]) < Integer.parseInt(div_app[1]))
				flag = false;
			else if (Integer.parseInt(div_server[2]) > Integer.parseInt(div_app[2]))
				flag = true;
			else if (Integer.parseInt(div_server[2]) < Integer.parseInt(div_app[2]))
				flag = false;

		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * Stoken() : 문자열을 분리시키는 함수
	 * 
	 * @param receive
	 *            : 분리시킬 문자열
	 * @param key
	 *            : 분리 key.
	 * @return : 분리된 문자열 배열(실패시 null)
	 * 
	 */
	public static String[] Stoken(String receive, String key) {
		String strArray[] = null;
		try {
			// Each character of key is a delimiter and empty tokens are dropped, so "1..2" gives
			// {"1", "2"}. The string is tokenized twice, first to size the array.
			StringTokenizer st = new StringTokenizer(receive, key);
			int count = 0;
			while (st.hasMoreElements()) {
				st.nextElement();
				count++;
			}
			strArray = new String[count];

			count = 0;
			st = new StringTokenizer(receive, key);
			while (st.hasMoreElements()) {
				strArray[count++] = (String) st.nextElement();
			}
		} catch (Exception e) {
			// Any exception yields null instead of an array.
			strArray = null;
		}

		return strArray;
	}

	/**
	 * getNumberAndPlusOtherTrim : 숫자와 '+'만 남기고 나머지 문자열을 제거하여 문자열을 구한다.
	 * 
	 * @param str
	 *            : 입력 문자열
	 * @return : 찾아낸 문자열
	 */
	public static String getNumberAndPlusOtherTrim(final String str) {
		if (str == null) {
			return "";
		}

		String strs = "";
		String st = null;
		for (int i = 0; i < str.length(); i++) {
			st = str.substring(i, i + 1);
			// A '+' is kept wherever it occurs, e.g. "+82 10-1234" gives "+82101234".
			if (st.equals("1") || st.equals("2") || st.equals("3") || st.equals("4") || st.equals("5") || st.equals("6")
					|| st.equals("7") || st.equals("8") || st.equals("9") || st.equals("+") || st.equals("0")) {
				strs += st;
			}
		}
		return strs;
	}
	
	
	/**
	 * getShortMsg : 메시지가 maxLine 줄을 넘으면 그 전까지 자른 문자열을, 넘지 않으면 빈 문자열을 리턴한다.
	 * 한글은 2, 그 외 문자는 1로 세어 maxChar에 이르면 줄을 바꾼 것으로 본다.
	 */
	public static String getShortMsg(String strMsg,int maxLine,int maxChar){
		int size = 0;
		int lineCnt = 0; 
		boolean isShort = false;
		
		String returnMsg = "";
		char[] str = strMsg.toCharArray();
		for (int i = 0; i < str.length; i++) {
			char ch = str[i];
			String s  = Character.toString(str[i]);
			if(ch == '\n'){
				lineCnt += 1;
				size = 0;
			}else if(checkParameter(PATTERN_KOREAN,s)){
				size += 2;
			}else{
				size += 1;
			}
			
			// The character that reaches maxChar is counted on the line it ends. With maxLine 2
			// and maxChar 5, "abcdefghij" returns "abcdefgh".
			if(size >= maxChar){
				lineCnt += 1;
				size = 0;
			}
			if(lineCnt >= maxLine){
				isShort = true;
				break;
			}
			returnMsg += s;
		}
		// A message that fits within maxLine lines returns an empty string, not the message.
		if(!isShort){
			returnMsg = "";
		}
		
		return returnMsg;
	}
	
	public static String getKoreanZeroAddNumber(String nationName, String phoneCode, String phoneNumber) {
		String result = phoneNumber;
		if (phoneCode == null)
			return result;
		if (phoneNumber == null)
			result = "";
		else if (phoneNumber.length() > 9 && (( phoneCode.equals("KOR") || phoneCode.equals("82") ) && nationName.equals("KR") || (phoneCode.equals("JPN") || phoneCode.equals("81")) && nationName.equals("JP"))) {
			if (!phoneNumber.startsWith("0")) {
				result = "0" + phoneNumber;
			}
		}

		return result;
	}
	
	public static String getLanguageString(Context context, String langCode){
		// An unknown code returns an empty string.
		if(langCode.equals("LT0001"))
			return context.getString(R.string.cm_korean);
		else if(langCode.equals("LT0002"))
			return context.getString(R.string.cm_english);
		else if(langCode.equals("LT0003"))
			return context.getString(R.string.cm_japanese);
		else if(langCode.equals("LT0004"))
			return context.getString(R.string.cm_chiness);
		else if(langCode.equals("LT0005"))
			return context.getString(R.string.cm_portuguese);
		else if(langCode.equals("LT0006"))
			return context.getString(R.string.cm_spanish);
		else if(langCode.equals("LT0007"))
			return context.getString(R.string.cm_french);
		else if(langCode.equals("LT0008"))
			return context.getString(R.string.cm_russian);
		else if(langCode.equals("LT0009"))
			return context.getString(R.string.cm_vietnamese);
		else if(langCode.equals("LT0010"))
			return context.getString(R.string.cm_hindi);
		else if(langCode.equals("LT0011"))
			return context.getString(R.string.cm_arabic);
		else if(langCode.equals("LT0012"))
			return context.getString(R.string.cm_deutsch);
		else if(langCode.equals("LT0013"))
			return context.getString(R.string.cm_turkish);
		else if(langCode.equals("LT0014"))
			return context.getString(R.string.cm_italian);
		else if(langCode.equals("LT0015"))
			return context.getString(R.string.cm_thai);
		else if(langCode.equals("LT0016"))
			return context.getString(R.string.cm_bengali);
		else
			return "";
	}

}
