/*
 * Keeps pending chat sends in two maps and a queue, all guarded by the instance lock, and runs the
 * network work on one single-thread executor so that sends happen one after another. Handed-over
 * 1300 packets go straight to sendMsg. Media go through startNextMedia, the upload task's
 * callbacks, sendMedia1300, sendMsg and finishMedia, and finishMedia pulls the next queued item.
 * currentMedia is the one upload in flight, so queued media wait until it finishes or fails.
 * Callers queue media with addSendMediaData and then call sendMediaStart; after release the
 * executor refuses new work and execute drops it.
 */
package com.calvivia.android.otog.utils.socket.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1300;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Sends chat messages without the chat socket.
 * Messages (1300) left unanswered when the chat socket closes are sent again over HTTP (RSAUtil).
 * Media are uploaded one at a time to the file server (3400/3401, TalkFileUploadTask), then the
 * 1300 that carries the file id is sent over HTTP. Each step is reported to the listener, on this
 * class's own thread or on the upload task's UI thread.
 */
public class ChatDisconnectMsgSocket {
	/**
	 * onMediaUploadStart and onMediaUploadProgress come from the upload task's callbacks; every
	 * other method is called from the worker thread.
	 */
	public static interface ChatDisconnectMsgListener {
		public void onMsgSendComplete(int packetSeq, String checkMsgId, TalkNewParse1300 parse);
		public void onMsgSendFail(int packetSeq, String checkMsgId);
		
		public void onMediaUploadStart(String checkMsgId, String fileId, long fullSize, long offset);
		public void onMediaUploadFail(String checkMsgId);
		public void onMediaUploadProgress(String checkMsgId, String fileId, long size);
		public void onMediaUploadComplete(String checkMsgId, int packetSeq, String packetNum, TalkFileUploadParse parser, String temp1);
	}
	
	private Context mContext = null;
	protected TalkSQLiteExecute talkSql = null;
	
	/**
	 * Each use copies this into a local first, because release sets it to null from another
	 * thread.
	 */
	private ChatDisconnectMsgListener listener = null;
	
	/**
	 * 1300 packets waiting for their HTTP reply, by packet sequence.
	 */
	private LinkedHashMap<Integer, ChatSendingData> sendMsgMap = new LinkedHashMap<Integer, ChatSendingData>();
	/**
	 * The media message of a 1300 in sendMsgMap, by packet sequence.
	 */
	private HashMap<Integer, MsgInfo> sendMediaMsgMap = new HashMap<Integer, MsgInfo>();
	
	/**
	 * Media waiting to upload, in the order they were added; startNextMedia takes index 0 only
	 * when no upload is current.
	 */
	private ArrayList<ChatSendingMediaData> mediaQueue = new ArrayList<ChatSendingMediaData>();
	/**
	 * The one upload in progress, or null; it is set and cleared under the lock, and its isCancel
	 * flag is how uploadCancel and release reach it.
	 */
	private ChatSendingMediaData currentMedia = null;
	/**
	 * The task running currentMedia's upload, kept so that uploadCancel and release can stop it;
	 * it is null while no upload has been started.
	 */
	private TalkFileUploadTask currentTask = null;
	
	/**
	 * A single thread, so sendMsg calls and the media chain never overlap and run in the order
	 * they were submitted.
	 */
	private ExecutorService worker = Executors.newSingleThreadExecutor();
	
	/**
	 * talkSql may be null; sendMsg then skips committing the sent message to the database.
	 */
	public ChatDisconnectMsgSocket(Context context, TalkSQLiteExecute talkSql) {
		this.mContext = context;
		this.talkSql = talkSql;
	}
	
