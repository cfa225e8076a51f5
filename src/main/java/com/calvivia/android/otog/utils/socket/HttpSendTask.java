/*
 * Sends one request packet over HTTP or HTTPS on a background thread, optionally encrypted, and
 * delivers the decrypted reply to a Handler, guarded by its own timeout watchdog. The constructor
 * or reInitData picks the encryption level and ARIA key. doInBackground encrypts params[3] and
 * sends it through HttpUtil with the url, packet number, sequence and session id from params 0, 1,
 * 2 and 4. It then reacts to retCode values and may resend once with a new session id.
 * onPostExecute and the timeout handler share downloadState, so only the first to change it from 0
 * reports to resultHandler.
 */
package com.calvivia.android.otog.utils.socket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HttpSendTask extends AsyncTask<String, Void, OVPacketResult> {

	public static final int ENCRYPT_LEVEL_NORMAL = 0;
	public static final int ENCRYPT_LEVEL_ARIA = 1;
	public static final int ENCRYPT_LEVEL_RSA = 2;

	public static final String MSG_BODY_DATA = "MSG_BODY_DATA";

	public static final String MSG_COOKIE_DATA = "MSG_COOKIE_DATA";

	public static final String MSG_PACKET_NUMBER = "MSG_PACKET_NUMBER";

	public static final String MSG_RET_CODE = "MSG_RET_CODE";

	private Handler resultHandler = null;
	private boolean isHttps = false;
	private int resultHandlNumber = 0;
	private Dialog dialog = null;
	private String method = "POST";
	// 다운로드 작업의 상태 값 변수 (0: 대기, 1: 응답 완료, 2: 응답 실패)
	private int downloadState = 0;
	private long checkTime = 0L;
	private int enLevel = ENCRYPT_LEVEL_NORMAL;
	private String ariaKey = null;
	private Context context = null;
	private String modulus = null;
	private String exponent = null;

	private TalkSQLiteExecute talkSql = null;
	/**
	 * 500ms 간격으로 확인하여 Timeout 제한을 두기 위한 핸들러
	 */
	@SuppressLint("HandlerLeak")
	Handler timeoutHandler = new Handler() {
		// Runs on the looper of the thread that built the task. Each tick, 500 ms apart, compares
		// the elapsed time with TIME_OUT. With the 5000 ms default, a request started at t=0 is
		// given up on the first tick after t=5000; before that the check is rescheduled. Ticks
		// stop once downloadState leaves 0.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 800023:
				if (downloadState == 0) {
					if ((checkTime + TIME_OUT) < System.currentTimeMillis()) {
						downloadState = 2;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// handle one time
						Message msgs = new Message();
						Bundle data = new Bundle();
						data.putString(MSG_PACKET_NUMBER, packetNum);
						msgs.obj = data;
						msgs.what = resultHandlNumber;
						// The timeout message is only sent when a packet sequence was given,
						// parsed into arg1; the packet number travels in a Bundle on msg.obj.
						if (!TextUtils.isEmpty(packetSeq)) {
							msgs.arg1 = Integer.parseInt(packetSeq);

							if (resultHandler != null)
								resultHandler.sendMessage(msgs);
						}
						// Cancelling makes AsyncTask skip onPostExecute, and downloadState 2 would
						// stop it from reporting anyway.
						cancel(true);
					} else {
						timeoutHandler.sendEmptyMessageDelayed(800023, 500);
					}
				}
				break;
			}
		};
	};
	private long TIME_OUT = 1000 * 5L;
	/**
	 * packetNum and packetSeq are copied from params[1] and params[2] in doInBackground so the
	 * timeout handler can report them.
	 */
	private String packetNum = "";
	private String packetSeq = "";

	/**
	 * At the RSA level the public key comes from the "TALK" preferences: handler number 1020 reads
	 * the SESSION_RSA_* pair, and any other number reads the RSA_* pair. A fresh 24-character ARIA
	 * key is made only when a modulus is stored. The ARIA level uses the fixed key from
	 * DefineClientInfo. At the normal level ariaKey stays null, so the body is sent and returned
	 * unencrypted.
	 */
	public HttpSendTask(Dialog dialog, Handler resultHandler, int resultHandlNumber, boolean isHttps, String method, Context context, int enLevel, TalkSQLiteExecute talkSql) {
		this.resultHandler = resultHandler;
		this.dialog = dialog;
		this.isHttps = isHttps;
		this.resultHandlNumber = resultHandlNumber;
		this.method = method;
		this.context = context;
		this.enLevel = enLevel;
		this.talkSql = talkSql;

		if (enLevel == ENCRYPT_LEVEL_RSA) {
			SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			if (resultHandlNumber != 1020) {
				modulus = spf.getString("RSA_MODULUS", null);
				exponent = spf.getString("RSA_EXPONENT", null);
			} else {
				modulus = spf.getString("SESSION_RSA_MODULUS", null);
				exponent = spf.getString("SESSION_RSA_EXPONENT", null);
			}
			if (modulus != null) {
				UUID uuid = UUID.randomUUID();
				ariaKey = uuid.toString().replace("-", "").substring(0, 24);
			}

		} else if (enLevel == ENCRYPT_LEVEL_ARIA) {
			ariaKey = new String(DefineClientInfo.ARIA_KEY);
		}
	}

	/**
	 * Timeout 값을 set 하는 메소드 (Default 5 Second)
	 */
	public void setTimeOut(long timeOut) {
		TIME_OUT = timeOut;
	}

	/**
	 * Repeats the constructor's setup for an existing instance. ariaKey, modulus and exponent are
	 * only assigned, never cleared, so a key from an earlier setup stays when the new level sets
	 * none.
	 */
	public void reInitData(Dialog dialog, Handler resultHandler, int resultHandlNumber, boolean isHttps, String method, Context context, int enLevel, TalkSQLiteExecute talkSql) {
		this.resultHandler = resultHandler;
		this.dialog = dialog;
		this.isHttps = isHttps;
		this.resultHandlNumber = resultHandlNumber;
		this.method = method;
		this.context = context;
		this.enLevel = enLevel;
		this.talkSql = talkSql;

		if (enLevel == ENCRYPT_LEVEL_RSA) {
			SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			if (resultHandlNumber != 1020) {
				modulus = spf.getString("RSA_MODULUS", null);
				exponent = spf.getString("RSA_EXPONENT", null);
			} else {
				modulus = spf.getString("SESSION_RSA_MODULUS", null);
				exponent = spf.getString("SESSION_RSA_EXPONENT", null);
			}
			if (modulus != null) {
				UUID uuid = UUID.randomUUID();
				ariaKey = uuid.toString().replace("-", "").substring(0, 24);
			}

		} else if (enLevel == ENCRYPT_LEVEL_ARIA) {
			ariaKey = new String(DefineClientInfo.ARIA_KEY);
		}
	}

	/**
	 * excute Thread
	 */
	@SuppressLint("InlinedApi")
	public final void executeTask(String... reqUrl) {
		// On Honeycomb and later, packets run on the thread pool rather than queuing behind each
		// other on the serial default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqUrl);
		} else {
			super.execute(reqUrl);
		}
	}

	@Override
	protected void onPostExecute(OVPacketResult result) {
		// 다이얼로그가 set되어있고 보여지고 있을 경우 닫기
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {

			}
		}

		// If the timeout handler already set downloadState to 2, the reply is dropped; setting 1
		// here stops further timeout ticks.
		if (downloadState == 0) { // 받는 시점에 아직 Timeout 되지 않았을 경우
			downloadState = 1; // Flag 변경
			// Send Message
			Message msg = new Message();
			Bundle data = new Bundle();
			if (result != null) { // Client 에서  Server 로 보냈던 모든 정보를 가지고 Send 후 Response 를 받는 경우 실행
				if (result.bodyData != null) {
					// The body is ARIA-decrypted with the key used to send it. If decryption
					// throws, MSG_BODY_DATA is left out, but the packet number and retCode are
					// still sent.
					if (ariaKey != null) {
						try {
							ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
							String str = cipher.decryptString(result.bodyData.trim());
							Log.i("OV_GLOBAL", result.packetNum + " receive :: " + str);
							data.putString(MSG_BODY_DATA, str);
						} catch (Exception e) {

						}
					} else {
						data.putString(MSG_BODY_DATA, result.bodyData);
					}

				}
				data.putString(MSG_PACKET_NUMBER, result.packetNum);
				data.putInt(MSG_RET_CODE, result.retCode);
			}
			// The Bundle goes in msg.obj, not setData, so handlers must read it from obj; arg1
			// carries the packet sequence only when a result came back.
			msg.obj = data;
			msg.what = resultHandlNumber;
			if (result != null) {
				msg.arg1 = result.packetSeq;
			}
			if (resultHandler != null)
				resultHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Parses each pair of hex digits as one byte, e.g. "41" gives 65, and decodes the bytes with
	 * the platform default charset; an odd-length input throws on the last pair.
	 */
	public String hexToString(String txtInHex) {
		byte[] txtInByte = new byte[txtInHex.length() / 2];
		int j = 0;
		for (int i = 0; i < txtInHex.length(); i += 2) {
			txtInByte[j++] = (byte) Integer.parseInt(txtInHex.substring(i, i + 2), 16);
		}
		return new String(txtInByte);
	}

	@Override
	protected OVPacketResult doInBackground(String... params) {
		// The first watchdog tick is posted 500 ms ahead and checkTime is set right after, so the
		// timeout counts from the start of this method.
		timeoutHandler.sendEmptyMessageDelayed(800023, 500);
		checkTime = System.currentTimeMillis();
		packetNum = params[1];
		packetSeq = params[2];
		OVPacketResult data = null;
		try {

			String sendData = params[3];

			Log.d("OV_GLOBAL", packetNum + " send :: " + sendData);

			ARIACipher cipher = null;
			// The RSA level sends Base64 of the RSA-encrypted ARIA key followed by the
			// ARIA-encrypted body; a modulus like "123.0" is cut to "123" before parsing.
			if (ariaKey != null && sendData != null && enLevel == ENCRYPT_LEVEL_RSA) {
				if (modulus.indexOf(".") > 0) {
					modulus = modulus.substring(0, modulus.indexOf("."));
				}
				PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(modulus), new BigInteger(exponent));
				byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
				String encBase64Data = Base64.encode(encdata);
				cipher = new ARIACipher(ariaKey.getBytes());
				sendData = encBase64Data + cipher.encryptString(sendData);
			} else if (sendData != null && ariaKey != null) {
				// In the ARIA-only branch the session id in params[4] is cleared, so the request
				// is sent without one.
				params[4] = null;
				cipher = new ARIACipher(ariaKey.getBytes());
				sendData = cipher.encryptString(sendData);
			}
			if (isHttps) {
				data = HttpUtil.sendHttps(params[0], params[1], params[2], sendData, method, params[4]);
			} else {
				data = HttpUtil.sendHttp(params[0], params[1], params[2], sendData, method, params[4]);
			}

			// Encrypted levels check the reply. A retCode of -504, on the transport result or in
			// the decrypted body, gets a new session id from SessionUtil. A retCode of -502 or
			// -503 calls OTOGlobalService.startUserKill. Packet "1020" skips the session step and
			// only makes the second check.
			if (enLevel != ENCRYPT_LEVEL_NORMAL) {
				/*
				 * 1020 패킷은 session 을 참고하지 않는다.
				 */
				if (!packetNum.equals("1020")) {
					String sessionId = null;
					if (data != null && data.retCode == -504) {
						sessionId = SessionUtil.makeSessionUnSynch(context, talkSql);
					} else if (data != null && (data.retCode == -502 || data.retCode == -503)) {
						OTOGlobalService.startUserKill(context);
					} else if (data != null && data.bodyData != null) {
						// cipher is the one built above for this request, so the body is decrypted
						// with the same ARIA key.
						String str = cipher.decryptString(data.bodyData.trim());
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(str)) {
							if (parse.retCode == -504L) {
								sessionId = SessionUtil.makeSessionUnSynch(context, talkSql);
							} else if (parse.retCode == -502L || parse.retCode == -503L) {
								OTOGlobalService.startUserKill(context);
							}
						}
					}

					// With a new session id, the plain JSON from params[3] gets a session_id
					// field, is encrypted again the same way and resent once. This second response
					// replaces data and is not checked again.
					if (sessionId != null) {

						sendData = params[3];
						JSONParser jParse = new JSONParser();
						JSONObject jObj = (JSONObject) jParse.parse(sendData.trim());
						jObj.put("session_id", sessionId);
						sendData = jObj.toJSONString();
						if (ariaKey != null && sendData != null && enLevel == ENCRYPT_LEVEL_RSA) {
							// The retry reads the RSA_* pair even when the constructor loaded the
							// SESSION_RSA_* pair.
							SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
							modulus = spf.getString("RSA_MODULUS", null);
							exponent = spf.getString("RSA_EXPONENT", null);
							if (modulus.indexOf(".") > 0) {
								modulus = modulus.substring(0, modulus.indexOf("."));
							}
							PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(modulus), new BigInteger(exponent));
							byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
							String encBase64Data = Base64.encode(encdata);
							cipher = new ARIACipher(ariaKey.getBytes());
							sendData = encBase64Data + cipher.encryptString(sendData);
						} else if (sendData != null && ariaKey != null) {
							sendData = cipher.encryptString(sendData);
						}
						if (isHttps) {
							data = HttpUtil.sendHttps(params[0], params[1], params[2], sendData, method, sessionId);
						} else {
							data = HttpUtil.sendHttp(params[0], params[1], params[2], sendData, method, sessionId);
						}
					}

				} else {
					if (data != null && (data.retCode == -502 || data.retCode == -503)) {
						OTOGlobalService.startUserKill(context);
					} else if (data != null && data.bodyData != null) {
						String str = cipher.decryptString(data.bodyData.trim());
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(str)) {
							if (parse.retCode == -502L || parse.retCode == -503L) {
								OTOGlobalService.startUserKill(context);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// On any exception, data keeps whatever value it had when the exception occurred,
			// possibly null, and onPostExecute still runs with it.
			Log.e("OV_GLOBAL", "HttpSendTask error : " + e.toString());
		}

		return data;
	}
}
