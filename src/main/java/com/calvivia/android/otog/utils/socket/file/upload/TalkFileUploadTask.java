/*
 * Uploads a file, and optionally a thumbnail, to a file server over an OVSocket on a background
 * thread, then reports the outcome to an UploadListener on the main thread. onPreExecute shows the
 * progress dialog. doInBackground sends the prepared request body and reads an encrypted reply
 * that carries resume offsets. It then sends a header packet giving the remaining length, streams
 * the thumbnail and then the file from those offsets, and reads a final reply. onPostExecute turns
 * the integer result into a listener callback and a toast. The background thread writes
 * completeParse and onPostExecute reads it; uploadCancel sets isCancel, which the send loops check
 * between chunks.
 */
package com.calvivia.android.otog.utils.socket.file.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.utils.DataUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.util.socket.OVSocket;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketException;

/**
 * Each instance runs one upload. The caller builds the first request packet and passes it in as
 * bodyData; this class only sends those bytes and does not build them.
 */
public class TalkFileUploadTask extends AsyncTask<Void, Void, Integer> {

	// Result code
	private static final int FILE_UPLOAD_SUCCESS = 1;
	/**
	 * All failure codes are negative. onPostExecute passes the server's retCode for
	 * FILE_UPLOAD_RET_CODE_ERROR, -10 for FILE_UPLOAD_NOT_CONNECT and -2 for the other listed
	 * failures; FILE_UPLOAD_NULL_LISTENER and FILE_UPLOAD_UNKNOWN produce no callback.
	 */
	private static final int FILE_UPLOAD_RET_CODE_ERROR = -1;
	private static final int FILE_UPLOAD_NOT_FOUND = -102;
	private static final int FILE_UPLOAD_USER_CANCEL = -101;
	private static final int FILE_UPLOAD_NOT_PREPARE = -103;
	private static final int FILE_UPLOAD_NOT_CONNECT = -104;
	private static final int FILE_UPLOAD_EXCEPTION = -105;
	private static final int FILE_UPLOAD_INTERRUPT_ERROR = -107;
	private static final int FILE_UPLOAD_IO_ERROR = -108;
	private static final int FILE_UPLOAD_NULL_LISTENER = -106;
	private static final int FILE_UPLOAD_UNKNOWN = -110;
	
	private UploadListener listener;
	
	// Server info
	private String[] serverAddress = DefineSocketInfo.FILE_SERVER_ADDRESS;
	/**
	 * Default address and port lists handed to OVSocket.connect; setServerInfo replaces them
	 * together with both timeouts.
	 */
	private int[] serverPort = DefineSocketInfo.FILE_SERVER_PORT;
	private int connectTimeOut = 5000;
	private int readTimeOut = 60000;
	
	// Context
	private Context mContext;
	
	// Dialog Progress
	private DialogProgress dp;
	
	// Key
	private String ariaKey;
	
	private ARIACipher cipher;
	private OVSocket ovSocket;
	
	/**
	 * Volatile because uploadCancel writes it from another thread while the send loops read it, so
	 * the loops see the change at their next chunk check.
	 */
	private volatile boolean isCancel;
	
	/**
	 * Used only for logging and as the packetNum argument of failure callbacks.
	 */
	private String packetNum = null;
	
	private byte[] firstBodyData = null;
	
	private File file;
	private File thumb;
	/**
	 * Passed with uploadPacketNum into the header packet that announces the remaining byte count.
	 */
	private int pktSeq = 0;
	private String fileId;
	
	private int uploadPacketNum;
	private Object key;
	/**
	 * Set from the final server reply only when the upload was not cancelled; onPostExecute reads
	 * it after doInBackground returns.
	 */
	private TalkFileUploadParse completeParse = null;
	
	/**
	 * onUpLoadStart and onUpLoadProgress are called on the background thread from doInBackground,
	 * while both result callbacks run on the main thread from onPostExecute.
	 */
	public interface UploadListener {
		void onUpLoadStart(Object key, String fileId, long fileLength, long restFileLength);
		void onUpLoadProgress(Object key, String fileId, long progressLength);
		void onResultFileUpLoad(Object key, String fileId, TalkFileUploadParse parse);
		void onResultFileUpLoadFail(Object key, String fileId, String packetNum, long errorCode);
	}
	
