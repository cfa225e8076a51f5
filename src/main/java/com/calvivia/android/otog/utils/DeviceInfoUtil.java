/*
 * Gathers device, SIM, network and locale facts and keeps several of them in SharedPreferences, so
 * stored values can override or stand in for live readings. Country codes come from
 * TelephonyManager readings (the operator numeric string, the country ISO and the operator name).
 * These pass through removeTokenChar and getServiceNationIdFromMcc. The SIM side and the network
 * side each have a live variant (getRealSubCtr, getRealCurCtr) and a preference-backed variant
 * (getSubCtr, getLocCtr) that setSubCtr and setLocCtr feed. The device id is cached under
 * DEVICE_ID in COMMON and, through checkDeivceIdSave, mirrored to a file on external storage whose
 * content wins once it exists. All methods are static; the only shared state is the three
 * preference files COMMON, TALK and GLOBAL.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

/**
 * 디바이스 정보 수집 유틸 클래스
 * 
 */
public class DeviceInfoUtil {
	/**
	 * Separator characters that removeTokenChar strips from operator names before country
	 * resolution.
	 */
	public static final String Token_1 = "&";
	public static final String Token_2 = "|";
	public static final String Token_3 = "`";

	public static String getRooting(Context context) {
		// The default "3" survives only if constructing RootBeer or calling isRooted throws,
		// because the catch swallows the error. Callers therefore see three outcomes: "1" rooted,
		// "2" not rooted, "3" check failed.
		String isRooting = "3";

		try {
			RootBeer rootBeer = new RootBeer(context);

    		if(rootBeer.isRooted()) {
    			// Root 되었을 때
    			isRooting = "1";
    		} else {
    			// Root 아닐때
    			isRooting = "2";
    		}

		} catch(Exception e) { }

		return isRooting;
	}
	
	/**
	 * 디바이스 SIM Serial Number 수집
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimSerialNumber(Context context) {
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String num = tManager.getSimSerialNumber();
		// A null serial becomes "", so callers can concatenate or compare the result without null
		// checks.
		if (num == null) {
			num = "";
		}
		return num;
	}

	// 단말에 삽입된 국가코드
	public static String getSubCtr(Context context) {
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Delegates so that the SIM_SUB_CTR override in the two-argument overload applies here
		// too.
		return getSubCtr(context, tManager);
	}

	public static String getSubMno(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return getSubMno(tManager);
	}

	public static String getSubMno(TelephonyManager tManager) {
		// Returns the SIM operator's numeric string unchanged; its first three digits are what
		// getServiceNationIdFromMcc reads as the country code. Null becomes "".
		String mno = tManager.getSimOperator();
		if (mno == null) {
			mno = "";
		}
		return mno;
	}

	// 최근 망접속 발생 국가코드
	public static String getLocCtr(Context context) {
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Delegates so that the live-first, stored-second order of the two-argument overload
		// applies.
		return getLocCtr(context, tManager);
	}

	// 국가 설정
	public static void setLocCtr(SharedPreferences.Editor edit, Context context, String loc) {
		// A caller may pass its own editor to reuse it; with null, the COMMON file is opened.
		// Either way commit() runs here synchronously, so the value is on disk before return,
		// along with any other edits already pending on a passed editor.
		if (edit == null) {
			SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			edit = sp.edit();
		}
		// SIM_CUR_LOC is the key getLocCtr reads when no live network country is available.
		edit.putString("SIM_CUR_LOC", loc);
		edit.commit();
	}

	/**
	 * Stores a SIM country under SIM_SUB_CTR in COMMON. Once set, getSubCtr returns it instead of
	 * the value read from the SIM until it is overwritten. Null-editor handling and the
	 * synchronous commit match setLocCtr.
	 */
	public static void setSubCtr(SharedPreferences.Editor edit, Context context, String sub) {
		if (edit == null) {
			SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			edit = sp.edit();
		}
		edit.putString("SIM_SUB_CTR", sub);
		edit.commit();
	}

	/**
	 * Writes REG_PHONE_NUM to the TALK file, which is the key getPhoneNumber prefers over the
	 * number read from the line.
	 */
	public static void setPhoneNumber(SharedPreferences.Editor edit, Context context, String phone) {
		if (edit == null) {
			SharedPreferences sp = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			edit = sp.edit();
		}
		edit.putString("REG_PHONE_NUM", phone);
		edit.commit();
	}

	/**
	 * Writes REGIST_PHONE_NUMBER to the separate GLOBAL file; no method in this class reads that
	 * key back.
	 */
	public static void setGlobalUsedPhoneNumber(SharedPreferences.Editor edit, Context context, String phone) {
		if (edit == null) {
			SharedPreferences sp = context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
			edit = sp.edit();
		}
		edit.putString("REGIST_PHONE_NUMBER", phone);
		edit.commit();
	}
	