	public void setChatDisconnectMsgListener(ChatDisconnectMsgListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Takes over the 1300 packets the chat socket had not got an answer for, and sends them over HTTP.
	 */
	public void moveSendMsgData(HashMap<Integer, ChatSendingData> map) {
		// Null or empty input returns before any work is queued.
		if(map == null || map.isEmpty()) {
			return;
		}
		
		ArrayList<ChatSendingData> moved = new ArrayList<ChatSendingData>();
		// Sequences that are already pending are skipped, so handing over the same packet twice
		// sends it only once.
		synchronized (this) {
			for(ChatSendingData data : map.values()) {
				if(data != null && !sendMsgMap.containsKey(data.packetSeq)) {
					sendMsgMap.put(data.packetSeq, data);
					moved.add(data);
				}
			}
		}
		
		// Each packet is sent as its own worker task, outside the lock and with no MsgInfo, so
		// only the listener hears the result.
		for(final ChatSendingData data : moved) {
			execute(new Runnable() {
				@Override
				public void run() {
					sendMsg(data, null);
				}
			});
		}
	}
	
	/**
	 * @return the packet sequence of the 1300 still waiting for this message, or -1
	 */
	public int searchSendMsg(String checkMsgId) {
		if(checkMsgId == null) {
			return -1;
		}
		// Scans in insertion order; if two pending packets share a checkMsgId, the first one added
		// wins.
		synchronized (this) {
			for(ChatSendingData data : sendMsgMap.values()) {
				if(checkMsgId.equals(data.checkMsgId)) {
					return data.packetSeq;
				}
			}
		}
		return -1;
	}
	
	/**
	 * @return the media message waiting for or in upload, or null
	 */
	public MsgInfo searchSendMedia(String checkMsgId) {
		if(checkMsgId == null) {
			return null;
		}
		synchronized (this) {
			// The current upload counts only while it is not cancelled; uploadCancel removes
			// cancelled items from the queue, so queued items need no check.
			if(currentMedia != null && !currentMedia.isCancel && checkMsgId.equals(currentMedia.msgInfo.getCheckMsgId())) {
				return currentMedia.msgInfo;
			}
			for(ChatSendingMediaData data : mediaQueue) {
				if(checkMsgId.equals(data.msgInfo.getCheckMsgId())) {
					return data.msgInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * This only queues the item, and nothing uploads until sendMediaStart runs. A null msgInfo is
	 * ignored, while null paths fail later in startNextMedia.
	 */
	public void addSendMediaData(MsgInfo msgInfo, String filePath, String thumbPath, String receiveId, int isGroup) {
		if(msgInfo == null) {
			return;
		}
		ChatSendingMediaData data = new ChatSendingMediaData();
		data.msgInfo = msgInfo;
		data.filePath = filePath;
		data.thumbPath = thumbPath;
		data.receiveId = receiveId;
		data.isGroup = isGroup;
		synchronized (this) {
			mediaQueue.add(data);
		}
	}
	
	/**
	 * Starts uploading the queued media, if no upload is running.
	 */
	public void sendMediaStart() {
		// Runs on the worker; startNextMedia returns at once if an upload is already current, so
		// extra calls start nothing new.
		execute(new Runnable() {
			@Override
			public void run() {
				startNextMedia();
			}
		});
	}
	
	public void uploadCancel(String checkMsgId) {
		if(checkMsgId == null) {
			return;
		}
		// Removes every queued item with this id, then flags the current upload and stops its
		// task; finishMedia or startNextMedia clears the current item later.
		synchronized (this) {
			Iterator<ChatSendingMediaData> iter = mediaQueue.iterator();
			while(iter.hasNext()) {
				if(checkMsgId.equals(iter.next().msgInfo.getCheckMsgId())) {
					iter.remove();
				}
			}
			// If the task is not built yet, the flag alone stops the upload, because
			// startNextMedia checks isCancel before executeTask.
			if(currentMedia != null && checkMsgId.equals(currentMedia.msgInfo.getCheckMsgId())) {
				currentMedia.isCancel = true;
				if(currentTask != null) {
					currentTask.uploadCancel();
				}
			}
		}
	}
	
	/**
	 * Clears all pending state under the lock and stops the running upload; results still in
	 * flight find their sequence gone or the listener null and report nothing.
	 */
	public void release() {
		synchronized (this) {
			mediaQueue.clear();
			if(currentMedia != null) {
				currentMedia.isCancel = true;
			}
			if(currentTask != null) {
				currentTask.uploadCancel();
			}
			sendMsgMap.clear();
			sendMediaMsgMap.clear();
		}
		listener = null;
		// shutdownNow interrupts the running task, and any later execute call is refused.
		worker.shutdownNow();
	}
	
	private void execute(Runnable r) {
		// After shutdownNow, worker.execute throws RejectedExecutionException and the task is
		// dropped without a callback.
		try {
			worker.execute(r);
		} catch (Exception e) {
			// released
		}
	}
	
	private void startNextMedia() {
		ChatSendingMediaData data;
		synchronized (this) {
			// Returns if an upload is current or nothing is queued, which keeps at most one upload
			// in flight.
			if(currentMedia != null || mediaQueue.isEmpty()) {
				return;
			}
			// Taking the head and marking it current in one locked step means a concurrent
			// uploadCancel finds the item either in the queue or as currentMedia.
			data = mediaQueue.remove(0);
			currentMedia = data;
		}
		
		MsgInfo msgInfo = data.msgInfo;
		try {
			File file = data.filePath == null ? null : new File(data.filePath);
			// A missing file throws into the catch, which reports the item as failed and moves on.
			if(file == null || !file.exists()) {
				throw new Exception("no file to upload: " + data.filePath);
			}
			File thumb = data.thumbPath == null ? null : new File(data.thumbPath);
			// A missing thumbnail is not an error; the upload goes on without one, and its size is
			// sent as 0.
			if(thumb != null && !thumb.exists()) {
				thumb = null;
			}
			
			SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			// A fresh 24-character key for this upload, made from a random UUID with the dashes
			// removed (32 hex characters cut to 24); the same key goes to makeTcp3400 and to the
			// task.
			String ariaKey = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
			byte[] sendData = TalkMakeFilePacket.makeTcp3400(spf, ariaKey, spf.getString("SESSION_ID", ""),
					String.valueOf(file.length()), String.valueOf(thumb == null ? 0 : thumb.length()),
					String.valueOf(msgInfo.getMsgType()), null, 0);
			
			TalkFileUploadTask task = new TalkFileUploadTask(null, ariaKey, "3400", 3401, sendData, file, thumb,
					null, 0, msgInfo, new MediaUploadListener(data), mContext);
			msgInfo.setUploadTask(task);
			boolean isStart;
			// Checks the cancel flag again under the lock, since uploadCancel may have flagged the
			// item while the file and packet were being prepared.
			synchronized (this) {
				isStart = !data.isCancel;
				if(isStart) {
					currentTask = task;
				} else {
					currentMedia = null;
				}
			}
			if(isStart) {
				task.executeTask();
			} else {
				// Cancelled before starting: no fail callback is sent, and the next queued item is
				// tried at once.
				startNextMedia();
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			// Any failure, including a missing file, goes through finishMedia, so currentMedia is
			// cleared and the queue keeps moving.
			finishMedia(data, true);
		}
	}
	
	/**
	 * Clears currentMedia only if it still points at this item, detaches the task and reports
	 * failure unless the item was cancelled; in every case it ends by starting the next item.
	 */
	private void finishMedia(ChatSendingMediaData data, boolean isFail) {
		synchronized (this) {
			if(currentMedia == data) {
				currentMedia = null;
				currentTask = null;
			}
		}
		data.msgInfo.setUploadTask(null);
		// A cancelled item gets no fail callback, and its MsgInfo flags are left as they were.
		if(isFail && !data.isCancel) {
			data.msgInfo.setUpload(false);
			data.msgInfo.setSending(false);
			ChatDisconnectMsgListener l = listener;
			if(l != null) {
				l.onMediaUploadFail(data.msgInfo.getCheckMsgId());
			}
		}
		startNextMedia();
	}
	
	/**
	 * Connects one item's upload task back to this class; start and progress update MsgInfo
	 * directly, while results are moved onto the worker.
	 */
	private class MediaUploadListener implements TalkFileUploadTask.UploadListener {
		private final ChatSendingMediaData data;
		
		MediaUploadListener(ChatSendingMediaData data) {
			this.data = data;
		}
		
		@Override
		public void onUpLoadStart(Object key, String fileId, long fileLength, long restFileLength) {
			MsgInfo msgInfo = data.msgInfo;
			msgInfo.setMsgContent(fileId);
			// Sizes go into MsgInfo divided by 1000 and truncated, so 2,500,999 bytes becomes
			// 2500; the listener still gets the raw byte counts.
			msgInfo.setUploadMax((int)(fileLength / 1000));
			msgInfo.setUploadProgress((int)(restFileLength / 1000));
			ChatDisconnectMsgListener l = listener;
			if(l != null && !data.isCancel) {
				l.onMediaUploadStart(msgInfo.getCheckMsgId(), fileId, fileLength, restFileLength);
			}
		}
		
		@Override
		public void onUpLoadProgress(Object key, String fileId, long progressLength) {
			data.msgInfo.setUploadProgress((int)(progressLength / 1000));
			ChatDisconnectMsgListener l = listener;
			if(l != null && !data.isCancel) {
				l.onMediaUploadProgress(data.msgInfo.getCheckMsgId(), fileId, progressLength);
			}
		}
		
		@Override
		public void onResultFileUpLoad(Object key, String fileId, final TalkFileUploadParse parse) {
			// Handled on the worker, so the 1300 send follows any earlier sends and never runs on
			// the callback's thread; a cancel that arrived during the upload skips the 1300.
			execute(new Runnable() {
				@Override
				public void run() {
					if(data.isCancel) {
						finishMedia(data, false);
					} else {
						sendMedia1300(data, parse);
					}
				}
			});
		}
		
		@Override
		public void onResultFileUpLoadFail(Object key, String fileId, String packetNum, long errorCode) {
			execute(new Runnable() {
				@Override
				public void run() {
					finishMedia(data, true);
				}
			});
		}
	}
	
	/**
	 * The file is on the file server: sends the 1300 that carries its file id.
	 */
	private void sendMedia1300(ChatSendingMediaData data, TalkFileUploadParse parse) {
		// Marks the message as sending rather than uploading, and stores the server's file id as
		// its content before the packet is built.
		MsgInfo msgInfo = data.msgInfo;
		msgInfo.setUpload(false);
		msgInfo.setSending(true);
		msgInfo.setMsgContent(parse.fileId);
		
		SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		// temp2/temp3 hold local paths, except the "lat,lng" of a location message in temp3.
		String sendData = TalkMakePacket.make1300(sessionId, parse.fileId, String.valueOf(msgInfo.getMsgType()),
				data.receiveId, String.valueOf(data.isGroup), msgInfo.getTemp1(), null,
				msgInfo.getMsgType() == 15 ? msgInfo.getTemp3() : null, parse.filePath, null, parse.thumbpath, null,
				msgInfo.getThumbWidth(), msgInfo.getThumbHeight(), msgInfo.getOriWidth(), msgInfo.getOriHeight(),
				msgInfo.getCheckMsgId());
		
		// A clock-based sequence, always below 999999999 so it fits an int; for example, a time of
		// 1,000,000,000,123 ms gives 1123.
		int packetSeq = (int)(System.currentTimeMillis() % 999999999);
		ChatSendingData sendingData = new ChatSendingData("1300", sendData, msgInfo.getCheckMsgId(), packetSeq);
		synchronized (this) {
			// Registered in both maps before sendMsg runs, because sendMsg returns early when the
			// sequence is absent.
			sendMsgMap.put(packetSeq, sendingData);
			sendMediaMsgMap.put(packetSeq, msgInfo);
		}
		
		ChatDisconnectMsgListener l = listener;
		if(l != null) {
			// Reported before the HTTP send, so the listener learns the sequence it will later see
			// in onMsgSendComplete or onMsgSendFail.
			l.onMediaUploadComplete(msgInfo.getCheckMsgId(), packetSeq, "1300", parse, msgInfo.getTemp1());
		}
		
		sendMsg(sendingData, msgInfo);
		// Called only after sendMsg returns, so the next upload waits for this message's HTTP
		// reply.
		finishMedia(data, false);
	}
	
	/**
	 * Sends one 1300 over HTTP, once more with a new session if the session had expired, and reports
	 * the reply.
	 */
	private void sendMsg(ChatSendingData data, MsgInfo msgInfo) {
		// A sequence that release has removed is not sent.
		synchronized (this) {
			if(!sendMsgMap.containsKey(data.packetSeq)) {
				return;
			}
		}
		SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		String body = data.bodyData;
		
		TalkNewParse1300 parse = null;
		// At most two attempts; the second runs only when the first reply shows an expired session
		// and a new session could be written into the body.
		for(int i = 0; i < 2; i++) {
			OVPacketResult result = RSAUtil.sendRSAEncryptData(spf, body, sessionId, DefineSocketInfo.URL,
					data.packetNum, String.valueOf(data.packetSeq), "POST");
			parse = null;
			if(result != null && result.bodyData != null) {
				parse = new TalkNewParse1300();
				if(!parse.parse(result.bodyData)) {
					parse = null;
				}
			}
			
			// A transport retCode of -504, or a parsed retCode of -413 or -504, counts as an
			// expired session.
			boolean isSessionOut = (result != null && result.retCode == -504)
					|| (parse != null && (parse.retCode == -413 || parse.retCode == -504));
			// Stops on any other outcome and always after the second attempt, leaving parse as
			// that attempt's result.
			if(!isSessionOut || i > 0) {
				break;
			}
			
			String newSession = SessionUtil.makeSessionUnSynch(mContext, talkSql);
			if(newSession == null) {
				break;
			}
			try {
				// The body is JSON, and its session_id field is replaced with the new session; a
				// body that fails to parse ends the retries, keeping the first attempt's parse.
				JSONObject jObj = (JSONObject) new JSONParser().parse(body.trim());
				jObj.put("session_id", newSession);
				body = jObj.toJSONString();
				sessionId = newSession;
			} catch(Exception e) {
				break;
			}
		}
		
		// Removed whatever the outcome, so searchSendMsg no longer finds the message.
		synchronized (this) {
			sendMsgMap.remove(data.packetSeq);
			sendMediaMsgMap.remove(data.packetSeq);
		}
		
		ChatDisconnectMsgListener l = listener;
		// No reply, or a reply that fails to parse, counts as failure; a parsed reply goes to
		// onMsgSendComplete even when its retCode is not positive.
		if(parse == null) {
			if(msgInfo != null) {
				msgInfo.setSending(false);
			}
			if(l != null) {
				l.onMsgSendFail(data.packetSeq, data.checkMsgId);
			}
			return;
		}
		
		if(msgInfo != null) {
			// Only a positive retCode commits the message: MsgInfo takes the server's count, time
			// and id, and the database commit runs with that id.
			if(parse.retCode > 0) {
				msgInfo.setUpload(false);
				msgInfo.setSendCount(parse.sendCount);
				msgInfo.setMsgTime(parse.regDate);
				msgInfo.setIsSend(1);
				// A database error is logged and does not stop the listener call.
				try {
					if(talkSql != null) {
						talkSql.getExecuteMsg().sendMessageCommit(msgInfo, parse.msgID);
					}
				} catch(Exception e) {
					Log.e("OV_GLOBAL", e.toString(), e);
				}
				msgInfo.setMsgId(parse.msgID);
			}
			msgInfo.setSending(false);
		}
		if(l != null) {
			l.onMsgSendComplete(data.packetSeq, data.checkMsgId, parse);
		}
	}
}