	public TalkFileUploadTask(DialogProgress dp, String ariaKey, String packetNum, 
			int uploadPacketNum, byte[] bodyData, File file, File thumb, String fileId, int pktSeq, 
			Object key, UploadListener listener, Context context) {
		this.dp = dp;
		
		this.packetNum = packetNum;
		
		this.firstBodyData = bodyData;
		this.file = file;
		this.thumb = thumb;
		this.fileId = fileId;
		this.pktSeq = pktSeq;
		
		this.key = key;
		
		this.listener = listener;
		
		this.mContext = context;
		
		this.ariaKey = ariaKey;
		
		this.uploadPacketNum = uploadPacketNum;
	}
	
	@SuppressLint("InlinedApi")
	public final void executeTask(Void... params) {
		// From API 11 the thread pool executor is used, so several uploads can run at once instead
		// of queuing on the default serial executor.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			super.execute(params);
	}
	
	/**
	 * Only sets the flag. A blocking socket read or write is not interrupted, so the upload stops
	 * at the next 50 KB chunk boundary and returns FILE_UPLOAD_USER_CANCEL.
	 */
	public void uploadCancel() {
		isCancel = true;
	}
	
	/**
	 * Must be called before executeTask, since doInBackground reads these fields when it connects.
	 */
	public void setServerInfo(String[] serverAddress, int[] serverPort, int connectTimeOut, int readTimeOut) {
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		if (dp != null) {
			dp.dismiss();
		}
		
		// Success needs both the result code and a parsed final reply.
		if (result == FILE_UPLOAD_SUCCESS && completeParse != null) {
			listener.onResultFileUpLoad(key, fileId, completeParse);
		} else {
			
			// On any failure the message is marked as no longer sending or uploaded.
			if(this.key instanceof MsgInfo) {
				MsgInfo msg = (MsgInfo)this.key;
				msg.setSending(false);
				msg.setUpload(false);
			} 
			
			Toast.makeText(mContext, mContext.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
			
			if (result == FILE_UPLOAD_RET_CODE_ERROR && completeParse != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, completeParse.retCode);
			} else if (result == FILE_UPLOAD_USER_CANCEL && mContext != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -2);
			} else if (result == FILE_UPLOAD_NOT_FOUND && mContext != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -2);
			} else if (result == FILE_UPLOAD_NOT_PREPARE && mContext != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -2);
			} else if (result == FILE_UPLOAD_NOT_CONNECT && mContext != null) {
				// Connection failures are told apart from all other failures by -10 instead of -2.
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -10);
			} else if (result == FILE_UPLOAD_INTERRUPT_ERROR && mContext != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -2);
			} else if (result == FILE_UPLOAD_IO_ERROR && mContext != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -2);
			} else if (result == FILE_UPLOAD_EXCEPTION && mContext != null) {
				listener.onResultFileUpLoadFail(key, fileId, packetNum, -2);
			} else if (result == FILE_UPLOAD_NULL_LISTENER && mContext != null) {
				
			} else if (result == FILE_UPLOAD_UNKNOWN) {
				
			} else {
				
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (dp != null) {
			dp.show();
		}
	}

	@Override
	/**
	 * 1> socket .connect -> 서버 connect()
	 * 2> 패킷을 서버에 send()
	 * 3> 서버의 응답(파일 업로드 요청패킷에대한 응답 -> TAG_FILE_SEND_FILEID_RET)
	 * 4> .write(byte파일 송수신시 필요)
	 * 		파일의 리턴길이 만큼 파일을 보낸다.
	 */
	protected Integer doInBackground(Void... params) {
		
		// Both checks run before any network work, so a missing file or listener never opens a
		// socket.
		if ((file == null || !file.exists())) return FILE_UPLOAD_NOT_FOUND;
		if (listener == null) return FILE_UPLOAD_NULL_LISTENER;
		
		TalkFileUploadParse parse = null;
		
				FileInputStream fis = null;				
				
				try { 
					// The cipher key is the ariaKey string's bytes in the platform default
					// charset; the same cipher decrypts both server replies.
					cipher = new ARIACipher(ariaKey.getBytes());
					ovSocket = new OVSocket();
					if(ovSocket.connect(serverAddress, serverPort, connectTimeOut, readTimeOut)) {
						
						ovSocket.writeToServer(firstBodyData);
						Log.i("OV_GLOBAL_C_TO_S", "FILE_SEND_PKT_NUM >> " + packetNum);
						
						parse = getResultData(ovSocket, cipher);
						// The reply must parse and carry a positive retCode. A short header or
						// body gives null, and that or a non-positive code ends in
						// FILE_UPLOAD_NOT_PREPARE.
						if(null != parse && 0 < parse.retCode) {
							Log.d("OV_GLOBAL_C_TO_S", "FILE_RECV_FILE_RET << " + parse.retCode);
							Log.d("OV_GLOBAL_C_TO_S", "FILE_RECV_FILE_ID << " + parse.fileId);
							
							// thumbSize is counted in the total length announced to the server
							// below.
							long thumbSize = 0L;
							if(null != thumb) {
								thumbSize = thumb.length();
								if (key != null && key instanceof MsgInfo) {
									MsgInfo msg = (MsgInfo)key;
									if (msg.getMsgType() == 5 ||
											msg.getMsgType() == 3 || 
											msg.getMsgType() == 15) {
										// With inJustDecodeBounds, decodeFile fills in only
										// outWidth and outHeight and allocates no pixels; they
										// stay -1 if the file can't be decoded.
										BitmapFactory.Options options = new BitmapFactory.Options();
									    options.inJustDecodeBounds = true;
									    BitmapFactory.decodeFile(thumb.getAbsolutePath(), options);
									    int thumbWidth = options.outWidth;
									    int thumbHeight = options.outHeight;
									    
									    msg.setThumbWidth(String.valueOf(thumbWidth));
									    msg.setThumbHeight(String.valueOf(thumbHeight));
									}
								}
							}
							
							if(null != listener) {
								// The server's fileOffset is passed as the fourth argument, so a
								// resumed upload starts from bytes the server already holds.
								listener.onUpLoadStart(key, parse.fileId, file.length(), parse.fileOffset);
							}
							
							// The pause can throw InterruptedException, which is reported as
							// FILE_UPLOAD_INTERRUPT_ERROR.
							Thread.sleep(500);
							
							int oriWidth = 0;
							int oriHeight = 0; 
							
							if (key != null && key instanceof MsgInfo) {
								MsgInfo msg = (MsgInfo)key;
								if (msg.getMsgType() == 5 ||
										msg.getMsgType() == 3 || 
										msg.getMsgType() == 15) {
									// The same bounds-only decode as for the thumbnail, applied to
									// the main file for the same message types.
									BitmapFactory.Options options = new BitmapFactory.Options();
								    options.inJustDecodeBounds = true;
								    BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
								    oriWidth = options.outWidth;
								    oriHeight = options.outHeight;
								    
								    msg.setOriWidth(String.valueOf(oriWidth));
								    msg.setOriHeight(String.valueOf(oriHeight));
								}
							}
							
							//send_upload_pkt
							long uploadFileLen = file.length() + thumbSize - parse.thumbOffset - parse.fileOffset;
							// The header announces only the bytes still to send. For example, a
							// 1000-byte file and a 200-byte thumbnail with thumbOffset 200 and
							// fileOffset 300 give 1000 + 200 - 200 - 300 = 700.
							byte[] sendFilePacket = TalkMakeFilePacket.makeFilePacketData(
									uploadFileLen, this.uploadPacketNum, this.pktSeq);
							ovSocket.writeToServer(sendFilePacket);
							Log.i("OV_GLOBAL_C_TO_S", "FILE_UPLOAD_PKT_NUM >> " + this.uploadPacketNum);
							Log.i("OV_GLOBAL_C_TO_S", "FILE_UPLOAD_PKT_LEN >> " + uploadFileLen);
							
							//thumb send
							int readSize = 0;
							byte[] bufferThumb = new byte[1024 * 50];
							
							if(null!=thumb) {
								fis = new FileInputStream(thumb);
								
								// The stream skips only when the offset is non-zero and inside the
								// thumbnail; an offset at or past its length skips the whole send
								// loop below.
								if (0L != parse.thumbOffset && parse.thumbOffset < thumb.length()) {
									fis.skip(parse.thumbOffset);
								}
								
								if(parse.thumbOffset < thumb.length()) {
									while ((readSize = fis.read(bufferThumb)) != -1 && !this.isCancel) {
										ovSocket.writeToServer(bufferThumb, 0, readSize);
										// Advances the offset so it ends at the thumbnail's
										// length; the server-side count must match the header
										// length sent above.
										parse.thumbOffset += readSize;
									}
								}
								
								// Nulling the stream lets it be reused for the main file and keeps
								// the finally block from closing it twice.
								fis.close();
								fis = null;
							}
							
							//byte send
							fis = new FileInputStream(file);
							
							// Resume works as for the thumbnail: skip to the server's fileOffset
							// only when it is non-zero and inside the file.
							if (0L != parse.fileOffset && parse.fileOffset < file.length()) {
								fis.skip(parse.fileOffset);
							}
							
							byte[] buffer = new byte[1024 * 50];
							readSize = 0;
							if(parse.fileOffset < file.length()) {
								while ((readSize = fis.read(buffer)) != -1 && !this.isCancel) {
									ovSocket.writeToServer(buffer, 0, readSize);
									parse.fileOffset += readSize;
									
									if(null!=listener) {
										// Progress is the cumulative offset, so a resumed upload
										// reports bytes from earlier attempts as well.
										listener.onUpLoadProgress(key, parse.fileId, parse.fileOffset);
									}
								}
							}
							
							// The final reply is read only when the whole file was streamed;
							// cancelling mid-stream skips it and returns FILE_UPLOAD_USER_CANCEL.
							if(!this.isCancel) {
								completeParse = getResultData(ovSocket, cipher);
								if(0 < completeParse.retCode) {
									Log.d("OV_GLOBAL_C_TO_S", "FILE_RECV_FILE_UPLOAD_RET << " + completeParse.retCode);
									
									// The local file length is stored on the reply for the
									// listener.
									completeParse.fileLength = file.length();
									
									if(null!=listener) return FILE_UPLOAD_SUCCESS;
								} else {
									if(null!=listener) return FILE_UPLOAD_RET_CODE_ERROR;
								}
							} else {
								if(null!=listener) return FILE_UPLOAD_USER_CANCEL;
							} 
						} else {
							if(null!=listener) return FILE_UPLOAD_NOT_PREPARE;
						}
					} else {
						if(null!=listener) return FILE_UPLOAD_NOT_CONNECT;
					}
				} catch (SocketException se) {
					// Any SocketException, including one during the transfer, is reported as a
					// connection failure.
					return FILE_UPLOAD_NOT_CONNECT;
				} catch (InterruptedException se) {
					if(null!=listener) return FILE_UPLOAD_INTERRUPT_ERROR;
				} catch (Exception e) {
					Log.e("OV_GLOBAL", e.toString(), e);
					if(null!=listener) return FILE_UPLOAD_EXCEPTION;
				} finally {
					// Runs on every exit path, so the input stream is closed and the socket
					// disconnected whether the upload succeeded, failed or was cancelled.
					if(null!=fis) {
						try {fis.close();} catch (Exception e) { }
					}
					
					if(null!=ovSocket) {
						ovSocket.disconnect();
					}
				}
			return FILE_UPLOAD_UNKNOWN;
	}
	/**
	 * body data parsing and process
	 */
	private TalkFileUploadParse getResultData(OVSocket ovSocket, ARIACipher cipher) throws Exception {
		// Reads one reply as a 16-byte header and then a body. The header holds an 8-byte body
		// length, a 4-byte packet number and a 4-byte sequence. The body is decoded as UTF-8,
		// trimmed, decrypted and parsed; a short header, a length out of range or a short body
		// returns null.
		TalkFileUploadParse fileUploadParse = null;
		
		byte[] bHeader = new byte[16];
		int headerReadSize = ovSocket.readFromServer(bHeader, 0, 16, 16);
		if(headerReadSize == 16) {
			byte[] bBodyLen = new byte[8];
			byte[] bPacketNum = new byte[4];
			byte[] bPacketSeq = new byte[4];
			
			System.arraycopy(bHeader, 0, bBodyLen, 0, 8);
			System.arraycopy(bHeader, 8, bPacketNum, 0, 4);
			System.arraycopy(bHeader, 12, bPacketSeq, 0, 4);
			
			long bodyLen = DataUtil.byteToLong(bBodyLen);
			int packetNum = DataUtil.byteToInt(bPacketNum);
			int packetSeq = DataUtil.byteToInt(bPacketSeq);
			
			// Rejects negative or over-int lengths before the cast and the allocation, so the
			// array size can't wrap.
			if (bodyLen < 0 || bodyLen > Integer.MAX_VALUE) {
				return null;
			}
			
			byte[] bBody = new byte[(int)bodyLen];
			int bodyReadSize = ovSocket.readFromServer(bBody, 0, (int)bodyLen, (int)bodyLen);
			if(bodyReadSize == bodyLen){
				String str = new String(bBody, "UTF-8").trim();
				// decrypt
				String dStr = cipher.decryptString(str);
				
				fileUploadParse = new TalkFileUploadParse(bodyLen, packetNum, packetSeq);
				fileUploadParse.parse(dStr);
			}
		}
		
		return fileUploadParse;
	}
}