	/**
	 * Computes the SIM country from the SIM operator string, SIM country ISO and SIM operator
	 * name, but uses it only as the default: a SIM_SUB_CTR value saved by setSubCtr always wins.
	 * Example: operator "45005" and ISO "kr" become MCC "450" and "KR", which resolves to "KR"
	 * unless a stored value exists.
	 */
	public static String getSubCtr(Context context, TelephonyManager tManager) {
		SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String servNationId = tManager.getSimOperator();

		String isoId = tManager.getSimCountryIso();
		if(isoId == null) {
			isoId = "";
		}
		else {
			// Upper-casing matters because the MCC fallback returns isoId as it is, and
			// checkCountry and getRoaminYN compare codes case-sensitively.
			isoId = isoId.toUpperCase();
		}
		String networkNm = tManager.getSimOperatorName();
		if(networkNm == null) {
			networkNm = "";
		}
		else {
			// Upper-cased so the operator-name shortcut in getServiceNationIdFromMcc, which
			// compares against upper-case names, matches however the SIM reports case.
			networkNm = networkNm.toUpperCase();
		}

		String tmp = getServiceNationIdFromMcc(servNationId,isoId,removeTokenChar(networkNm));
		
		// The computed tmp is only the default passed to getString, so it is returned only when
		// nothing is stored under SIM_SUB_CTR.
		return sp.getString("SIM_SUB_CTR", tmp);
	}

	// 최근 망접속 발생 국가
	public static String getLocCtr(Context context, TelephonyManager tManager) {
		String rst = "";
		// The live network country comes first; the stored SIM_CUR_LOC is consulted only when that
		// reading is empty.
		String tName = getRealCurCtr(context);

		if (TextUtils.isEmpty(tName) == false) {
			rst = tName;
		} else {
			SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			String servNationId = tManager.getNetworkOperator();
			String isoId = tManager.getNetworkCountryIso();
			if (isoId == null) {
				isoId = "";
			} else {
				isoId = isoId.toUpperCase();
			}

			String networkNm = tManager.getNetworkOperatorName();
			if (networkNm == null) {
				networkNm = "";
			} else {
				networkNm = networkNm.toUpperCase();
			}

			// Repeats getRealCurCtr's computation with the passed manager and serves only as the
			// default for the stored SIM_CUR_LOC lookup.
			String tmp = getServiceNationIdFromMcc(servNationId, isoId, removeTokenChar(networkNm));
			rst = sp.getString("SIM_CUR_LOC", tmp);
		}

		return rst;
	}
	
	/**
	 * Live network-side country with no preference lookup; getLocCtr consults it before any stored
	 * value.
	 */
	public static String getRealCurCtr(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String servNationId = tManager.getNetworkOperator();

		String isoId = tManager.getNetworkCountryIso();
		if (isoId == null) {
			isoId = "";
		} else {
			isoId = isoId.toUpperCase();
		}

		String networkNm = tManager.getNetworkOperatorName();
		if (networkNm == null) {
			networkNm = "";
		} else {
			networkNm = networkNm.toUpperCase();
		}

		String tmp = getServiceNationIdFromMcc(servNationId, isoId,removeTokenChar(networkNm));

		return tmp;
	}

	/**
	 * Same computation as getSubCtr but ignores any SIM_SUB_CTR override, so the result reflects
	 * only what the SIM reports.
	 */
	public static String getRealSubCtr(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String servNationId = tManager.getSimOperator();

		String isoId = tManager.getSimCountryIso();
		if (isoId == null) {
			isoId = "";
		} else {
			isoId = isoId.toUpperCase();
		}
		String networkNm = tManager.getSimOperatorName();
		if (networkNm == null) {
			networkNm = "";
		} else {
			networkNm = networkNm.toUpperCase();
		}

		String tmp = getServiceNationIdFromMcc(servNationId, isoId,removeTokenChar(networkNm));

		return tmp;
	}
	
	
	public static String getLocMno(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return getLocMno(tManager);
	}

	/**
	 * Numeric operator string of the currently registered network, as opposed to getSubMno, which
	 * reads the SIM's operator; null becomes "".
	 */
	public static String getLocMno(TelephonyManager tManager) {
		String mno = tManager.getNetworkOperator();
		if (mno == null) {
			mno = "";
		}
		return mno;
	}

	/**
	 * 로밍 여부 체크
	 * 
	 * @param context
	 * @return
	 */
	public static String getRoaminYN(Context context) {
		// Roaming here means that the SIM country and the network country differ, both taken with
		// their stored overrides applied.
		String rst = "N";

		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String sub = getSubCtr(context, tManager);
		String loc = getLocCtr(context, tManager);

		// Example: SIM "KR" and network "JP" give "Y". When both are "" the strings are equal and
		// "N" stays.
		if (sub.equals(loc)) {
		} else {
			rst = "Y";
		}

		return rst;
	}

	/**
	 * 디바이스 아이디 체크
	 * 
	 * @param deviceId
	 * @return
	 */
	private static boolean checkDeviceId(String deviceId) {
		// Accepts an id only if it is non-empty, at least 10 characters long, not the fixed
		// pattern below, and not made of one repeated character. Example: "1111111111" fails
		// because every character equals the first; "3512345678" passes as soon as index 1
		// differs.
		boolean rst = false;

		if (TextUtils.isEmpty(deviceId)) {

		} else if (deviceId.length() < 10) {

		} else if (deviceId.equals("004999010640000")) {
			// 시뮬레이터 기본 패턴
		} else {
			String firstString = deviceId.substring(0, 1);
			rst = false;
			// Stops at the first character that differs from the first one. If none differs, rst
			// stays false and the id is rejected.
			for (int i = 1; i < deviceId.length(); i++) {
				String checkString = deviceId.substring(i, i + 1);
				if (!checkString.equals(firstString)) {
					rst = true;
					break;
				}
			}

		}

		return rst;
	}

