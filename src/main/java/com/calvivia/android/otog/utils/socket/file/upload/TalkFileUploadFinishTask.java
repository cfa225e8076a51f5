/*
 * Tells the file server over OVSocket, on a worker thread, that an upload is finished or
 * cancelled, and hands the server's parsed reply to a listener. doInBackground connects, builds a
 * fresh random key, sends the 3403 packet when isCancel is set and the 3402 packet otherwise, then
 * reads the reply through getResultData. onPostExecute passes the parse result on success and null
 * otherwise, tagged with packetNum either way.
 */
package com.calvivia.android.otog.utils.socket.file.upload;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.utils.DataUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.util.socket.OVSocket;

import java.util.UUID;

public class TalkFileUploadFinishTask extends AsyncTask<Void, Void, Boolean>{
	
	/**
	 * Defaults from DefineSocketInfo; setServerInfo replaces them and only has an effect when
	 * called before executeTask.
	 */
	private String[] serverAddress = DefineSocketInfo.FILE_SERVER_ADDRESS;
	private int[] serverPort = DefineSocketInfo.FILE_SERVER_PORT;
	private int connectTimeOut = 5000;
	private int readTimeOut = 15000;
	
	private String sessionId = null;
	private String packetNum = null;
	private boolean isCancel = false;
	private String fileId = null;
	
	private OVSocket ovSocket = null;
	
	private UploadFinishedListener finishedListener = null;
	
	private TalkFileUploadParse resultParse = null;
	
	private SharedPreferences spf;
	
	public static interface UploadFinishedListener
	{
		public void onFinishedUpload(String packetNum, TalkFileUploadParse fileUploadParse);
	}
	
	public TalkFileUploadFinishTask(SharedPreferences spf, String sessionId, boolean isCancel, String packetNum, String fileId, UploadFinishedListener listener)
	{
		this.sessionId = sessionId;
		this.isCancel = isCancel;
		this.packetNum = packetNum;
		this.fileId = fileId;
		finishedListener = listener;
		this.spf = spf;
	}
	
	public void setServerInfo(String[] serverAddress, int[] serverPort, int connectTimeOut, int readTimeOut)
	{
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;
	}
	
	@SuppressLint("InlinedApi")
	public final void executeTask(Void... voids)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voids);
		else
			super.execute(voids);
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (finishedListener != null)
		{
			if (result)
				finishedListener.onFinishedUpload(packetNum, resultParse);
			else
				finishedListener.onFinishedUpload(packetNum, null);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try
		{
			ovSocket = new OVSocket();
			if (ovSocket.connect(serverAddress, serverPort, connectTimeOut, readTimeOut))
			{
				UUID uuid = UUID.randomUUID();
				// A UUID without dashes has 32 hex characters, and the first 24 give 24 key bytes.
				// The same key goes into the packet, and the reply is decrypted with it.
				String ariaKey = uuid.toString().replace("-", "").substring(0, 24);
				ARIACipher aria = new ARIACipher(ariaKey.getBytes());
				
				byte[] bodyData = null;
				
				if (isCancel)
					bodyData = TalkMakeFilePacket.makeTcp3403(spf, ariaKey, sessionId, fileId, 0);
				else
					bodyData = TalkMakeFilePacket.makeTcp3402(spf, ariaKey, sessionId, fileId, 0);
				
				ovSocket.writeToServer(bodyData);
				
				resultParse = getResultData(ovSocket, aria);
				
				// Returns true once the packet is written, even if resultParse is null; in that
				// case the listener receives null, just as on failure.
				return true;
			}
		}
		catch(Exception e)
		{
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		finally
		{
			ovSocket.disconnect();
		}
		
		return false;
	}
	
	private TalkFileUploadParse getResultData(OVSocket socket, ARIACipher aria) throws Exception
	{
		TalkFileUploadParse resultParse = null;
		
		// Header layout: bytes 0–7 body length, 8–11 packet number, 12–15 packet sequence.
		byte[] bHeader = new byte[16]; 
		int readSize = socket.readFromServer(bHeader, 0, 16, 16);
		
		if (readSize == 16)
		{
			byte[] bBodyLen = new byte[8];
			byte[] bPacketNum = new byte[4];
			byte[] bPacketSeq = new byte[4];
			
			//데이터 조각
			System.arraycopy(bHeader, 0, bBodyLen, 0, 8);
			System.arraycopy(bHeader, 8, bPacketNum, 0, 4);
			System.arraycopy(bHeader, 12, bPacketSeq, 0, 4);
			
			long bodyLen = DataUtil.byteToLong(bBodyLen);
			int recvPacketNum = DataUtil.byteToInt(bPacketNum);
			int recvPacketSeq = DataUtil.byteToInt(bPacketSeq);
			
			// Rejects negative or oversized lengths before they are used as an array size.
			if (bodyLen < 0 || bodyLen > Integer.MAX_VALUE - 8)
				return null;
			
			byte[] bBody = new byte[(int)bodyLen];
			readSize = socket.readFromServer(bBody, 0, (int)bodyLen, (int)bodyLen);
			
			if (readSize == bodyLen)
			{
				// The body is text, trimmed and then decrypted into the JSON reply.
				String body  = new String(bBody, "UTF-8").trim();
				
				String decryptData = aria.decryptString(body);
				
				resultParse = new TalkFileUploadParse(bodyLen, recvPacketNum, recvPacketSeq);
				resultParse.parse(decryptData.trim());
			}
		}

		return resultParse;
	}
}
