/*
 * Sends one request to a URL through HttpURLConnection or HttpsURLConnection and reads back the
 * reply. Each method opens its own connection, sets its headers and timeouts, writes the body, and
 * then reads the response code. The packet methods also read the packet-num and packet-seq headers
 * into an OVPacketResult. The body is read as UTF-8 lines only for a 200 code. Exceptions are
 * logged and swallowed, so a caller gets null, a partly filled result or a short list instead. The
 * finally block closes the input, the writer and the connection, skipping any that were never
 * opened.
 */
package com.calvivia.android.otog.utils.socket;

import android.text.TextUtils;

import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUtil {

	/**
	 * Header names used when sending packets: packet-num and packet-seq are also read back from
	 * the reply, r-code is only read from the reply, and ss-id only goes out on requests.
	 */
	public static final String HEADER_PACKET_NUM = "packet-num";
	public static final String HEADER_PACKET_SEQ = "packet-seq";
	public static final String HEADER_APP_TYPE = "app-type";
	public static final String HEADER_CONTENT_LENGHT = "Content-Length";
	public static final String HEADER_RET_CODE = "r-code";
	public static final String HEADER_SESSION_ID = "ss-id";

	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Returns the reply body, or null when the code is not 200 or any step throws. Each line read
	 * gets "\n" appended, so a body "a\nb" comes back as "a\nb\n".
	 */
	public static String sendHttp(String addr, String method) {
		HttpURLConnection url_con = null;
		InputStream in_buf = null; // get data
		OutputStreamWriter osr = null; // send data
		String ret = null;
		try {
			URL obj = new URL(addr);
			url_con = (HttpURLConnection) obj.openConnection();
			// Nothing is written before the flush, so the request goes out with an empty body.
			// Calling getOutputStream also opens the connection.
			url_con.setDoOutput(true);
			url_con.setRequestMethod(method);
			url_con.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			url_con.setRequestProperty("Connection", "Close");
			// A timeout in either phase throws, is caught below and leaves ret null.
			url_con.setConnectTimeout(5000);
			url_con.setReadTimeout(60000);

			osr = new OutputStreamWriter(url_con.getOutputStream());
			osr.flush();

			// getResponseCode blocks until the reply headers arrive or the 60 s read timeout
			// expires.
			if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in_buf = url_con.getInputStream();
				StringBuffer inbuf = new StringBuffer();
				BufferedReader bufreader = new BufferedReader(
						new InputStreamReader(in_buf, "UTF-8"));
				String line = null;
				while ((line = bufreader.readLine()) != null) {
					inbuf.append(line + "\n");
				}
				ret = new String(inbuf);
			}
		} catch (Exception ie) {
			Log.e("OV_GLOBAL", ie.toString(), ie);
		} finally {
			try {
				if (in_buf != null) {
					in_buf.close();
				}
				if (osr != null) {
					osr.close();
				}
				if (url_con != null) {
					url_con.disconnect();
				}
			} catch (Exception ie) {
			}
		}

		return ret;

	}

	/**
	 * result stays null if opening, writing or getResponseCode throws, including a null data.
	 * After it is created, a later failure still returns it, with only the header fields filled.
	 */
	public static OVPacketResult sendHttp(String addr, String packet_num,
			String packet_seq, String data, String method, String ss_id) {
		HttpURLConnection url_con = null;
		InputStream in_buf = null; // get data
		OutputStreamWriter osr = null; // send data
		OVPacketResult result = null;
		try {
			URL obj = new URL(addr);
			url_con = (HttpURLConnection) obj.openConnection();
			url_con.setDoOutput(true);
			url_con.setRequestMethod(method);
			url_con.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			url_con.setRequestProperty("Connection", "Close");
			url_con.setRequestProperty(HEADER_PACKET_NUM, packet_num);
			// A null session id leaves the ss-id header out entirely.
			if (ss_id != null) {
				url_con.setRequestProperty(HEADER_SESSION_ID, ss_id);
			}
			// Counts bytes in the default charset, which is the same charset the
			// OutputStreamWriter encodes with, so the header matches the body sent; "a=1" gives 3.
			url_con.setRequestProperty(HEADER_CONTENT_LENGHT, data.getBytes().length + "");
			url_con.setRequestProperty(HEADER_PACKET_SEQ, packet_seq);
			url_con.setRequestProperty(HEADER_APP_TYPE, "otog");
			url_con.setConnectTimeout(5000);
			url_con.setReadTimeout(60000);

			osr = new OutputStreamWriter(url_con.getOutputStream());
			osr.write(data);
			osr.flush();
			int resp_code = url_con.getResponseCode();
			result = new OVPacketResult();
			result.packetNum = url_con.getHeaderField(HEADER_PACKET_NUM);

			// A missing packet-seq header makes parseInt throw. The exception is ignored and
			// packetSeq stays -1; a header of "12" gives 12.
			int new_seq = -1;
			String seq = url_con.getHeaderField(HEADER_PACKET_SEQ);
			try {
				new_seq = Integer.parseInt(seq);
			} catch (Exception e) {
			}
			result.packetSeq = new_seq;

			// 결과 받는부분
			if (resp_code == HttpURLConnection.HTTP_OK) {
				// retCode is set only for a 200 reply whose r-code is non-empty and numeric.
				// Otherwise it keeps whatever value OVPacketResult starts with.
				String ret_code = url_con.getHeaderField(HEADER_RET_CODE);
				try {
					if (!TextUtils.isEmpty(ret_code))
						result.retCode = Integer.parseInt(ret_code);
				} catch (Exception e) {
				}

				in_buf = url_con.getInputStream();
				StringBuffer inbuf = new StringBuffer();
				BufferedReader bufreader = new BufferedReader(
						new InputStreamReader(in_buf, "UTF-8"));
				String line = null;
				while ((line = bufreader.readLine()) != null) {
					inbuf.append(line + "\n");
				}
				result.bodyData = new String(inbuf);
			}
		} catch (Exception ie) {
			Log.e("OV_GLOBAL", ie.toString(), ie);
		} finally {
			try {
				if (in_buf != null) {
					in_buf.close();
				}
				if (osr != null) {
					osr.close();
				}
				if (url_con != null) {
					url_con.disconnect();
				}
			} catch (Exception ie) {
			}
		}
		return result;
	}

	// keep-alive 연결로 응답을 받는다.
	public static ArrayList<OVPacketResult> sendHttpKeepConnect(String addr,
			String packet_num, String packet_seq, String data, String method) {
		// Never returns null: the list is empty when the first reply fails, is not 200, or has an
		// empty body.
		ArrayList<OVPacketResult> lists = new ArrayList<OVPacketResult>();
		HttpURLConnection url_con = null;
		InputStream in_buf = null; // get data
		OutputStreamWriter osr = null; // send data

		Log.i("OV_GLOBAL", packet_num + " ==>> " + data);
		try {
			URL obj = new URL(addr);
			url_con = (HttpURLConnection) obj.openConnection();
			url_con.setDoOutput(true);
			url_con.setRequestMethod(method);
			url_con.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			// Unlike the other methods, it asks for the connection to stay open so that more than
			// one reply can be read from it.
			url_con.setRequestProperty("Connection", "Keep-Alive");
			url_con.setRequestProperty("Keep-Alive", "header");

			url_con.setRequestProperty(HEADER_PACKET_NUM, packet_num);
			url_con.setRequestProperty(HEADER_CONTENT_LENGHT, data.getBytes().length + "");
			url_con.setRequestProperty(HEADER_PACKET_SEQ, packet_seq);
			url_con.setRequestProperty(HEADER_APP_TYPE, "otog");
			// Connect timeout is 10 s here against 5 s in the other methods. No read timeout is set
			// here.
			url_con.setConnectTimeout(10000);

			osr = new OutputStreamWriter(url_con.getOutputStream());
			osr.write(data);
			osr.flush();

			// Each pass needs a 200 code and reads the input stream to its end into one result. A
			// non-200 code, an empty body, or a body that ends the ret_code test below stops the
			// loop. Any exception stops it too, keeping what was already collected.
			while (true) {
				if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					OVPacketResult result = new OVPacketResult();
					result.packetNum = url_con
							.getHeaderField(HEADER_PACKET_NUM);

					int new_seq = -1;
					String seq = url_con.getHeaderField(HEADER_PACKET_SEQ);
					try {
						new_seq = Integer.parseInt(seq);
					} catch (Exception e) {
					}

					result.packetSeq = new_seq;
					url_con.getResponseCode();
					in_buf = url_con.getInputStream();
					StringBuffer inbuf = new StringBuffer();
					BufferedReader bufreader = new BufferedReader(
							new InputStreamReader(in_buf, "UTF-8"));
					String line = null;
					while ((line = bufreader.readLine()) != null) {
						inbuf.append(line + "\n");
					}
					result.bodyData = new String(inbuf);

					if (result.bodyData != null && result.bodyData.length() > 0) {
						Log.i("OV_GLOBAL", packet_num + " <<== " + result.bodyData);
						lists.add(result);

						// ret_code 가 없으면 다음 응답을 계속 읽는다.
						int num = result.bodyData.indexOf("ret_code");
						// indexOf gives -1 when "ret_code" is absent and 0 when the body starts
						// with it, and both keep reading. Only a match past the first character
						// breaks out, for example at index 2 in {"ret_code":0}.
						if (num <= 0) {
							StringBuffer sb = new StringBuffer();
							continue;
						}
					}
					break;
				} else {
					break;
				}
			}

		} catch (Exception ie) {
			// Logs only the message, without the stack trace the other methods pass.
			Log.e("OV_GLOBAL", ie.toString());
		} finally {
			try {
				if (in_buf != null) {
					in_buf.close();
				}
				if (osr != null) {
					osr.close();
				}
				if (url_con != null) {
					url_con.disconnect();
				}
			} catch (Exception ie) {
			}
		}

		return lists;

	}

	/**
	 * Follows the same flow as the HTTP packet method, but sends no Content-type or Connection
	 * header, turns caches off and joins lines with no separator, so "a\nb" comes back as "ab". A
	 * non-https address makes the cast throw, which is caught and leaves result null.
	 */
	public static OVPacketResult sendHttps(String addr, String packet_num,
			String packet_seq, String data, String method, String ss_id) {
		HttpsURLConnection url_con = null;
		InputStream in_buf = null; // get data
		OutputStreamWriter osr = null; // send data
		OVPacketResult result = null;
		try {
			URL obj = new URL(addr);
			url_con = (HttpsURLConnection) obj.openConnection();
			url_con.setRequestMethod(method);
			url_con.setDoOutput(true);
			url_con.setUseCaches(false);
			url_con.setRequestProperty(HEADER_PACKET_NUM, packet_num);
			url_con.setRequestProperty(HEADER_CONTENT_LENGHT, data.getBytes().length + "");
			url_con.setRequestProperty(HEADER_PACKET_SEQ, packet_seq);
			if (ss_id != null) {
				url_con.setRequestProperty(HEADER_SESSION_ID, ss_id);
			}
			url_con.setRequestProperty(HEADER_APP_TYPE, "otog");
			url_con.setConnectTimeout(5000);
			url_con.setReadTimeout(60000);

			osr = new OutputStreamWriter(url_con.getOutputStream());
			osr.write(data);
			osr.flush();

			int resp_code = url_con.getResponseCode();
			result = new OVPacketResult();
			result.packetNum = url_con.getHeaderField(HEADER_PACKET_NUM);

			int new_seq = -1;
			String seq = url_con.getHeaderField(HEADER_PACKET_SEQ);
			try {
				new_seq = Integer.parseInt(seq);
			} catch (Exception e) {
			}
			result.packetSeq = new_seq;

			if (resp_code == HttpsURLConnection.HTTP_OK) {
				String ret_code = url_con.getHeaderField(HEADER_RET_CODE);
				try {
					if (!TextUtils.isEmpty(ret_code))
						result.retCode = Integer.parseInt(ret_code);
				} catch (Exception e) {
				}

				in_buf = url_con.getInputStream();
				StringBuffer inbuf = new StringBuffer();
				BufferedReader bufreader = new BufferedReader(
						new InputStreamReader(in_buf, "UTF-8"));
				String line = null;
				while ((line = bufreader.readLine()) != null) {
					inbuf.append(line);
				}
				result.bodyData = new String(inbuf);
			}
		} catch (Exception ie) {
			Log.e("OV_GLOBAL", ie.toString(), ie);
		} finally {
			try {
				if (in_buf != null) {
					in_buf.close();
				}
				if (osr != null) {
					osr.close();
				}
				if (url_con != null) {
					url_con.disconnect();
				}
			} catch (Exception ie) {
			}
		}
		return result;
	}

}