	/**
	 * Syncs the device id with a file named android_documents_download in the first directory
	 * found at the top of external storage. If the file is missing, the given id is written there;
	 * if it exists, its content replaces DEVICE_ID in COMMON. Any exception, including a null
	 * directory listing, is swallowed and leaves preferences as they were.
	 */
	private static void checkFileDeviceId(Context context, String deviceId) {
		try {
			// Returns early unless the storage state is exactly "mounted", meaning it is available
			// for both reading and writing.
			if (!"mounted".equals(Environment.getExternalStorageState())) {
				return;
			}

			File root = Environment.getExternalStorageDirectory();

			// listFiles does not guarantee an order, so which directory holds the file depends on
			// the file system listing.
			File files[] = root.listFiles();

			for (File f : files) {
				if (f.isDirectory()) {
					File saveFile = new File(f.getAbsolutePath() + File.separator + "android_documents_download");

					if (saveFile.exists() == false) {
						FileOutputStream fos = new FileOutputStream(saveFile);
						try {
							// Written without a newline, so a later read returns exactly the id
							// string.
							fos.write(deviceId.getBytes());
						} finally {
							fos.close();
						}
					} else {
						String fullString = "";
						BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(saveFile), "UTF-8"));
						try {
						while (true) {
							String sttr = breader.readLine();
							if (sttr == null)
								break;
							// Lines are joined without separators, so a multi-line file collapses
							// into one string before trimming.
							fullString += sttr;
						}
						fullString = fullString.trim();
						// Only a non-empty value shorter than 100 characters replaces the stored
						// id; an empty or oversized file leaves DEVICE_ID unchanged.
						if (TextUtils.isEmpty(fullString) == false && fullString.length() < 100) {
							SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
							sp.edit().putString("DEVICE_ID", fullString).commit();
						}
						} finally {
							breader.close();
						}
					}

					// Stops after the first directory, whether the file was written or read.
					break;
				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Order matters. The passed id is stored only when the current one fails checkDeviceId; then
	 * the resulting id is re-read and reconciled with the external file, whose existing content
	 * overrides both. Example: stored "" and argument "abc1234567" store the argument, which is
	 * then written to the file if no file exists.
	 */
	public static void checkDeivceIdSave(Context context, String deviceId) {
		String tTmp = getDeviceId(context);
		if (checkDeviceId(tTmp) == false) {
			SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			sp.edit().putString("DEVICE_ID", deviceId).commit();
		}

		// Re-read so the file receives the id just saved rather than the rejected one.
		tTmp = getDeviceId(context);
		checkFileDeviceId(context, tTmp); // 파일의 디바이스 아이디를 가져와서 넣어 준다.
	}

	// --------------------------------------------------------------------------------------------------------------------
	public static String getDeviceId(Context context) {
		// Lazy cache: the first call reads the telephony device id and stores it under DEVICE_ID,
		// even when it is "". Later calls never query telephony again unless another method
		// overwrites the key.
		SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String dId = sp.getString("DEVICE_ID", null);

		if (dId == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// The device id is fetched twice; a null result maps to "".
			if (telephonyManager.getDeviceId() == null) {
				dId = "";
			} else {
				dId = telephonyManager.getDeviceId();
			}

			sp.edit().putString("DEVICE_ID", dId).commit();
		}

		return dId;
	}

	// --------------------------------------------------------------------------------------------------------------------
	public static String getDeviceModel() {
		// Returns Build.MODEL, or "" when it is null or empty.
		return (TextUtils.isEmpty(Build.MODEL)) ? "" : Build.MODEL;
	}

	/** * @des : Usim 으로부터 전화 번호를 수집한다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getUsimPhoneNumber(Context context) {
		// Unlike getPhoneNumber, this ignores any registered number and reads the line number
		// directly, mapping null to "".
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String text = "";
		if (tManager.getLine1Number() == null) {
			text = "";
		} else {
			text = tManager.getLine1Number();
		}

		return text;
	}

	// --------------------------------------------------------------------------------------------------------------------
	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return getPhoneNumber(context,telephonyManager);
	}

	public static String getPhoneNumber(Context context, TelephonyManager telephonyManager) {
		SharedPreferences sp = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);

		// A stored REG_PHONE_NUM wins; otherwise the line number is returned as the default,
		// unchanged and possibly null. getLine1Number is still called when a stored value exists,
		// because it is evaluated as the argument.
		return sp.getString("REG_PHONE_NUM", telephonyManager.getLine1Number());

	}

	// --------------------------------------------------------------------------------------------------------------------
	public static String getLanguage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		// Returns the saved LANGUAGE code, or "" when none is stored; this value does not come
		// from the device locale.
		return sp.getString("LANGUAGE", "");
	}

	public static String getDeviceLanguage(Context context) {

		Locale clsLocale = context.getResources().getConfiguration().locale;

		// Locale.getLanguage gives a lower-case language code such as "ko", the form
		// getLanguageFromDeviceLanguage compares against.
		String lan = clsLocale.getLanguage();

		return lan;
	}

	// 해당 국가가 맞는지 확인 가능, ISO 코드 맞추면 해당 국가 단말로 판단. 2여야됨
	public static boolean checkCountry(Context context, String country) {
		// True only when both the SIM country and the network country, each with stored overrides,
		// equal the argument exactly, so callers must pass upper-case two-letter codes such as
		// "KR".
		if (getSubCtr(context).equals(country) && getLocCtr(context).equals(country)) {
			return true;
		} else {
			return false;
		}

	}

	public static String getLanguageFromDeviceLanguage(String lan) {
		// Maps a language code to the app's LTxxxx code. Any unlisted code, for example "nl",
		// falls back to LT0002, the code used for "en". The argument must be non-null because
		// equals is called on it.
		if (lan.equals("en")) {
			return "LT0002";
		} else if (lan.equals("ko")) {
			return "LT0001";
		} else if (lan.equals("zh")) {
			return "LT0004";
		} else if (lan.equals("ja")) {
			return "LT0003";
		} else if (lan.equals("pt")) {
			return "LT0005";
		} else if (lan.equals("es")) {
			return "LT0006";
		} else if (lan.equals("fr")) {
			return "LT0007";
		} else if (lan.equals("ru")) {
			return "LT0008";
		} else if (lan.equals("vi")) {
			return "LT0009";
		} else if (lan.equals("hi")) {
			return "LT0010";
		} else if (lan.equals("ar")) {
			return "LT0011";
		} else if (lan.equals("de")) {
			return "LT0012";
		} else if (lan.equals("tr")) {
			return "LT0013";
		} else if (lan.equals("it")) {
			return "LT0014";
		} else if (lan.equals("th")) {
			return "LT0015";
		} else if (lan.equals("bn")) {
			return "LT0016";
		} else {
			return "LT0002";
		}

	}

	public static String getDeviceLanguageFromLanguage(String lan) {
		// Inverse of getLanguageFromDeviceLanguage for the sixteen listed codes. Any other value
		// returns "en", matching that method's fallback.
		if (lan.equals("LT0002")) {
			return "en";
		} else if (lan.equals("LT0001")) {
			return "ko";
		} else if (lan.equals("LT0004")) {
			return "zh";
		} else if (lan.equals("LT0003")) {
			return "ja";
		} else if (lan.equals("LT0005")) {
			return "pt";
		} else if (lan.equals("LT0006")) {
			return "es";
		} else if (lan.equals("LT0007")) {
			return "fr";
		} else if (lan.equals("LT0008")) {
			return "ru";
		} else if (lan.equals("LT0009")) {
			return "vi";
		} else if (lan.equals("LT0010")) {
			return "hi";
		} else if (lan.equals("LT0011")) {
			return "ar";
		} else if (lan.equals("LT0012")) {
			return "de";
		} else if (lan.equals("LT0013")) {
			return "tr";
		} else if (lan.equals("LT0014")) {
			return "it";
		} else if (lan.equals("LT0015")) {
			return "th";
		} else if (lan.equals("LT0016")) {
			return "bn";
		} else {
			return "en";
		}

	}

	// --------------------------------------------------------------------------------------------------------------------
	/**
	 * 앱 버전 정보 수집
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// "1.0.0" is returned only when the package lookup throws NameNotFoundException; otherwise
		// versionName is returned as read from the package info.
		String rValue = "1.0.0";
		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			rValue = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 패키지를 찾지 못하면 기본 버전을 반환한다.
		}

		return rValue;
	}

	public static String getOSVersioin() {
		// Returns the user-visible release string, not the SDK level number.
		return Build.VERSION.RELEASE;
	}

	/**
	 * 네트워크 선태 수집
	 * 
	 * @param con
	 * @return
	 */
	public static String getNetWorkState(Context con) {
		// NT0000 remains only if something in the try throws, for example when
		// getActiveNetworkInfo returns null and getSubtype is then called on it.
		String rst = "NT0000";

		try {
			final ConnectivityManager mCon = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mobile = mCon.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			final NetworkInfo wifi = mCon.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			final NetworkInfo active = mCon.getActiveNetworkInfo();
			final int dNetSubtype = active.getSubtype();

			// The do-while(false) lets each matched case break out. Checks run in priority order,
			// so a connected Wi-Fi network is reported before any mobile subtype is looked at.
			do {
				if (wifi != null && (wifi.isAvailable()) && wifi.isConnected()) {
					// WIFI
					rst = "NT0001";
					break;
				}

				// LTE is judged from the active network's subtype before the plain mobile check,
				// so an active LTE connection yields NT0003 rather than NT0002.
				if (dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
					// LTE
					rst = "NT0003";
					break;
				}

				if (mobile != null && (mobile.isAvailable()) && mobile.isConnected()) {
					// GPRS
					rst = "NT0002";
					break;
				}

				// Reached when nothing above matched; the result is the same code as for Wi-Fi.
				rst = "NT0001";
			} while (false);

		} catch (Exception e) {

		}

		return rst;
	}

	public static int getNetWorkStateForMvoIp(Context con) {
		// Makes the same decision but collapses it to two values: 0 only for connected Wi-Fi, and
		// 1 for every other case, including a thrown exception.
		int rst = 0;

		try {
			final ConnectivityManager mCon = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mobile = mCon.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			final NetworkInfo wifi = mCon.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			final NetworkInfo active = mCon.getActiveNetworkInfo();
			final int dNetSubtype = active.getSubtype();

			do {
				if (wifi != null && (wifi.isAvailable()) && wifi.isConnected()) {
					// WIFI
					rst = 0;
					break;
				}

				if (dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
					// LTE
					rst = 1;
					break;
				}

				if (mobile != null && (mobile.isAvailable()) && mobile.isConnected()) {
					// GPRS
					rst = 1;
					break;
				}

				rst = 1;
			} while (false);

		} catch (Exception e) {
			rst = 1;
		}

		return rst;
	}

	// --------------------------------------------------------------------------------------------------------------------
	/**
	 * 디바이스 안드로이드 ID 수집
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Returns the secure ANDROID_ID, or "" when it is null or the SDK level is below 9.
		String rst = "";
		if (Build.VERSION.SDK_INT >= 9) {
			String tmp = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (tmp == null) {
				tmp = "";
			}
			rst = tmp;
		} else {
			rst = "";
		}
		return rst;
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	/**
	 * WLAN Mac Address 수집
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		String rst;

		/* WLAN MAC정보 */
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Reads the MAC address from the current Wi-Fi connection info; a null address becomes "".
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String mszWLANMAC = wifiInf.getMacAddress();

		if (mszWLANMAC == null) {
			mszWLANMAC = "";
		}

		rst = mszWLANMAC;
		return rst;
	}

	public static String getUUID(Context cxt) {
		SharedPreferences sp = cxt.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		// A random UUID is generated on the first call and saved as DEVICE_UUID, so the same value
		// comes back until COMMON is cleared.
		String id = sp.getString("DEVICE_UUID", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("DEVICE_UUID", id).commit();
		}
		return id;
	}

	public static String getCPUSerialNumber() {

		String m_szDevIDShort = "";
		try {
			// Builds a fixed-length digit string: the prefix 35 followed by the last decimal digit
			// of the length of each of thirteen Build fields, 15 characters in all. Example: a
			// BOARD of "msm8996" (7 chars) adds "7", and a BRAND of length 12 adds "2". A null
			// field throws, and "" is returned.
			m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
					+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
					+ (Build.USER.length() % 10);
		} catch (Exception e) {

		}

		return m_szDevIDShort;

	}

	public static String getPushToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// Reads PUSH_TOKEN from TALK, returning "" if none has been saved; no method in this class
		// writes it.
		return sp.getString("PUSH_TOKEN", "");
	}

