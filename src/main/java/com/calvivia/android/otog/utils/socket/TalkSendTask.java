/*
 * Sends one packet through the socket layer on a background thread and reports the outcome to a
 * Handler. The constructor fixes the progress dialog, the target handler and the message code.
 * setServerInfo and setClientVersionInfo can override the default servers, timeouts and version
 * bytes, but only if called before executeTask, because doInBackground reads those fields when it
 * runs. onPreExecute shows the dialog, doInBackground runs OVSyncPacketProcess, and onPostExecute
 * dismisses the dialog and posts the reply in a Bundle.
 */
package com.calvivia.android.otog.utils.socket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.util.socket.packet.OVPacketResult;
import com.calvivia.android.util.socket.packet.OVSyncPacketProcess;

public class TalkSendTask extends  AsyncTask<String, Void, OVPacketResult> {
		
	/**
	 * Bundle keys under which onPostExecute stores the reply for the receiving handler.
	 */
	public static final String MSG_BODY_DATA = "MSG_BODY_DATA";
	public static final String MSG_PACKET_NUMBER = "MSG_PACKET_NUMBER";
	public static final String MSG_PACKET_SEQ = "MSG_PACKET_SEQ";
	public static final String MSG_ERROR = "MSG_ERROR";

	private byte checkHash = 0x03;
	private byte versionMajor = 1;
	private byte versionMinor = 1;

	private String[] serverAddress = DefineSocketInfo.SERVER_ADDRESS;
	private int[] serverPort = DefineSocketInfo.SERVER_PORT;
	private int connectTimeOut = 5000;
	private int readTimeOut = 15000;
	
	private Dialog dialog = null;
	private Handler resultHandler = null;
	private int resultHandlNumber = 0;
	
	private boolean isOTOG = false;
	private boolean isError = false;
	
	public TalkSendTask(Dialog dialog, Handler resultHandler, int resultHandlNumber, boolean isOTOG ) {		

		this.dialog = dialog;
		this.resultHandler = resultHandler;
        this.resultHandlNumber = resultHandlNumber;
        this.isOTOG = isOTOG;
	}
	
	public void setServerInfo(
			String[] serverAddress,
			int[] serverPort,
			int connectTimeOut,
			int readTimeOut			
			) {
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;		
	}
	
	@SuppressLint("InlinedApi")
	public final void executeTask(String... params){		
		// From API 11 on, the shared thread pool lets several tasks run at once instead of
		// queueing on the serial default executor.
		if (Build.VERSION.SDK_INT >= 11)
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			super.execute(params);
	}
	
	public void setClientVersionInfo(
			byte checkHash,
			byte versionMajor,			//	Major Version 
			byte versionMinor			//	Minor Version
			) {
		this.checkHash = checkHash;
		this.versionMajor = versionMajor;
		this.versionMinor = versionMinor;
	}
	
	@Override
	protected void onPreExecute() {
		if(dialog != null)
			dialog.show();
	}

	@Override
	protected void onPostExecute(OVPacketResult result) {
		
		if (dialog != null && dialog.isShowing()) 
		{
			try
			{
				dialog.dismiss();
			}
			catch(Exception e)
			{}
		}
		
		// The Bundle travels in msg.obj rather than through setData, so handlers must read it from
		// obj. MSG_ERROR is present only when no reply was received.
		Message msg = new Message();

		Bundle data = new Bundle();
		if(result.bodyData != null)
			data.putString(MSG_BODY_DATA,  result.bodyData);
		data.putString(MSG_PACKET_NUMBER, result.packetNum);
		if(isError)
			data.putBoolean(MSG_ERROR, true);
		msg.obj = data;
		msg.what = resultHandlNumber;		
		if(resultHandler != null)
			resultHandler.sendMessage(msg);	
	}
	
	@Override
	protected OVPacketResult doInBackground(String... params) {
		
		OVPacketResult result = null;
			
		try {

			OVSyncPacketProcess ovPacketProcess = new OVSyncPacketProcess(serverAddress, serverPort, connectTimeOut, readTimeOut);
			ovPacketProcess.setClientVersionInfo(checkHash, versionMajor, versionMinor);
			// params[0] is the packet number and params[1] is the body, which is sent as UTF-8
			// bytes.
			result = ovPacketProcess.processPacket(params[0], params[1].getBytes("UTF-8"), isOTOG);

		} catch ( Exception e) {
	        
		}
		
		// A failed or thrown send leaves result null, so an empty result carrying just the packet
		// number is made; this way onPostExecute never receives null.
		if (result == null) {
			isError = true;
			result = new OVPacketResult();
			result.packetNum = params[0];
		}

		return result;
	}
			
}
