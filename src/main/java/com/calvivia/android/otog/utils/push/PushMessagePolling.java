/*
 * Keeps a UDP session open to a polling server and, when the server signals a waiting message,
 * fetches it over TCP and passes it to PushMessageWapper. initSocket stores the collaborators and
 * may register with MiPush. startPolling sets isAlive and calls connect, which runs connectRun on
 * a new thread; that thread opens the socket, sends the session ID and starts the read and polling
 * threads. The threads share datagramSocket, isReadThread, isRegist and the two timestamps:
 * socketClose clears isReadThread, which stops both loops, and a read failure calls connect again
 * while isAlive holds. stopPolling or destory ends the cycle.
 */
package com.calvivia.android.otog.utils.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.calvivia.android.otog.activity.freecall.FreeCallingMapper;
import com.calvivia.android.otog.activity.inbound.InboundCallingMapper;
import com.calvivia.android.otog.activity.mvoipcall.MvoipCallingMapper;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DataUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.sip.SipProvider;
import com.calvivia.android.util.socket.OVSocket;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PushMessagePolling {

	private CountryUtil							countryUtil;
	/**
	 * Passed unchanged to each push message processed by TcpTask; setIsInChatRoom updates it
	 * between messages.
	 */
	private boolean								isInChatRoom;
	private RelationMap							relationMap;
	private SipProvider						sipProvider;

	public void setIsInChatRoom(boolean isInChatRoom) {
		this.isInChatRoom = isInChatRoom;
	}

	/**
	 * Must run before startPolling, because the threads and TcpTask read context, the SQL
	 * executors and the mappers stored here.
	 */
	public void initSocket(Context context, TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql, FreeCallingMapper freeCallingMapper, MvoipCallingMapper mvoipMapper, InboundCallingMapper inboundMapper, CountryUtil countryUtil, RelationMap relationMap, ImageLoader userThumbLoader, boolean isInChatRoom, SipProvider sipProvider) {
		this.context								= context;
		this.talkSql								= talkSql;
		this.globalSql								= globalSql;
		this.freeCallingMapper						= freeCallingMapper;
		this.inboundMapper							= inboundMapper;
		this.mvoipMapper							= mvoipMapper;
		this.countryUtil 							= countryUtil;
		this.relationMap 							= relationMap;
		this.userThumbLoader 						= userThumbLoader;
		this.isInChatRoom							= isInChatRoom;
		this.sipProvider 							= sipProvider;

		SharedPreferences spf						= context.getSharedPreferences("TALK", 0);
		boolean isRegist							= spf.getBoolean("IS_REGIST", false);
		String sessionId							= spf.getString("SESSION_ID", "");
		String token								= spf.getString("PUSH_TOKEN", null);

		// MiPush registration is considered only for a registered user with a non-empty session ID
		// and only while polling is not running.
		if (isRegist && !TextUtils.isEmpty(sessionId)) {
			if (!isAlive) {
				String curLoc							= DeviceInfoUtil.getRealCurCtr(context);
				String subCtr							= DeviceInfoUtil.getRealSubCtr(context);

				boolean isGCM							= GCMRegistrar.checkDevice(context);

				if (shouldInit() && ("MKT0001".equals("MKT0010") || "MKT0001".equals("MKT0011") || "MKT0001".equals("MKT0012") || "MKT0001".equals("MKT0013") || "MKT0001".equals("MKT0014") || "MKT0001".equals("MKT0015") || "MKT0001".equals("MKT0016") || "MKT0001".equals("MKT0017") || "MKT0001".equals("MKT0018") || "MKT0001".equals("MKT0019") || "MKT0001".equals("MKT0020") || "MKT0001".equals("MKT0021") || "MKT0001".equals("MKT0022") || "MKT0001".equals("MKT0023") || "MKT0001".equals("MKT0024"))) {
					MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
				} else {
					if ((!isGCM && !isGCM && !TextUtils.isEmpty(curLoc) && curLoc.equals("CN") && subCtr.equals("KR")) || (!isGCM || TextUtils.isEmpty(token) || subCtr.equals("CN"))) {
						MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
					}
				}
			}
		}
	}

	/**
	 * Returns true only when this process's PID appears in the running-process list under the
	 * package name itself, which is the name of the app's main process.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();

		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops polling first, then releases whichever of the wake and Wi-Fi locks is held and clears
	 * it.
	 */
	public void destory() {
		stopPolling();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock									= null;
		}
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	/**
	 * Only the write lock is used; it is reentrant, so startPolling can hold it while connect
	 * locks it again.
	 */
	private ReentrantReadWriteLock				readWriteLock				= new ReentrantReadWriteLock();

	private Lock								writeLock					= readWriteLock.writeLock();

	/**
	 * Receives every UDP reply; parseUDPData reads its first three bytes.
	 */
	private byte[]								readBuffer					= new byte[1024];

	/**
	 * Both hold System.currentTimeMillis values; the polling thread compares them with
	 * pollingTime.
	 */
	private long								lastAccessTime				= 0;
	private long								lastReadTime				= 0;

	private long								pollingTime					= 11 * 1000;

	private DatagramSocket						datagramSocket				= null;

	// udp
	private byte[]								ALIVE_DATA					= new byte[] { (byte) 0x01, (byte) 0x02, (byte) 0x01 };
	private byte[]								SESSION_DATA				= new byte[] { (byte) 0x01, (byte) 0x02, (byte) 0x02 };

	private DatagramPacket						aliveSend					= null;
	private DatagramPacket						sessionSend					= null;
	private DatagramPacket						receive						= null;

	private InetSocketAddress					inetSocketAddress			= null;

	/**
	 * isAlive means polling was requested; isReadThread means the current socket's read and
	 * polling threads should keep running.
	 */
	private boolean								isAlive						= false;
	private boolean								isReadThread				= false;

	private Context								context						= null;

	/**
	 * Set by connect and cleared at the end of connectRun, so only one connect attempt runs at a
	 * time.
	 */
	private boolean								isConnecting				= false;

	private TalkSQLiteExecute					talkSql						= null;
	private GlobalSQLiteExecute					globalSql					= null;
	private ImageLoader							userThumbLoader				= null;
	private FreeCallingMapper					freeCallingMapper			= null;
	private MvoipCallingMapper					mvoipMapper					= null;
	private InboundCallingMapper				inboundMapper				= null;

	private PowerManager.WakeLock				wakeLock					= null;
	private WifiManager.WifiLock				wifiLock					= null;

	private byte[]								tcpReadHeaderData			= new byte[7];
	private byte[]								tcpSendData					= new byte[39];

	private boolean								isRegist					= false;

	/**
	 * Counts failed socket opens in the current connect attempt; connectRun resets it to 0 on
	 * success or stop.
	 */
	private int									iRetryCount					= 0;

	/**
	 * Indexed by iRetryCount % 3, so the waits are 3 s, 5 s, 1 s, then 3 s again.
	 */
	private int[]								arrSleepTime				= new int[] { 1000, 3 * 1000, 5 * 1000 };

	private Runnable connectRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Retries until a socket opens or stopPolling clears isAlive; with the 15 s
				// receive timeout, the later read failure is what brings control back here.
				while (isAlive && (!socketOpen() || !datagramSocket.isConnected())) {
					iRetryCount += 1;
					try {
						Thread.sleep(arrSleepTime[iRetryCount % 3]);
					} catch (Exception e) {

					}
				}
				iRetryCount = 0;
				if (isAlive && datagramSocket.isConnected()) {
					isReadThread = true;
					sendSessionData();

					lastReadTime 			= System.currentTimeMillis();
					lastAccessTime 			= System.currentTimeMillis();

					// The read thread starts before the polling thread, and both are bound to the
					// socket opened just above.
					new Thread(readThread).start();
					new Thread(pollingThread).start();
				}

			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			}

			// Cleared on every exit path, including after an exception, so a later connect call
			// can run.
			isConnecting = false;
		}
	};

	private Runnable pollingThread = new Runnable() {

		@Override
		public void run()
		{
			// When a reconnect replaces datagramSocket, this loop ends, so only threads for the
			// current socket keep sending.
			DatagramSocket startSocket = datagramSocket;
			while (isReadThread && datagramSocket == startSocket)
			{
				try
				{

					long curTime = System.currentTimeMillis();

					// The keepalive is sent only after the server has confirmed the session
					// (isRegist), at most once per 11 s pollingTime.
					if (curTime >= lastAccessTime + pollingTime && datagramSocket != null && isRegist) {
						lastAccessTime = System.currentTimeMillis();
						aliveSend = new DatagramPacket(ALIVE_DATA, ALIVE_DATA.length, inetSocketAddress);
						datagramSocket.send(aliveSend);
					}

					// no reply within the polling window: drop the socket and stop this thread
					if (curTime < lastReadTime + pollingTime + 3 * 1000)
					{
						synchronized (pollingThread)
						{
							// The thread checks once a second; with pollingTime of 11 s it gives
							// up when 14 s pass without a valid reply.
							pollingThread.wait(1 * 1000);
						}
					}
					else
					{
						// The timestamp is reset so a new socket gets a full window, and
						// socketClose clears isReadThread, which stops the read loop too.
						lastReadTime = System.currentTimeMillis();
						socketClose();
						break;
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	};

	/**
	 * Always builds a new socket and clears isRegist, so each new connection must complete the
	 * session exchange before keepalives are sent.
	 */
	public boolean socketOpen() {
		boolean flag = false;
		try {
			inetSocketAddress = new InetSocketAddress(DefineSocketInfo.POLLING_SERVER_ADDRESS[0], 9301);
			isRegist = false;
			datagramSocket = new DatagramSocket();
			// A receive that gets nothing for 15 s throws, and the read thread treats that as a
			// failure and reconnects.
			datagramSocket.setSoTimeout(15000);
			datagramSocket.connect(inetSocketAddress);
			flag = true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString());
			if (datagramSocket != null) {
				datagramSocket.close();
				datagramSocket = null;
			}
		}

		return flag;
	}

	public void socketClose() {
		try {
			// Only a connected socket is closed and nulled; isReadThread is cleared either way,
			// which ends both worker loops.
			if (datagramSocket != null && datagramSocket.isConnected()) {
				datagramSocket.close();
				datagramSocket = null;
			}
		} catch (Exception e) {
			datagramSocket = null;
		}

		isReadThread 		= false;
	}

	/**
	 * Closes any current socket before the new attempt starts, so leftover threads for the old
	 * socket stop.
	 */
	public void connect() {
		writeLock.lock();

		try {
			if (isConnecting) {
				return;
			}

			isConnecting = true;

			socketClose();

			new Thread(connectRun).start();
		} finally {
			writeLock.unlock();
		}
	}


	public void startPolling()
	{
		writeLock.lock();
		try {
			if (isAlive) {
				return;
			}
			isAlive	= true;

			// connect takes the write lock again; this works because the lock is reentrant.
			connect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Clears isAlive first so that a read thread failing during shutdown does not call connect
	 * again.
	 */
	public void stopPolling()
	{
		writeLock.lock();
		try {
			isReadThread 	= false;
			isAlive 		= false;

			socketClose();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString());
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Clears isRegist until the server acknowledges with a third byte of 0x02; nothing is sent
	 * when no session ID is stored.
	 */
	public void sendSessionData() {
		try {
			isRegist = false;
			String sessionId = context.getSharedPreferences("TALK", 0).getString("SESSION_ID", "");

			if (!TextUtils.isEmpty(sessionId)) {

				// The packet is the three SESSION_DATA bytes followed by the session ID in the
				// platform's default charset; for example, a 10-byte ID gives a 13-byte packet.
				byte[] sendData = new byte[SESSION_DATA.length + sessionId.getBytes().length];

				System.arraycopy(SESSION_DATA, 0, sendData, 0, SESSION_DATA.length);
				System.arraycopy(sessionId.getBytes(), 0, sendData, SESSION_DATA.length, sessionId.getBytes().length);

				sessionSend = new DatagramPacket(sendData, sendData.length, inetSocketAddress);
				datagramSocket.send(sessionSend);
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString());
		}
	}

	/**
	 * Repeats receive until the reply fills maxReadSize; for example, reading 18 bytes where the
	 * first datagram carries 10, it receives again at offset 10 with length 8, then returns 18.
	 */
	public int readFromServer(byte[] readData, int offset, int length, int maxReadSize) throws Exception {
		int result = -1;
		receive = new DatagramPacket(readData, offset, length);
		datagramSocket.receive(receive);

		// The receive field keeps the last packet, but its buffer is readData, so parseUDPData
		// sees the bytes from index 0.
		result = receive.getLength() + offset < maxReadSize ? readFromServer(readData, receive.getLength() + offset, length - receive.getLength(), maxReadSize) : maxReadSize;

		return result;
	}

	Runnable readThread = new Runnable() {
		@Override
		public void run() {
			while (isReadThread)
			{
				try
				{
					if (datagramSocket != null && datagramSocket.isConnected())
					{
						// Before registration a reply of 18 bytes is expected; afterwards each
						// reply is 3 bytes.
						if (isRegist) {
							readFromServer(readBuffer, 0, 3, 3);
						} else {
							readFromServer(readBuffer, 0, 18, 18);
						}

						// Only a valid reply refreshes lastReadTime, which the polling thread uses
						// to decide when to drop the socket.
						boolean ret = parseUDPData();

						if (ret) {
							lastReadTime = System.currentTimeMillis();
							continue;
						} else {
							// An unrecognised header is handled the same as a read error: close
							// the socket and reconnect while polling is still requested.
							socketClose();
							if (isAlive) {
								connect();
							}
						}
					}
				}
				catch (Exception e)
				{
					socketClose();
					if (isAlive) {
						connect();
					}
				}
				// any failure ends this thread; a reconnect starts a new one
				break;
			}
		}
	};

	/**
	 * Accepts any reply that starts with the 0x01 0x02 header; a known third byte then triggers
	 * its action, and any other third byte is accepted without action.
	 */
	private boolean parseUDPData() throws Exception {
		boolean retFlag = true;

		byte[] readData = receive.getData();

		if (readData[0] == (byte) 0x01 && readData[1] == (byte) 0x02)
		{
			// 0x02 confirms the session, 0x03 asks for the session ID again, and 0x04 starts a TCP
			// fetch of the waiting message.
			if (readData[2] == (byte) 0x02) {
				isRegist = true;
			} else if (readData[2] == (byte) 0x03) {
				sendSessionData();
			} else if (readData[2] == (byte) 0x04) {
				new TcpTask().executeTask();
			}
		}
		else
		{
			retFlag = false;
		}

		return retFlag;
	}

	/**
	 * Downloads one push message over TCP and passes it on; each 0x04 reply starts a new task.
	 */
	class TcpTask extends AsyncTask<Void, Void, Void> {
		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				super.execute(params);
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			OVSocket ovSocket = new OVSocket();

			try {
				// Uses the same polling server address as UDP, on port 9201, with 5 s and 15 s
				// timeouts.
				boolean isConnect = ovSocket.connect(DefineSocketInfo.POLLING_SERVER_ADDRESS[0], 9201, 5000, 15000);
				if (isConnect) {

					int size = -1;

					ovSocket.writeToServer(tcpSendData);
					// The 7-byte header must arrive in full, or the task ends without processing
					// anything.
					size = ovSocket.readFromServer(tcpReadHeaderData, 0, 7, 7);
					if (size != 7) {
						return null;
					}

					// Header bytes 3 to 6 hold the body length, converted by DataUtil.byteToInt.
					byte[] bodySize = new byte[4];
					System.arraycopy(tcpReadHeaderData, 3, bodySize, 0, 4);
					int iBodySzie = DataUtil.byteToInt(bodySize);

					// A negative length aborts; a length of 0 gives an empty body, which
					// PushParse.parse rejects.
					if (iBodySzie < 0) {
						return null;
					}

					ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
					byte[] chunk = new byte[1024];
					int remaining = iBodySzie;
					// Reads the body in pieces of at most 1024 bytes; for example, a 2500-byte
					// body is read as 1024, 1024 and 452, and any short read abandons the message.
					while (remaining > 0) {
						int chunkSize = Math.min(remaining, chunk.length);
						size = ovSocket.readFromServer(chunk, 0, chunkSize, chunkSize);
						if (size != chunkSize) {
							return null;
						}
						bodyStream.write(chunk, 0, chunkSize);
						remaining -= chunkSize;
					}
					byte[] bodyData = bodyStream.toByteArray();

					PushParse parse = new PushParse();
					// A message is processed only when the JSON parses and its ret value is 1; the
					// call state of the three mappers and the SIP provider is read at this moment.
					if (parse.parse(new String(bodyData))) {
						if (parse.retCode == 1) {
							PushMessageWapper.processPushMessage(
									freeCallingMapper.isCall,
									mvoipMapper.isCall,
									inboundMapper.isCall,
									sipProvider.isCalling(),
									true,
									talkSql,
									globalSql,
									context,

									parse.msgId,
									parse.isGroup,
									parse.senderId,
									parse.msgType,
									parse.serverIp,
									parse.callId,
									parse.channel,
									parse.msgContent,
									parse.senderName,
									parse.badge,
									parse.channelStart,
									parse.groupSender,
									parse.alarmBlock,
									relationMap,
									countryUtil,
									userThumbLoader,
									isInChatRoom,
									inboundMapper
							);
						}
					}
				}
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString());
			} finally {
				ovSocket.disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unUsed) {

		}
	}

	/**
	 * Holds the fields of one push body, read from JSON with short keys; any key that is missing
	 * leaves its field null.
	 */
	public class PushParse {
		public long retCode				= -1;
		public String msgId				= null;
		public String isGroup			= null;
		public String msgType			= null;
		public String serverIp			= null;
		public String senderId			= null;
		public String senderName		= null;
		public String callId			= null;
		public String channel			= null;
		public String msgContent		= null;
		public String badge				= null;
		public String channelStart		= null;
		public String groupSender 		= null;
		public String alarmBlock 		= null;

		/**
		 * Returns true for any JSON object that parses, even one whose ret is not 1, so callers
		 * must check retCode themselves.
		 */
		public boolean parse(String parseData) {
			boolean flag = false;

			if (parseData == null || parseData.equals("")) {

				return false;
			}

			JSONParser jParse = new JSONParser();
			JSONObject jObj = null;

			try {

				jObj 			= (JSONObject) jParse.parse(parseData.trim());

				// ret must be a JSON integer, which json-simple gives as Long; any other type
				// throws and the method returns false.
				if (jObj.containsKey("ret")) {
					retCode = (Long) jObj.get("ret");
				}

				// Message fields are read only for ret 1; otherwise they stay null.
				if (retCode == 1) {

					if (jObj.containsKey("MI")) {
						msgId = (String) jObj.get("MI");
					}

					if (jObj.containsKey("I")) {
						isGroup = (String) jObj.get("I");
					}

					if (jObj.containsKey("S")) {
						senderId = (String) jObj.get("S");
					}

					if (jObj.containsKey("M")) {
						msgType = (String) jObj.get("M");
					}

					if (jObj.containsKey("SI")) {
						serverIp = (String) jObj.get("SI");
					}

					if (jObj.containsKey("CI")) {
						callId = (String) jObj.get("CI");
					}

					if (jObj.containsKey("C")) {
						channel = (String) jObj.get("C");
					}

					if (jObj.containsKey("V")) {
						msgContent = (String) jObj.get("V");
					}

					if (jObj.containsKey("U")) {
						senderName = (String) jObj.get("U");
					}

					if (jObj.containsKey("B")) {
						badge = (String) jObj.get("B");
					}

					if (jObj.containsKey("CS")) {
						channelStart = (String) jObj.get("CS");
					}

					if (jObj.containsKey("GU")) {
						groupSender = (String) jObj.get("GU");
					}

					if (jObj.containsKey("AB")) {
						alarmBlock = (String) jObj.get("AB");
					}
				}

				// Any cast failure on a message field also ends here with false.
				flag = true;

			} catch (Exception e) {
				flag = false;
			}

			return flag;
		}
	}

}