	public static String removeTokenChar(String text) {
		String rString = "";
		do {
			
			// Null yields "" instead of throwing; otherwise every occurrence of the three Token_
			// characters is removed. Example: "A&B|C`D" becomes "ABCD".
			if (text == null) {
				rString = "";
				break;
			}
			rString = text.replace(Token_1, "");
			rString = rString.replace(Token_2, "");
			rString = rString.replace(Token_3, "");
		} while (false);

		return rString;
	}

	/**
	 * 디바이스 국가 정보 수집
	 * 
	 * @param strMccInfo
	 * @return
	 */
	public static String getServiceNationIdFromMcc(String strMccInfo, String isoId, String sub_mmo) {
		// Resolves a two-letter country code from an operator numeric string whose first three
		// digits are the mobile country code, with isoId as the fallback.
		String strRet = "";

		do {
			// Strings of three characters or fewer, exactly three included, skip the table and
			// return isoId, or "" when isoId is null or empty.
			if (strMccInfo == null || strMccInfo.length() <= 3) {
				strRet = TextUtils.isEmpty(isoId) ? "" : isoId;
				break;
			}

			// The operator-name check runs before the MCC lookup, so these names give "KR"
			// whatever the MCC. The names must already be upper-case, which every caller here
			// ensures.
			if(sub_mmo!=null) {
				if(sub_mmo.equals("LGU+")||sub_mmo.equals("LG U+")||sub_mmo.equals("LGT")) {
					strRet = "KR";
					break;
				}
			}
			
			// Example: "45005" gives "450", which maps to "KR"; "310260" gives "310", which maps
			// to "US". Several MCCs map to one country, such as 404 to 406 for "IN".
			String strMcc = strMccInfo.substring(0, 3);

			if (strMcc.equals("412")) {
				strRet = "AF";
			} else if (strMcc.equals("276")) {
				strRet = "AL";
			} else if (strMcc.equals("603")) {
				strRet = "DZ";
			} else if (strMcc.equals("544")) {
				strRet = "AS";
			} else if (strMcc.equals("213")) {
				strRet = "AD";
			} else if (strMcc.equals("631")) {
				strRet = "AO";
			} else if (strMcc.equals("365")) {
				strRet = "AI";
			} else if (strMcc.equals("344")) {
				strRet = "AG";
			} else if (strMcc.equals("722")) {
				strRet = "AR";
			} else if (strMcc.equals("283")) {
				strRet = "AM";
			} else if (strMcc.equals("363")) {
				strRet = "AW";
			} else if (strMcc.equals("505")) {
				strRet = "AU";
			} else if (strMcc.equals("232")) {
				strRet = "AT";
			} else if (strMcc.equals("400")) {
				strRet = "AZ";
			} else if (strMcc.equals("364")) {
				strRet = "BS";
			} else if (strMcc.equals("426")) {
				strRet = "BH";
			} else if (strMcc.equals("470")) {
				strRet = "BD";
			} else if (strMcc.equals("342")) {
				strRet = "BB";
			} else if (strMcc.equals("257")) {
				strRet = "BY";
			} else if (strMcc.equals("206")) {
				strRet = "BE";
			} else if (strMcc.equals("702")) {
				strRet = "BZ";
			} else if (strMcc.equals("616")) {
				strRet = "BJ";
			} else if (strMcc.equals("350")) {
				strRet = "BM";
			} else if (strMcc.equals("402")) {
				strRet = "BT";
			} else if (strMcc.equals("736")) {
				strRet = "BO";
			} else if (strMcc.equals("218")) {
				strRet = "BA";
			} else if (strMcc.equals("652")) {
				strRet = "BW";
			} else if (strMcc.equals("724")) {
				strRet = "BR";
			} else if (strMcc.equals("348")) {
				strRet = "VG";
			} else if (strMcc.equals("528")) {
				strRet = "BN";
			} else if (strMcc.equals("284")) {
				strRet = "BG";
			} else if (strMcc.equals("613")) {
				strRet = "BF";
			} else if (strMcc.equals("642")) {
				strRet = "BI";
			} else if (strMcc.equals("456")) {
				strRet = "KH";
			} else if (strMcc.equals("624")) {
				strRet = "CM";
			} else if (strMcc.equals("302")) {
				strRet = "CA";
			} else if (strMcc.equals("625")) {
				strRet = "CV";
			} else if (strMcc.equals("346")) {
				strRet = "KY";
			} else if (strMcc.equals("623")) {
				strRet = "CF";
			} else if (strMcc.equals("622")) {
				strRet = "TD";
			} else if (strMcc.equals("730")) {
				strRet = "CL";
			} else if (strMcc.equals("460")) {
				strRet = "CN";
			} else if (strMcc.equals("461")) {
				strRet = "CN";
			} else if (strMcc.equals("732")) {
				strRet = "CO";
			} else if (strMcc.equals("654")) {
				strRet = "KM";
			} else if (strMcc.equals("629")) {
				strRet = "CG";
			} else if (strMcc.equals("548")) {
				strRet = "CK";
			} else if (strMcc.equals("712")) {
				strRet = "CR";
			} else if (strMcc.equals("612")) {
				strRet = "CI";
			} else if (strMcc.equals("219")) {
				strRet = "HR";
			} else if (strMcc.equals("368")) {
				strRet = "CU";
			} else if (strMcc.equals("362")) {
				strRet = "CW";
			} else if (strMcc.equals("280")) {
				strRet = "CY";
			} else if (strMcc.equals("230")) {
				strRet = "CZ";
			} else if (strMcc.equals("630")) {
				strRet = "CD";
			} else if (strMcc.equals("238")) {
				strRet = "DK";
			} else if (strMcc.equals("638")) {
				strRet = "DJ";
			} else if (strMcc.equals("366")) {
				strRet = "DM";
			} else if (strMcc.equals("370")) {
				strRet = "DO";
			} else if (strMcc.equals("514")) {
				strRet = "TL";
			} else if (strMcc.equals("740")) {
				strRet = "EC";
			} else if (strMcc.equals("602")) {
				strRet = "EG";
			} else if (strMcc.equals("706")) {
				strRet = "SV";
			} else if (strMcc.equals("627")) {
				strRet = "GQ";
			} else if (strMcc.equals("657")) {
				strRet = "ER";
			} else if (strMcc.equals("248")) {
				strRet = "EE";
			} else if (strMcc.equals("636")) {
				strRet = "ET";
			} else if (strMcc.equals("750")) {
				strRet = "FK";
			} else if (strMcc.equals("288")) {
				strRet = "FO";
			} else if (strMcc.equals("542")) {
				strRet = "FJ";
			} else if (strMcc.equals("244")) {
				strRet = "FI";
			} else if (strMcc.equals("208")) {
				strRet = "FR";
			} else if (strMcc.equals("742")) {
				strRet = "GF";
			} else if (strMcc.equals("547")) {
				strRet = "PF";
			} else if (strMcc.equals("628")) {
				strRet = "GA";
			} else if (strMcc.equals("607")) {
				strRet = "GM";
			} else if (strMcc.equals("282")) {
				strRet = "GE";
			} else if (strMcc.equals("262")) {
				strRet = "DE";
			} else if (strMcc.equals("620")) {
				strRet = "GH";
			} else if (strMcc.equals("266")) {
				strRet = "GI";
			} else if (strMcc.equals("202")) {
				strRet = "GR";
			} else if (strMcc.equals("290")) {
				strRet = "GL";
			} else if (strMcc.equals("352")) {
				strRet = "GD";
			} else if (strMcc.equals("340")) {
				strRet = "GP";
			} else if (strMcc.equals("535")) {
				strRet = "GU";
			} else if (strMcc.equals("704")) {
				strRet = "GT";
			} else if (strMcc.equals("611")) {
				strRet = "GN";
			} else if (strMcc.equals("632")) {
				strRet = "GW";
			} else if (strMcc.equals("738")) {
				strRet = "GY";
			} else if (strMcc.equals("372")) {
				strRet = "HT";
			} else if (strMcc.equals("708")) {
				strRet = "HN";
			} else if (strMcc.equals("454")) {
				strRet = "HK";
			} else if (strMcc.equals("216")) {
				strRet = "HU";
			} else if (strMcc.equals("274")) {
				strRet = "IS";
			} else if (strMcc.equals("404")) {
				strRet = "IN";
			} else if (strMcc.equals("405")) {
				strRet = "IN";
			} else if (strMcc.equals("406")) {
				strRet = "IN";
			} else if (strMcc.equals("510")) {
				strRet = "ID";
			} else if (strMcc.equals("432")) {
				strRet = "IR";
			} else if (strMcc.equals("418")) {
				strRet = "IQ";
			} else if (strMcc.equals("272")) {
				strRet = "IE";
			} else if (strMcc.equals("425")) {
				strRet = "IL";
			} else if (strMcc.equals("222")) {
				strRet = "IT";
			} else if (strMcc.equals("338")) {
				strRet = "JM";
			} else if (strMcc.equals("441")) {
				strRet = "JP";
			} else if (strMcc.equals("440")) {
				strRet = "JP";
			} else if (strMcc.equals("416")) {
				strRet = "JO";
			} else if (strMcc.equals("401")) {
				strRet = "KZ";
			} else if (strMcc.equals("639")) {
				strRet = "KE";
			} else if (strMcc.equals("545")) {
				strRet = "KI";
			} else if (strMcc.equals("467")) {
				strRet = "KP";
			} else if (strMcc.equals("450")) {
				strRet = "KR";
			} else if (strMcc.equals("419")) {
				strRet = "KW";
			} else if (strMcc.equals("437")) {
				strRet = "KG";
			} else if (strMcc.equals("457")) {
				strRet = "LA";
			} else if (strMcc.equals("247")) {
				strRet = "LV";
			} else if (strMcc.equals("415")) {
				strRet = "LB";
			} else if (strMcc.equals("651")) {
				strRet = "LS";
			} else if (strMcc.equals("618")) {
				strRet = "LR";
			} else if (strMcc.equals("606")) {
				strRet = "LY";
			} else if (strMcc.equals("295")) {
				strRet = "LI";
			} else if (strMcc.equals("246")) {
				strRet = "LT";
			} else if (strMcc.equals("270")) {
				strRet = "LU";
			} else if (strMcc.equals("455")) {
				strRet = "MO";
			} else if (strMcc.equals("294")) {
				strRet = "MK";
			} else if (strMcc.equals("646")) {
				strRet = "MG";
			} else if (strMcc.equals("650")) {
				strRet = "MW";
			} else if (strMcc.equals("502")) {
				strRet = "MY";
			} else if (strMcc.equals("472")) {
				strRet = "MV";
			} else if (strMcc.equals("610")) {
				strRet = "ML";
			} else if (strMcc.equals("278")) {
				strRet = "MT";
			} else if (strMcc.equals("551")) {
				strRet = "MH";
			} else if (strMcc.equals("340")) {
				strRet = "MQ";
			} else if (strMcc.equals("609")) {
				strRet = "MR";
			} else if (strMcc.equals("617")) {
				strRet = "MU";
			} else if (strMcc.equals("334")) {
				strRet = "MX";
			} else if (strMcc.equals("550")) {
				strRet = "FM";
			} else if (strMcc.equals("259")) {
				strRet = "MD";
			} else if (strMcc.equals("212")) {
				strRet = "MC";
			} else if (strMcc.equals("428")) {
				strRet = "MN";
			} else if (strMcc.equals("297")) {
				strRet = "ME";
			} else if (strMcc.equals("354")) {
				strRet = "MS";
			} else if (strMcc.equals("604")) {
				strRet = "MA";
			} else if (strMcc.equals("643")) {
				strRet = "MZ";
			} else if (strMcc.equals("414")) {
				strRet = "MM";
			} else if (strMcc.equals("649")) {
				strRet = "NA";
			} else if (strMcc.equals("536")) {
				strRet = "NR";
			} else if (strMcc.equals("429")) {
				strRet = "NP";
			} else if (strMcc.equals("204")) {
				strRet = "NL";
			} else if (strMcc.equals("546")) {
				strRet = "NC";
			} else if (strMcc.equals("530")) {
				strRet = "NZ";
			} else if (strMcc.equals("710")) {
				strRet = "NI";
			} else if (strMcc.equals("614")) {
				strRet = "NE";
			} else if (strMcc.equals("621")) {
				strRet = "NG";
			} else if (strMcc.equals("555")) {
				strRet = "NU";
			} else if (strMcc.equals("534")) {
				strRet = "MP";
			} else if (strMcc.equals("242")) {
				strRet = "NO";
			} else if (strMcc.equals("422")) {
				strRet = "OM";
			} else if (strMcc.equals("410")) {
				strRet = "PK";
			} else if (strMcc.equals("552")) {
				strRet = "PW";
			} else if (strMcc.equals("425")) {
				strRet = "PS";
			} else if (strMcc.equals("714")) {
				strRet = "PA";
			} else if (strMcc.equals("537")) {
				strRet = "PG";
			} else if (strMcc.equals("744")) {
				strRet = "PY";
			} else if (strMcc.equals("716")) {
				strRet = "PE";
			} else if (strMcc.equals("515")) {
				strRet = "PH";
			} else if (strMcc.equals("260")) {
				strRet = "PL";
			} else if (strMcc.equals("268")) {
				strRet = "PT";
			} else if (strMcc.equals("330")) {
				strRet = "PR";
			} else if (strMcc.equals("427")) {
				strRet = "QA";
			} else if (strMcc.equals("647")) {
				strRet = "RE";
			} else if (strMcc.equals("226")) {
				strRet = "RO";
			} else if (strMcc.equals("250")) {
				strRet = "RU";
			} else if (strMcc.equals("635")) {
				strRet = "RW";
			} else if (strMcc.equals("356")) {
				strRet = "KN";
			} else if (strMcc.equals("358")) {
				strRet = "LC";
			} else if (strMcc.equals("308")) {
				strRet = "PM";
			} else if (strMcc.equals("360")) {
				strRet = "VC";
			} else if (strMcc.equals("549")) {
				strRet = "WS";
			} else if (strMcc.equals("292")) {
				strRet = "SM";
			} else if (strMcc.equals("626")) {
				strRet = "ST";
			} else if (strMcc.equals("420")) {
				strRet = "SA";
			} else if (strMcc.equals("608")) {
				strRet = "SN";
			} else if (strMcc.equals("220")) {
				strRet = "RS";
			} else if (strMcc.equals("633")) {
				strRet = "SC";
			} else if (strMcc.equals("619")) {
				strRet = "SL";
			} else if (strMcc.equals("525")) {
				strRet = "SG";
			} else if (strMcc.equals("231")) {
				strRet = "SK";
			} else if (strMcc.equals("293")) {
				strRet = "SI";
			} else if (strMcc.equals("540")) {
				strRet = "SB";
			} else if (strMcc.equals("637")) {
				strRet = "SO";
			} else if (strMcc.equals("655")) {
				strRet = "ZA";
			} else if (strMcc.equals("214")) {
				strRet = "ES";
			} else if (strMcc.equals("413")) {
				strRet = "LK";
			} else if (strMcc.equals("634")) {
				strRet = "SD";
			} else if (strMcc.equals("746")) {
				strRet = "SR";
			} else if (strMcc.equals("653")) {
				strRet = "SZ";
			} else if (strMcc.equals("240")) {
				strRet = "SE";
			} else if (strMcc.equals("228")) {
				strRet = "CH";
			} else if (strMcc.equals("417")) {
				strRet = "SY";
			} else if (strMcc.equals("466")) {
				strRet = "TW";
			} else if (strMcc.equals("436")) {
				strRet = "TJ";
			} else if (strMcc.equals("640")) {
				strRet = "TZ";
			} else if (strMcc.equals("520")) {
				strRet = "TH";
			} else if (strMcc.equals("615")) {
				strRet = "TG";
			} else if (strMcc.equals("539")) {
				strRet = "TO";
			} else if (strMcc.equals("374")) {
				strRet = "TT";
			} else if (strMcc.equals("605")) {
				strRet = "TN";
			} else if (strMcc.equals("286")) {
				strRet = "TR";
			} else if (strMcc.equals("438")) {
				strRet = "TM";
			} else if (strMcc.equals("376")) {
				strRet = "TC";
			} else if (strMcc.equals("641")) {
				strRet = "UG";
			} else if (strMcc.equals("255")) {
				strRet = "UA";
			} else if (strMcc.equals("424")) {
				strRet = "AE";
			} else if (strMcc.equals("430")) {
				strRet = "AE";
			} else if (strMcc.equals("431")) {
				strRet = "AE";
			} else if (strMcc.equals("235")) {
				strRet = "GB";
			} else if (strMcc.equals("234")) {
				strRet = "GB";
			} else if (strMcc.equals("310")) {
				strRet = "US";
			} else if (strMcc.equals("311")) {
				strRet = "US";
			} else if (strMcc.equals("312")) {
				strRet = "US";
			} else if (strMcc.equals("313")) {
				strRet = "US";
			} else if (strMcc.equals("314")) {
				strRet = "US";
			} else if (strMcc.equals("315")) {
				strRet = "US";
			} else if (strMcc.equals("316")) {
				strRet = "US";
			} else if (strMcc.equals("332")) {
				strRet = "VI";
			} else if (strMcc.equals("748")) {
				strRet = "UY";
			} else if (strMcc.equals("434")) {
				strRet = "UZ";
			} else if (strMcc.equals("541")) {
				strRet = "VU";
			} else if (strMcc.equals("225")) {
				strRet = "VA";
			} else if (strMcc.equals("734")) {
				strRet = "VE";
			} else if (strMcc.equals("452")) {
				strRet = "VN";
			} else if (strMcc.equals("543")) {
				strRet = "WF";
			} else if (strMcc.equals("421")) {
				strRet = "YE";
			} else if (strMcc.equals("645")) {
				strRet = "ZM";
			} else if (strMcc.equals("648")) {
				strRet = "ZW";
			} else {
				// An unlisted MCC falls back to isoId, cut to its first two characters if longer;
				// a null or shorter isoId is returned as it is.
				if (isoId != null && isoId.length() > 2) {
					strRet = isoId.substring(0, 2);
				} else {
					strRet = isoId;
				}
			}
		} while (false); // do
		return strRet;
	}

	

}
