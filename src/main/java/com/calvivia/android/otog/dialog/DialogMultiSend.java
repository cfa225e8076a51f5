/*
 * Shows a progress dialog that uploads the selected image paths one at a time, in list order.
 * startUpload posts startUpLoad to the Handler. startUpLoad copies the current file with
 * ImageUtil, adds and displays a media message in the chat room, builds a 3400 packet and runs a
 * TalkFileUploadTask whose callbacks go to myUploadListener. That listener forwards each event to
 * the caller's listener and drives the progress bar, and on success or failure it calls uploadNext
 * to move to the next file. curPos, isCancel and isProcess are shared by these steps, and any
 * dismissal clears the flags and cancels the running task.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class DialogMultiSend extends Dialog implements View.OnClickListener{

	private ProgressBar pbUpload = null;
	private TextView    tvMax    = null;
	private TextView    tvCur    = null;
	private TalkFileUploadTask.UploadListener uploadListener = null;
	private TalkFileUploadTask task = null;
	/**
	 * Index into selects of the file being handled; it only grows, and once it reaches
	 * selects.size() the batch ends.
	 */
	private int curPos = 0;
	private ArrayList<String> selects = null;
	private TalkChatRoomActivity chatRoom = null;
	private Handler handler = new Handler();
	private Context mContext;

	/**
	 * Set by dismissal or stopDialog; uploadNext then stops scheduling more files and
	 * onUpLoadStart stops resizing the bar.
	 */
	private boolean isCancel = false;
	/**
	 * Gates startUpload, so a call after the batch finished or was dismissed does nothing.
	 */
	private boolean isProcess = true;

	private OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			chatRoom.checkImageScanning();
			
			// Runs on every dismissal, including the one after the last file and the one from the
			// Cancel button, so both flags and the cancel happen there too.
			isProcess = false;
			isCancel = true;
			if(task != null){
				task.uploadCancel();
			}
		}
	};


	public DialogMultiSend(Context context, 
			TalkFileUploadTask.UploadListener uploadListener, 
			ArrayList<String> selects, 
			TalkChatRoomActivity chatRoom) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_muitl_send);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		mContext = context;
		
		this.selects = selects;
		this.chatRoom = chatRoom;
		this.uploadListener = uploadListener;

		setOnDismissListener(onDismissListener);
		pbUpload = (ProgressBar)findViewById(R.id.pb_upload);
		tvMax    = (TextView)   findViewById(R.id.tv_max_position);
		tvCur    = (TextView)   findViewById(R.id.tv_cur_position);
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(this);
		
		// The counter is 1-based and split over two views; with three selects it reads "1/" beside
		// "3".
		tvCur.setText("1/");
		tvMax.setText(String.format("%d", selects.size()));
		
		// Placeholder maximum until onUpLoadStart sets one from the real file length.
		pbUpload.setMax(1000);
		pbUpload.setProgress(0);
	}

	/**
	 * Posting makes the first step run on the Handler's thread after the current message.
	 */
	public void startUpload() {

		if(isProcess){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					startUpLoad();
				}
			});
		}
	}
	
	private void startUpLoad() {
		// With three selects, curPos becomes 3 after the third upload and the dialog dismisses
		// itself.
		if(curPos >= selects.size()){
			isProcess = false;
			dismiss();
		}else{
			tvCur.setText(String.valueOf(curPos+1)+"/");
			pbUpload.setProgress(0);
			String filePath = selects.get(curPos);
			File   file     = new File(filePath);
			if(file.exists()){
				// The timestamp names the copied file, and the thumbnail name adds "_thumb" to it.
				String fileName = String.valueOf(System.currentTimeMillis());
				String outPath  = chatRoom.getPhotoPath(fileName);
				
				// The copy at outPath, not the original filePath, is what gets attached to the
				// message and sent.
				ImageUtil.getIamgeOriginal(filePath, outPath, handler, mContext);
				// The message is created before the upload and committed to the display just
				// before the task starts.
				MsgInfo messageInfo = chatRoom.addMyMediaMessage(5, outPath, 0);
				SharedPreferences spf = mContext.getSharedPreferences("TALK",0);
				
				try{
					String thumbFileName = String.valueOf(fileName)+"_thumb";
					String thumbPath  = chatRoom.getPhotoPath(thumbFileName);
					ImageUtil.getIamgeThumbNail(outPath, thumbPath, handler, mContext, 400, 400, messageInfo);
					
					File sendFile  = new File(outPath);
					File thumbFile = new File(thumbPath);
					
					// A UUID without hyphens gives 32 hex characters, and only the first 24 are
					// kept.
					String ariaKey = UUID.randomUUID().toString().replace("-", "");
					ariaKey = ariaKey.substring(0, 24);
					// Both file sizes go in as decimal strings; SESSION_ID comes from the "TALK"
					// preferences and is empty if absent.
					byte[] sendData = TalkMakeFilePacket.makeTcp3400(spf, ariaKey, spf.getString("SESSION_ID", ""), String.valueOf(sendFile.length()),
							String.valueOf(thumbFile.length()), String.valueOf(5),null ,0);
					// Kept in a field so stopDialog and onDismiss can cancel it; results return
					// through myUploadListener.
					task = new TalkFileUploadTask(null, 
							ariaKey, 
							"3400", 
							3401, 
							sendData, 
							sendFile, 
							thumbFile, 
							null, 
							0, 
							messageInfo, 
							myUploadListener, 
							mContext);
					chatRoom.commitMessageDisplay(messageInfo, true);
					task.executeTask();
				}catch(Exception e){
					// Any exception while preparing or starting the task skips this file, just as
					// a failed upload does.
					uploadNext();
					
				}
			}else{
				// A missing file is skipped directly, the next one starts after 300 ms, and the
				// chat room's isNoImage flag is set.
				curPos++;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startUpLoad();
					}
				}, 300);
				
				chatRoom.isNoImage = true;
			}
		}
	}

	/** Moves on to the next file after 100 ms, unless the batch was cancelled. */
	private void uploadNext(){
		curPos++;
		if(!isCancel){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startUpLoad();
				}
			}, 100);
		}
	}

	/**
	 * Sets the same flags as onDismiss before dismissing, so the task is cancelled even if the
	 * dismiss listener was replaced.
	 */
	public void stopDialog(){

		isProcess = false;
		isCancel = true;
		if(task != null){
			task.uploadCancel();
		}
		
		dismiss();
	}

	/**
	 * Wraps the caller's listener: each event is forwarded, then used for progress display or to
	 * advance the batch.
	 */
	private TalkFileUploadTask.UploadListener myUploadListener = new TalkFileUploadTask.UploadListener() {

		@Override
		public void onUpLoadStart(Object task, String ariaKey, long filelength, long amount) {
			uploadListener.onUpLoadStart(task, ariaKey, filelength, amount);
			final long fullSize = filelength;
			if(!isCancel){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// The bar counts in units of 1000 bytes so large lengths fit an int; a
						// 2,500,000-byte file gives a max of 2500.
						pbUpload.setMax((int)(fullSize/1000));
					}
				});
			}
		}

		@Override
		public void onUpLoadProgress(Object task, String ariaKey, long amount) {
			final long size = amount;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Same units as the max, so 1,250,000 bytes sent on that file fills half the
					// bar.
					pbUpload.setProgress((int)(size/1000));
				}
			});
		}

		@Override
		public void onResultFileUpLoadFail(Object task, String ariaKey, String packetNum,
				long returncode) {
			uploadListener.onResultFileUpLoadFail(task, ariaKey, packetNum, returncode);
			// A failed file is reported, then the batch continues with the next one.
			uploadNext();
		}

		@Override
		public void onResultFileUpLoad(Object task, String ariaKey,	TalkFileUploadParse result) {
			uploadListener.onResultFileUpLoad(task, ariaKey, result);
			uploadNext();
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_cancel:
			// Only dismisses; the cancellation itself happens in onDismissListener.
			dismiss();
			break;
		}
	}
}
